/*
 * Once the success dialog reports reason 2, closes the login screen with outcome 1 and tells the
 * connection manager that registration completed.
 */
package unnamed;

public final class RegistrationSuccessListener
implements Listener {
    private RegistrationResponseHandler parent;

    RegistrationSuccessListener(RegistrationResponseHandler parent) {
        this.parent = parent;
    }

    public void onAction(int reason, Item2 item, Item2 changedChild) {
        if (reason == 2) {
            parent.registration.screen.hide(1);
            ClientConnectionManager.registrationCompleted();
        }
    }

    public RegistrationSuccessListener() {
    }
}
