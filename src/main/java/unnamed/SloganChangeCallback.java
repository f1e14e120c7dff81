/*
 * Handles the reply to an about-me change: code 1 only shows a notice, with no AppInfo update or
 * window close; other codes show response.value as an error.
 */
package unnamed;

final class SloganChangeCallback implements PlayerEventHandlerA {
    public final void onOperationRejected(Class operation, boolean flag) {
        GameShell.getLogger().debug("changeSloganRequest - reject");
    }

    public final void onOperationBound(Class operation) {
    }

    public final void onPlayerEventA(KeyValueMessage response) {
        if (response.code == 1) {
            Popups.showNotice("_changeslogansuccess");
        } else {
            WindowManager.showErrorDialog(response.value, (Listener) null);
        }

    }
}
