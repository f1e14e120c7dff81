/*
 * Handles the server reply to a gender change from ProfileEditForm, updating AppInfo and closing
 * window 111 on code 1, or showing the server's error text.
 */
package unnamed;

final class GenderChangeCallback implements PlayerEventHandlerB {
    private final ProfileEditForm form;

    GenderChangeCallback(ProfileEditForm form) {
        this.form = form;
    }

    public final void onOperationRejected(Class operation, boolean flag) {
        GameShell.getLogger().debug("change gender request - reject");
    }

    public final void onOperationBound(Class operation) {

    }

    public final void onPlayerEventB(KeyValueMessage response) {
        if (response.code == 1) {
            Popups.showNotice("_changegendersucsess");
            // Reads the form's selection when the reply arrives, not the index that was sent with
            // the request.
            AppInfo.setGender(this.form.genderField.selectedIndex);
            WindowManager.destroyWindow2(111, false);
        } else {
            WindowManager.showErrorDialog(response.value, (Listener) null);
        }

    }
}
