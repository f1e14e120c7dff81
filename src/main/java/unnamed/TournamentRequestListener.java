/*
 * Response handler that UserTournamentsListener passes to requestTournament. It only logs a
 * rejection and ignores both the binding and the response.
 */
package unnamed;

final class TournamentRequestListener implements TournamentResponseHandler {

  public final void onOperationRejected(Class reason, boolean waitNewConnection) {
    GameShell.getLogger().
        debug("tournamentRequest - reject");
  }

  public final void onOperationBound(Class reason) {
  }

  public final void onTournamentResponse(IdNameMessage resultInfo, DocumentMessage map) {
  }

}
