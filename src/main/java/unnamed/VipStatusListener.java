package unnamed;

final class VipStatusListener implements StatusListener{
    private final ClientConnectionManager owner;

    VipStatusListener(ClientConnectionManager vipStatusRequestCallback) {
        owner = vipStatusRequestCallback;
    }

    @Override
    public void onVipStatusRejected(Class operationHandler, boolean isCritical) {
        GameShell.getLogger().d("vipStatusRequest - reject");
        owner.setState(ClientConnectionManager.STATE_CHIPS_GIFT_REQUEST);
    }

    @Override
    public void onVipStatusCancelled(Class operationHandler) {

    }

    @Override
    public void onVipStatusResponse(PlayerInfo result, Dimensions statusDescription) {
        if (result.playerId == 1) {
            AppInfo.setVipStatus(statusDescription);
        } else {
            GameShell.getLogger().d("vipStatusRequest - error " + result.playerId + " " + result.playerName);
        }
        owner.setState(ClientConnectionManager.STATE_CHIPS_GIFT_REQUEST);
    }
}
