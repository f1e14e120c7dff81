package unnamed;

final class PlayerTablesListener implements ListSelectionListener
{
    public final void onSelect(final Revision revision, final Record[] array, final Long n) {
        if (revision.number == 1) {
            FriendGamesScreen friendGamesScreen = (FriendGamesScreen)WindowManager.getWindowById(118);
            if (array.length == 0) {
                if (friendGamesScreen != null) {
                    friendGamesScreen.updateGames(array);
                }
                Popups.showNoticeQuiet(Strings.formatArgs("_playerisnotplaying", new String[] { "" }));
                return;
            }
            if (friendGamesScreen == null) {
                WindowManager.registerWindow(friendGamesScreen = new FriendGamesScreen(array, n), null);
            }
            friendGamesScreen.updateGames(array);
            WindowManager.showWindow(friendGamesScreen, true, WindowManager.defaultShowMode, true);
        }
        else {
            GameServiceManager.handleError(revision);
        }
    }
    
    public final void onOperationBound(final Class clazz) {
    }
    
    public final void onOperationRejected(final Class clazz, final boolean b) {
        GameShell.getLogger().error("playerTablesRequest - reject");
    }
}
