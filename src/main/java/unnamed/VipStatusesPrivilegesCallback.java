/*
 * Handles one privilege-list response for the level numbered screen.privilegeIndex and keeps the
 * request chain going one level at a time. Titles become numbered white lines in that level's
 * privilege container only when addressee.playerId is 1; either way the index then advances and
 * the next level is requested, or, once the index passes the number of levels, the screen goes
 * idle. A rejection is only logged, so the chain stops there.
 */
package unnamed;

final class VipStatusesPrivilegesCallback implements ItemListListener {
    private final VipStatusesScreen screen;

    VipStatusesPrivilegesCallback(VipStatusesScreen screen) {
        this.screen = screen;
    }

    public void onOperationRejected(Class code, boolean timeout) {
        GameShell.getLogger().error("VipStatusesScreen: vipStatusPrivilegesRequest - reject");
    }

    public void onOperationBound(Class code) {
    }

    public void onItemList(PlayerInfo addressee, Title[] titles) {
        GameShell.getLogger().debug("VipStatusesScreen vipStatusPrivilegesResponse " + screen.privilegeIndex);
        if (addressee.playerId == 1) {
            synchronized (Lock.getMonitor()) {
                for (int i = 0; i < titles.length; i++) {
                    GameShell.getLogger().debug("VipStatusesScreen adding priv: " + titles[i].title);
                    Label privLabel = new MultilineText((i + 1) + ": " + titles[i].title);
                    privLabel.setFont(screen.font);
                    privLabel.color = 0xFFFFFF;
                    
                    // privilegeIndex is 1-based, hence the minus one.
                    screen.privilegeContainers[screen.privilegeIndex - 1].addChild(privLabel);
                }
            }
        }
        // Example with three levels: responses for 1, 2 and 3 bring the index to 4, which exceeds
        // 3 and ends the chain.
        screen.privilegeIndex++;
        if (screen.privilegeIndex > screen.vipLevels.length) {
            screen.setVipState(VipStatusesScreen.STATE_IDLE);
        } else {
            screen.requestPrivileges();
        }
    }
}
