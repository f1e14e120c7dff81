/*
 * Handles an action callback: on code 2 it stores the agreement acceptance when the active
 * screen's result code is 1, and then reports the agreement check as done.
 */
package unnamed;

final class AgreementListener implements Listener {
    AgreementListener() {
    }

    public final void onAction(int operationHandler, Item2 screenId, Item2 activeScreenId) {
        if (operationHandler == 2) {
            // The cast expects activeScreenId to be a BaseScreen; any other type throws
            // ClassCastException.
            if (((BaseScreen) activeScreenId).resultCode == 1) {
                ClientConnectionManager.log("user has accepted agreement - saving login to RMS");
                SettingsStore.acceptAgreement();
            }
            // This runs whatever the result code is, so the flow goes on even when the agreement
            // was not accepted.
            ClientConnectionManager.onAgreementChecked();
        }
    }
}
