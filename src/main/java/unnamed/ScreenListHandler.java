/*
 * Listener callback that receives an array of TournamentInfo records at once.
 */
package unnamed;

public interface ScreenListHandler extends Listener
{

    public void    onScreenList(TournamentInfo[] vScreen);

}
