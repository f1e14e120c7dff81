package unnamed;

final class TournamentRejectHandler implements Listener {

  public final void onRejected(Class reason, boolean waitNewConnection) {
    PreClientConnectionEstablishedHandler.setState(2);

  }

  public final void onDone(Class reason) {

  }
}
