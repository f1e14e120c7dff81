/*
 * Receives the result info and DocumentMessage array from TournamentService2.onTablesChanged after
 * requestTournamentList.
 */
package unnamed;

public interface TournamentListResponseHandler extends Listener
{

    public void onTournamentListResponse(
                                  IdNameMessage info,
                                  DocumentMessage[] errorInfo);
}
