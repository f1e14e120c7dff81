package unnamed;

/** Sends an invitation for the current table to the player chosen in the players screen. */
final class InviteHandler implements Listener {

  public final void onAction(int result, Item2 caller, Item2 item) {
    // Only result 2 with resultCode -1 sends an invite; item must be a PlayerScreen whose userData
    // is an IdNameEntry, or the casts throw.
    if(result == 2 && ((PlayerScreen) item).resultCode == -1) {
      GameServiceManager.sendInvite(((IdNameEntry) ((PlayerScreen ) item).userData).id,
                                    ((Table) TableManager.getCurrentTable()).tableInfo.timestamp);
    }
  }

}
