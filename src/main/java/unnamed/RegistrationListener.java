package unnamed;

final class RegistrationListener implements Listener {
    private final ClientConnectionManager owner;

    RegistrationListener(ClientConnectionManager owner) {
        this.owner = owner;
    }

    public final void onAction(int operationHandler, Item2 screenId, Item2 activeScreenId) {
        if ((operationHandler == 2) && (((PopupWindow) activeScreenId).resultCode == 1)) {
            SettingsStore.clearShowProfileAfterLogin();
            this.owner.setState(21);
            PreClientConnectionEstablishedHandler.startFinish(-2);
        }
    }
}
