/*
 * Relays the played-games list response to the table list handler and logs when the request is
 * rejected.
 */
package unnamed;

final class PlayedGamesListener implements ListSelectionListener
{
    public final void onSelect(final Revision revision, final Record[] games, final Long id) {
        // The revision is passed on unchecked and the id is ignored.
        TableManager.onTablesListResponse(revision, games);
    }
    
    public final void onOperationBound(final Class clazz) {
    }
    
    public final void onOperationRejected(final Class clazz, final boolean b) {
        GameShell.getLogger().error("playedGamesListRequest - reject");
    }
}
