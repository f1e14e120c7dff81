/*
 * Handles the server reply to a nick change: on code 1 it shows a notice, stores the nick passed
 * with the reply in AppInfo and closes window 111; otherwise it shows response.value as an error.
 */
package unnamed;

final class NickChangeCallback implements PlayerNameEventHandler {
    public final void onOperationRejected(Class operation, boolean flag) {
        GameShell.getLogger().debug("change nick request - reject");
    }

    public final void onOperationBound(Class operation) {

    }

    public final void onPlayerNameChanged(KeyValueMessage response, String nick) {
        if (response.code == 1) {
            Popups.showNotice("_changenicksucsess");
            AppInfo.setNick(nick);
            WindowManager.destroyWindow2(111, false);
        } else {
            WindowManager.showErrorDialog(response.value, (Listener) null);
        }

    }
}
