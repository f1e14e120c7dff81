/*
 * Bound by requestTournament with type 0; TournamentService2.onSeatLeft delivers the result and
 * document to it.
 */
package unnamed;

public interface TournamentResponseHandler extends Listener
{

    public void onTournamentResponse(IdNameMessage resultInfo,
                                  DocumentMessage detailInfo);
}
