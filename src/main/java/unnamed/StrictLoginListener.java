package unnamed;

/** Result of the automatic login with the stored credentials: on failure the user picks a login method, or the connection is refused. */
final class StrictLoginListener implements AuthOperationHandler {
    private final ClientConnectionManager owner;

    StrictLoginListener(ClientConnectionManager owner) {
        this.owner = owner;
    }

    public final void onAuthenticated() {
        ClientConnectionManager.log("stored credentials accepted");
    }

    public final void onAuthenticationResult(boolean result) {
        if (result) {
            owner.setState(ClientConnectionManager.STATE_SELECT_AUTH_METHOD);
        } else {
            ClientConnectionManager.refuseConnection2();
        }
    }
}
