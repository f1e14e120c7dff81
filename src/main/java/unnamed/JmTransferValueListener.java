/*
 * Returns focus to the transfer screen's amount field once the wrong-amount error dialog is acted
 * on.
 */
package unnamed;

final class JmTransferValueListener implements Listener {
  private final JmTransferScreen owner;
  
  JmTransferValueListener(final JmTransferScreen screen) {
    owner = screen;
  }
  
  public void onAction(final int code,
      final Item2 source, final Item2 parent) {
    Lock.setFocus(owner.valueField);
  }
}
