package unnamed;

final class AvatarCallback implements AvatarListener {
    @Override
    public final void onComplete(@SuppressWarnings("rawtypes") final Class request) {
    }

    @Override
    public final void onRejected(@SuppressWarnings("rawtypes") final Class request, final boolean responseTimeout) {
        Logger.getLogger().warn("userAvatarRequest - reject");
    }

    @Override
    public final void onData(final byte[] result) {
        Logger.getLogger().log("userAvatarResponse: " + result);

        if (result == null) {
            final int loginsAmount = SettingsStore.getLoginsAmount();

            Logger.getLogger().log("logins amount: " + loginsAmount);

            if (loginsAmount % 5 == 0) {
                WindowManager.getWindowFactory().onHide();
            }
        }
    }
}
