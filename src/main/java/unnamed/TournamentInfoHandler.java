/*
 * Callback bound by the tournament-info request; it receives a reference, a value and an amount.
 */
package unnamed;

public  interface TournamentInfoHandler
  extends Listener
{
  public abstract void onInfo(ObjectReference reference, Integer value, Long amount);
}
