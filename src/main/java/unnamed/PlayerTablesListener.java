/*
 * Handles a player-tables response: with records it shows them in the friend-games window, reusing
 * window 118 when registered; with none it posts a notice that the player is not playing. A
 * revision number other than 1 goes to the error handler.
 */
package unnamed;

final class PlayerTablesListener implements ListSelectionListener
{
    private final String nick;

    PlayerTablesListener(final String nick) {
        this.nick = nick;
    }

    public final void onSelect(final Revision revision, final Record[] array, final Long n) {
        if (revision.number == 1) {
            FriendGamesScreen friendGamesScreen = (FriendGamesScreen)WindowManager.getWindowById(118);
            // An empty list still clears the games of any open window before the notice, and no
            // window is created.
            if (array.length == 0) {
                if (friendGamesScreen != null) {
                    friendGamesScreen.updateGames(array);
                }
                Popups.showNoticeQuiet(Strings.formatArgs("_playerisnotplaying", new String[] { nick }));
                return;
            }
            if (friendGamesScreen == null) {
                WindowManager.registerWindow(friendGamesScreen = new FriendGamesScreen(array, n), null);
            }
            // The nick is assigned on both new and reused windows before the games are updated.
            friendGamesScreen.nick = nick;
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
