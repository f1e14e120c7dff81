/*
 * Default chips-info handler. Binding shows a sending window, and a rejection refreshes the HUD. A
 * reply refreshes the HUD and updates window 119 if it is open. It then shows code 19 as a
 * five-second info dialog and reports any other code as an error.
 */
package unnamed;

final class ChipsInfoHandler implements ChipsInfoOperation {

	public final void onOperationRejected(final Class p1, final boolean p2) {
		WindowManager.refreshHud();
	}

	public final void onChipsInfo(final Item4 msg,
			final NumericValues entry) {
		WindowManager.refreshHud();
		final AccountPage myChipsPage = (AccountPage) WindowManager
				.getWindowById(119);
		if (myChipsPage != null)
			myChipsPage.refresh(msg, entry);
		if (msg.code == 19)
			WindowManager.showTimedDialog("_info", msg.message, 5000);
		else {
			OperationsService.reportError(msg);
		}
	}

	public final void onOperationBound(final Class p1) {
		WindowManager.showSimpleWindow(AppConfig.sendingSuffix, null);
	}
}
