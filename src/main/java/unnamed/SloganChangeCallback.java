package unnamed;

final class SloganChangeCallback implements PlayerEventHandlerA {
    public final void onRequestRejected(Class operation, boolean flag) {
        Logger.getLogger().log("changeSloganRequest - reject");
    }

    public final void onRequestStarted(Class operation) {
    }

    public final void onPlayerEventA(KeyValueMessage response) {
        if (response.code == 1) {
            Popups.showNotice("_changeslogansuccess");
        } else {
            WindowManager.showErrorDialog(response.value, (Listener) null);
        }

    }
}
