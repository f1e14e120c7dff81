/*
 * Empty listener interface; TournamentService's onClose unbinds its handler.
 */
package unnamed;

public  interface ls
  extends Listener
{}
