/*
 * Default chips-refill handler: a reply builds a new AccountPage while holding the global Lock,
 * and a rejection logs an error and refreshes the HUD.
 */
package unnamed;

final class ChipsRefillResponseHandler implements ChipsRefillOperation {

	public final void onOperationBound(final Class p1) {
	}

	public final void onChipsRefill(final Item4 msg,
			final NumericValues values) {
		synchronized (Lock.getLock()) {
			new AccountPage(msg, values);
		}
	}

	public final void onOperationRejected(final Class p1, final boolean p2) {
		GameShell.getLogger().error(
				"ChipsRefillInfoResponseHandler - onReject");
		WindowManager.refreshHud();
	}
}
