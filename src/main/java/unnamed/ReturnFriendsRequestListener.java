package unnamed;

final class ReturnFriendsRequestListener implements ScreenUpdateListener {

    public final void onReject(Class messageType, boolean reason) {
        GameShell.getLogger().debug("returnFriendsRequest - reject");
    }

    public final void onAccept(Class type) {
    }

    public final void onUpdate() {
        final PopupWindow r = WindowManager.findWindow(7);
        WindowManager.showMessageDialog("_returnfriends", "_selectedfriendsinvited", null);
        if (r != null) r.close(0);
    }


}
