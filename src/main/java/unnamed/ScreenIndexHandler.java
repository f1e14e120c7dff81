/*
 * Listener callback that receives one TournamentInfo together with a tournament id.
 */
package unnamed;

public interface ScreenIndexHandler extends Listener
{

    public void    onScreenIndex(TournamentInfo tournamentInfo, int tournamentID);

}
