/*
 * Reacts to the transfer confirmation dialog closing (code 2): a resultCode of 1 starts the nick
 * search for the entered amount, and any other result clears the screen's in-progress state.
 */
package unnamed;

final class JmTransferConfirmListener implements Listener {
  private final JmTransferScreen owner;
  
  JmTransferConfirmListener(final JmTransferScreen screen) {
    owner = screen;
  }
  
  public void onAction(final int code,
      final Item2 source, final Item2 parent) {
    if (code == 2) {
      final int resultCode = ((BaseScreen) parent).resultCode;
      if (resultCode == 1) {
        OperationsService.findUsersByNick(owner, owner.nick,
            owner.amount);
      } else {
        owner.resetState();
      }
    }
  }
}
