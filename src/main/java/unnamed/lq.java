/*
 * Empty listener interface; TournamentService's onUpdate unbinds its handler.
 */
package unnamed;

public  interface lq
  extends Listener
{}
