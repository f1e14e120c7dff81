package unnamed;

/** Result of a login typed on the login screen: on failure the login form is shown again, or the connection is refused. */
final class RetryLoginListener implements AuthOperationHandler {
    private final ClientConnectionManager owner;

    RetryLoginListener(ClientConnectionManager owner) {
        this.owner = owner;
    }

    public final void onAuthenticated() {
        ClientConnectionManager.log("login accepted");
    }

    public final void onAuthenticationResult(boolean result) {
        if (result) {
            owner.setState(ClientConnectionManager.STATE_SHOW_AUTHENTICATION_SCREEN);
        } else {
            ClientConnectionManager.refuseConnection2();
        }
    }
}
