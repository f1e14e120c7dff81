/*
 * Handles the server reply to a birthday change from ProfileEditForm.saveChanges, keeping the
 * value sent so it can be stored in AppInfo on success.
 */
package unnamed;

final class BirthdayChangeCallback implements PlayerEventHandlerC {
    private final long newBirthday;

    BirthdayChangeCallback(long newBirthday) {
        this.newBirthday = newBirthday;
    }

    public final void onOperationRejected(Class operation, boolean flag) {
        GameShell.getLogger().debug("changeBirthdayRequest - reject");
    }

    public final void onOperationBound(Class operation) {
    }

    public final void onPlayerEventC(KeyValueMessage response) {
        // Code 1 means accepted; any other code shows response.value as an error and leaves
        // AppInfo untouched.
        if (response.code == 1) {
            Popups.showNotice("_changebirthdaysuccess");
            AppInfo.setBirthday(this.newBirthday);
            WindowManager.destroyWindow2(111, false);
        } else {
            WindowManager.showErrorDialog(response.value, (Listener) null);
        }

    }
}
