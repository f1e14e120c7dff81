/*
 * Handles the reply to a nick change request by logging it and storing the new nick through
 * AppInfo.
 */
package unnamed;

final class ChangeNickListener implements PlayerNameEventHandler {

    /**
     * A rejection is only logged, so the stored nick stays as it was.
     */
    @Override
    public void onOperationRejected(Class operationHandler, boolean isCritical) {
        GameShell.getLogger().error("change nick request - reject");
    }

    @Override
    public void onOperationBound(Class operationHandler) {
    }

    @Override
    public void onPlayerNameChanged(KeyValueMessage response, String nick) {
        GameShell.getLogger().debug("change nick response: " + nick);
        AppInfo.setNick(nick);
    }
}
