/*
 * Receives the outcome of one bound authentication request; AuthenticateManager removes it before
 * calling it.
 */
package unnamed;

public interface AuthOperationHandler extends Listener {

    public void onAuthenticated();

    public void onAuthenticationResult(boolean result);
}
