package unnamed;

final class VipStatusRejectListener implements VipStatusListener {

	VipStatusRejectListener(UserProfileScreen userprofilescreen) {
	}


	public void onUserUpdated(PlayerInfo playerinfo, Dimensions userinfo) {
	}

	public void onVipStatusRejected(Class sourceClass, boolean isVip) {
	    GameShell.getLogger().error("user profile vip status request - reject");
	}

	public void onVipStatusStarted(Class sourceClass) {
	}
}
