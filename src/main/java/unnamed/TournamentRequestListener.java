package unnamed;

final class TournamentRequestListener implements TournamentResponseHandler {

  public final void onRejected(Class reason, boolean waitNewConnection) {
    GameShell.getLogger().
        debug("tournamentRequest - reject");
  }

  public final void onDone(Class reason) {
  }

  public final void onTournamentResponse(IdNameMessage resultInfo, DocumentMessage map) {
  }

}
