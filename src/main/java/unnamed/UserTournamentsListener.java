/*
 * Handler bound once per game module by TournamentService2.onStarted; it logs a rejection and
 * ignores being bound.
 */
package unnamed;

final class UserTournamentsListener implements UserTournamentsHandler {

  public final void onOperationRejected(Class reason, boolean waitNewConnection) {

    GameShell.getLogger().
        debug("userTournamentsRequest - reject");
  }

  public final void onOperationBound(Class reason) {
  }

  public final void onUserTournamentsResponse(IdNameMessage info,
                                        long[] body) {
     // Only code 1 is acted on. Each returned id is requested with type 0 and subscribe TRUE,
     // which raises that tournament's subscription count by one.
     if (info.code == 1) {
      GameShell.getLogger().
          debug("we have " + body.length + " user tournaments");
      for (int i = 0; i < body.length; i++) {
        TournamentService2.requestTournament(body[i], 0, Boolean.TRUE,
                                                new TournamentRequestListener(), false);
      }
    }

  }

}
