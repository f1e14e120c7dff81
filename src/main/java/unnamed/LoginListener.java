/*
 * Callback that receives the reply to a login request.
 */
package unnamed;

public interface LoginListener extends Listener {
    public void onLoginResult(SessionInfo sessionInfo);
}
