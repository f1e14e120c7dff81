/*
 * Handles the reply to a user avatar request. Rejections are only logged, and a null reply hides
 * the window from the window factory when the stored login count is divisible by 5.
 */
package unnamed;

final class AvatarCallback implements ImageResultListener {
    @Override
    public final void onOperationBound(@SuppressWarnings("rawtypes") final Class request) {
    }

    @Override
    public final void onOperationRejected(@SuppressWarnings("rawtypes") final Class request, final boolean responseTimeout) {
        GameShell.getLogger().error("userAvatarRequest - reject");
    }

    @Override
    public final void onData(final byte[] result) {
        GameShell.getLogger().debug("userAvatarResponse: " + result);

        if (result == null) {
            final int loginsAmount = SettingsStore.getLoginsAmount();

            GameShell.getLogger().debug("logins amount: " + loginsAmount);

            // With 10 logins, 10 % 5 == 0, so the window is hidden; with 7 it is not. A count of 0
            // also matches.
            if (loginsAmount % 5 == 0) {
                WindowManager.getWindowFactory().onHide();
            }
        }
    }
}
