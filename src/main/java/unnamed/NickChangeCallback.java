package unnamed;

final class NickChangeCallback implements PlayerNameEventHandler {
    public final void onRequestRejected(Class operation, boolean flag) {
        Logger.getLogger().log("change nick request - reject");
    }

    public final void onRequestStarted(Class operation) {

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
