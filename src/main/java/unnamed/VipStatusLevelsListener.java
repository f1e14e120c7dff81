package unnamed;

final class VipStatusLevelsListener implements  ProfileUpdateListener {
    private final ClientConnectionManager owner;

    VipStatusLevelsListener(ClientConnectionManager vipStatusesRequestCallback) {
        owner = vipStatusesRequestCallback;
    }

    @Override
    public void onVipLevelsRejected(Class operationHandler, boolean isCritical) {
        GameShell.getLogger().d("vipStatusLevelsRequest - reject");
        owner.setState(ClientConnectionManager.STATE_USER_VIP_STATUS_REQUEST);
    }

    @Override
    public void onVipLevelsCancelled(Class operationHandler) {

    }

    @Override
    public void onVipLevelsReady() {
        owner.setState(ClientConnectionManager.STATE_USER_VIP_STATUS_REQUEST);
    }
}
