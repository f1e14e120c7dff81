/*
 * Reacts to payment-system responses. A rejection is only logged. A successful init with code 1
 * opens a payment screen for a single returned account, or a selection screen otherwise, passing
 * on the parameter and value names given at construction.
 */
package unnamed;

final class PaymentHandler implements PaymentInitOperation {

	private final String paramName;
	private final String valueName;

	PaymentHandler(final String paramName, final String valueName) {
		this.paramName = paramName;
		this.valueName = valueName;
	}

	public final void onOperationRejected(final Class clazz, final boolean rejected) {
		GameShell.getLogger().error("paymentSystemRequest: onReject");
	}

	public final void onOperationBound(final Class clazz) {
	}

	public final void onPaymentInit(final Entry entry, final PlayerEntry[] array) {
		if (entry.code == 1) {
			final PlayerEntry[] accountList = array;
			// Both windows are created and shown while holding the shared monitor from Lock.
			synchronized (Lock.getMonitor()) {
				// A null or empty account list also goes to the selection screen, which then
				// receives that null or empty array.
				if (accountList != null && accountList.length == 1) {
					final PaymentScreen localMainWindow = new PaymentScreen(accountList[0], AppInfo.getCountry().email, paramName, valueName);
					WindowManager.registerWindow(localMainWindow, null);
					WindowManager.showWindow(localMainWindow, true, WindowManager.defaultShowMode, true);
				} else {
					final PaymentSelectScreen localPaymentSelectForm = new PaymentSelectScreen(paramName, valueName, accountList);
					WindowManager.registerWindow(localPaymentSelectForm, null);
					WindowManager.showWindow(localPaymentSelectForm, true, WindowManager.defaultShowMode, true);
				}
			}
		}
	}
}
