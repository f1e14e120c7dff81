/*
 * Callback for a VIP status request: it stores the status description when the reply succeeds,
 * logs an error otherwise, and in every case, rejection included, moves the owner on to
 * STATE_CHIPS_GIFT_REQUEST.
 */
package unnamed;

final class VipStatusListener implements StatusListener{
    private final ClientConnectionManager owner;

    VipStatusListener(ClientConnectionManager vipStatusRequestCallback) {
        owner = vipStatusRequestCallback;
    }

    @Override
    public void onOperationRejected(Class operationHandler, boolean isCritical) {
        GameShell.getLogger().error("vipStatusRequest - reject");
        owner.setState(ClientConnectionManager.STATE_CHIPS_GIFT_REQUEST);
    }

    @Override
    public void onOperationBound(Class operationHandler) {

    }

    @Override
    public void onStatusResult(PlayerInfo result, Dimensions statusDescription) {
        // Only a playerId of exactly 1 leads to the status being stored; any other value, for
        // example 0, logs playerId and playerName instead.
        if (result.playerId == 1) {
            AppInfo.setVipStatus(statusDescription);
        } else {
            GameShell.getLogger().error("vipStatusRequest - error " + result.playerId + " " + result.playerName);
        }
        // This runs after either branch, so a failed status never stops the chain.
        owner.setState(ClientConnectionManager.STATE_CHIPS_GIFT_REQUEST);
    }
}
