/*
 * Empty listener interface; TournamentService's onReset unbinds its handler.
 */
package unnamed;

public  interface lv
  extends Listener
{}
