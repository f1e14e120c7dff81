/*
 * Listener that receives the IdNameMessage reply delivered by TournamentService2.onCancelled.
 */
package unnamed;

public interface TournamentInfoHandler2 extends Listener
{

    public void onTournamentInfoResponse(IdNameMessage info);
}
