/*
 * Handles the reply to a nickname change. Code 1 stores the new nick in AppInfo and closes the
 * screen with result 0; any other code shows the server's text in an error dialog. A rejection is
 * only logged.
 */
package unnamed;

final class NickChangeHandler implements PlayerNameEventHandler {
    private final NicknameScreen screen;

    NickChangeHandler(NicknameScreen screen) {
        this.screen = screen;
    }

    public final void onOperationRejected(Class serviceKey, boolean isError) {
        GameShell.getLogger().error("changeNickrequest - reject");
    }

    public final void onOperationBound(Class serviceKey) {
    }

    public final void onPlayerNameChanged(KeyValueMessage info, String param) {
        switch (info.code) {
            case 1:
                AppInfo.setNick(param);
                screen.hide(0);
                break;

            default:
                // display the server's error message
                WindowManager.showErrorDialog(info.value, null);
        }
    }
}
