/*
 * Handles the outcome of a return-friends request. A rejection is only logged; an update shows a
 * confirmation dialog and then hides window 7 if it exists.
 */
package unnamed;

final class ReturnFriendsRequestListener implements ScreenUpdateListener {

    public final void onOperationRejected(Class messageType, boolean reason) {
        GameShell.getLogger().debug("returnFriendsRequest - reject");
    }

    public final void onOperationBound(Class type) {
    }

    public final void onUpdate() {
        final PopupWindow r = WindowManager.getWindowById(7);
        WindowManager.showMessageDialog("_returnfriends", "_selectedfriendsinvited", null);
        if (r != null) r.hide(0);
    }


}
