package unnamed;

/**
 * Handles the closing of the new-player profile window (13) opened in grantConnection2.
 */
final class RegistrationListener implements Listener {
    private final ClientConnectionManager owner;

    RegistrationListener(ClientConnectionManager owner) {
        this.owner = owner;
    }

    public final void onAction(int operationHandler, Item2 screenId, Item2 activeScreenId) {
        if (operationHandler == 2) { // saved (1) or closed (0): the main menu comes next
            // Cleared so the form is not shown again on the next login.
            SettingsStore.clearShowProfileAfterLogin();
            this.owner.setState(21); // the post-login chain, which ends in the main menu
        }
    }
}
