/*
 * Callback for a VIP status levels request: whether the request is rejected or completes, it moves
 * the owner on to STATE_USER_VIP_STATUS_REQUEST, and it logs an error only on rejection.
 */
package unnamed;

final class VipStatusLevelsListener implements  ProfileUpdateListener {
    private final ClientConnectionManager owner;

    VipStatusLevelsListener(ClientConnectionManager vipStatusesRequestCallback) {
        owner = vipStatusesRequestCallback;
    }

    @Override
    public void onOperationRejected(Class operationHandler, boolean isCritical) {
        GameShell.getLogger().error("vipStatusLevelsRequest - reject");
        // Moving on even after a rejection keeps the state sequence from stopping at this step.
        owner.setState(ClientConnectionManager.STATE_USER_VIP_STATUS_REQUEST);
    }

    @Override
    public void onOperationBound(Class operationHandler) {

    }

    @Override
    public void onProfileUpdated() {
        // The callback carries no data, so nothing is stored and only the state moves on.
        owner.setState(ClientConnectionManager.STATE_USER_VIP_STATUS_REQUEST);
    }
}
