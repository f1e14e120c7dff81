/*
 * Receives the reply to the hide-from-top request sent by InvitationSettingsScreen. Only result
 * code 1 stores the requested flag through OperationsService.setAuthenticated; any other code
 * leaves the flag unchanged.
 */
package unnamed;

final class HideCashInTopCallback implements CashBalanceOperation {
	private final boolean hideCashInTop;

	HideCashInTopCallback(boolean hideCashInTop) {
		this.hideCashInTop = hideCashInTop;
	}

	public final void onOperationRejected(Class requestClass, boolean fatal) {

	}

	public final void onOperationBound(Class requestClass) {

	}

	public final void onBalance(Item4 result) {
		System.out.println(new StringBuffer().append("hideCashInTopResponse()result=").append(result).append(" resultCode=").append(result.code).toString());

		if (result.code == 1) {
			OperationsService.setAuthenticated(hideCashInTop);
		}
	}


}
