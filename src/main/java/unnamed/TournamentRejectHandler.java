/*
 * Listener whose rejection callback sets PreClientConnectionEstablishedHandler's state to 2; being
 * bound does nothing.
 */
package unnamed;

final class TournamentRejectHandler implements Listener {

  public final void onOperationRejected(Class reason, boolean waitNewConnection) {
    PreClientConnectionEstablishedHandler.setState(2);

  }

  public final void onOperationBound(Class reason) {

  }
}
