/*
 * Bound by requestTournamentUpdate; onRegistered hands it the IdNameMessage result.
 */
package unnamed;

public interface TournamentResultHandler extends Listener
{

    public void onTournamentResult(IdNameMessage resultInfo);
}
