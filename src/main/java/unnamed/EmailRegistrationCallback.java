/*
 * Holds the sign-up data that LoginScreen collects while a nickname request is pending. When the
 * result carries session id 1, it sends the login request with the generated nick. The reply goes
 * to a RegistrationResponseHandler, which reads the email, password and screen back from this
 * object. Any other id is ignored.
 */
package unnamed;

final class EmailRegistrationCallback
implements NicknameListener {
    final String email;
    final String password;
    private final String secondaryPassword;
    private final String nickname;
    final LoginScreen screen;

    EmailRegistrationCallback(
            LoginScreen screen,
            String login,
            String password,
            String secondaryPassword,
            String nickname) {
        this.screen = screen;
        this.email = login;
        this.password = password;
        this.secondaryPassword = secondaryPassword;
        this.nickname = nickname;
    }

    public void onOperationRejected(Class h, boolean r) {
        GameShell.getLogger().error("generate nick - reject");
    }

    public void onOperationBound(Class h) {
    }

    public void onNicknameResult(SessionInfo response, String nick) {
        switch (response.sessionId) {
        case 1: {
            LoginListener loginHandler =
                new RegistrationResponseHandler(this);
            // The generated nick follows the locale. The stored nickname, taken from the captcha
            // string and possibly null, is passed last.
            GameMessenger.sendLogin(
                    loginHandler,
                    email, AppInfo.getLocale(), nick,
                    secondaryPassword, nickname);
            break;
        }
        }
    }
}
