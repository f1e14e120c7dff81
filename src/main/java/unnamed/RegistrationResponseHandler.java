package unnamed;

final class RegistrationResponseHandler
implements LoginListener {
    final EmailRegistrationCallback registration;

    RegistrationResponseHandler(EmailRegistrationCallback registration) {
        this.registration = registration;
    }

    public void onRejected(Class h, boolean r) {
        Logger.getLogger().error("email registration request - reject");
    }

    public void onComplete(Class h) {
    }

    public void onLoginResult(SessionInfo response) {
        Settings.setCaptchaString("");
        switch (response.sessionId) {
        case 2: {
            synchronized (SyncLock.a_6()) {
                Settings.setLogin(registration.email);
                Settings.setPassword(registration.password);
                Settings.setRegistrationPassword("");
                Settings.clearShowProfileAfterLogin();
                Settings.setProfileAfterLogin(true);
                Alerts.showMessageDialog(
                        "_regsuccesscaption",
                        response.token,
                        new RegistrationSuccessListener(this));
            }
            break;
        }
        case 5: {
            AvatarHandler listener = new Crc16Listener(this);
            Alerts.showErrorDialog(response.token, listener);
            break;
        }
        case 8: {
            registration.screen.showTerms();
            break;
        }
        default: {
            Alerts.showErrorDialog(response.token, (AvatarHandler)null);
            break;
        }
        }
    }
}
