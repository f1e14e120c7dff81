package unnamed;

final class BirthdayChangeCallback implements PlayerEventHandlerC {
    private final long newBirthday;

    BirthdayChangeCallback(long newBirthday) {
        this.newBirthday = newBirthday;
    }

    public final void onRequestRejected(Class operation, boolean flag) {
        Logger.getLogger().log("changeBirthdayRequest - reject");
    }

    public final void onRequestStarted(Class operation) {
    }

    public final void onPlayerEventC(KeyValueMessage response) {
        if (response.code == 1) {
            Popups.showNotice("_changebirthdaysuccess");
            AppInfo.setBirthday(this.newBirthday);
            WindowManager.destroyWindow2(111, false);
        } else {
            WindowManager.showErrorDialog(response.value, (Listener) null);
        }

    }
}
