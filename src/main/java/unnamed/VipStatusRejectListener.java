/*
 * Listener for the VIP status request sent from other users' profiles; it reacts only to a
 * rejection, which it logs as an error.
 */
package unnamed;

final class VipStatusRejectListener implements StatusListener {

	VipStatusRejectListener(UserProfileScreen userprofilescreen) {
	}


	public void onStatusResult(PlayerInfo playerinfo, Dimensions userinfo) {
	}

	public void onOperationRejected(Class sourceClass, boolean isVip) {
	    GameShell.getLogger().error("user profile vip status request - reject");
	}

	public void onOperationBound(Class sourceClass) {
	}
}
