/*
 * Receives the list result and the Catalog array from TournamentService2.onPlayersChanged.
 */
package unnamed;

public interface TournamentListHandler extends Listener
{

    public void onTournamentsList(IdNameMessage resultInfo,
                                  Catalog[] detailInfo);
}
