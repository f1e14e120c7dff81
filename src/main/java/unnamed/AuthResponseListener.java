package unnamed;

/** Answers a friendship (subscription) request dialog: accept, refuse, view profile, postpone or ignore. */
final class AuthResponseListener implements Listener {
    private final String jid;
    private final String nick;
    private final long uin;

    AuthResponseListener(String jid, String nick, long uin) {
        this.jid = jid;
        this.nick = nick;
        this.uin = uin;
    }

    public final void onAction(int event, Item2 source, Item2 dialog) {
        if (event != 9) {
            return;
        }
        int choice = ((PopupWindow) dialog).resultCode;
        ((PopupWindow) dialog).hide(0);
        switch (choice) {
            case 1:
                IMService.sendSubscribeRequest(jid, nick);
                break;
            case 0:
                IMService.cancelAuthorization2(jid);
                break;
            case 2:
                UserProfileScreen screen = (UserProfileScreen) WindowManager.getWindowFactory().createPaymentScreen(nick, uin, true);
                WindowManager.registerWindow((BaseScreen) screen, null);
                WindowManager.showWindow((BaseScreen) screen, true, WindowManager.defaultShowMode, true);
                break;
            case 4:
                IMService.cancelAuthorization2(jid);
                IMService.toggleIgnore(uin, nick);
                break;
        }
    }
}
