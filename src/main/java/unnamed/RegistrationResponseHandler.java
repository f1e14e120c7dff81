/*
 * Handles the server's reply to the registration login request, clearing the captcha string first
 * on every result. Id 2 saves the credentials, flags the profile to show and opens a success
 * dialog. Id 5 shows an error whose listener reopens the terms, id 8 opens the terms directly, and
 * anything else shows a plain error.
 */
package unnamed;

final class RegistrationResponseHandler
implements LoginListener {
    final EmailRegistrationCallback registration;

    RegistrationResponseHandler(EmailRegistrationCallback registration) {
        this.registration = registration;
    }

    public void onOperationRejected(Class h, boolean r) {
        GameShell.getLogger().error("email registration request - reject");
    }

    public void onOperationBound(Class h) {
    }

    public void onLoginResult(SessionInfo response) {
        SettingsStore.setCaptchaString("");
        switch (response.sessionId) {
        case 2: {
            synchronized (Lock.getLock()) {
                // Saves the password typed at sign-up as the login password, then empties the
                // registration password under the shared lock.
                SettingsStore.setLogin(registration.email);
                SettingsStore.setPassword(registration.password);
                SettingsStore.setRegistrationPassword("");
                SettingsStore.clearShowProfileAfterLogin();
                SettingsStore.setProfileAfterLogin(true);
                WindowManager.showMessageDialog(
                        "_regsuccesscaption",
                        response.token,
                        new RegistrationSuccessListener(this));
            }
            break;
        }
        case 5: {
            Listener listener = new Crc16Listener(this);
            WindowManager.showErrorDialog(response.token, listener);
            break;
        }
        case 8: {
            registration.screen.showTerms();
            break;
        }
        default: {
            WindowManager.showErrorDialog(response.token, (Listener)null);
            break;
        }
        }
    }
}
