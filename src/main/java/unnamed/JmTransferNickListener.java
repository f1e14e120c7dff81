/*
 * Returns focus to the transfer screen's nick field once the empty-nick error dialog is acted on.
 */
package unnamed;

final class JmTransferNickListener implements Listener {
  private final JmTransferScreen owner;
  
  JmTransferNickListener(final JmTransferScreen screen) {
    owner = screen;
  }
  
  public void onAction(final int code,
      final Item2 source, final Item2 parent) {
    Lock.setFocus(owner.nickField);
  }
}
