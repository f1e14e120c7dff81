/*
 * Acts on the remove-confirmation dialog. Only notification 2 with result 1, the code RosterWindow
 * pairs with "_ok", proceeds. A non-joinable row's display name goes to IMService.reAddContact; a
 * joinable row's userInfo goes to saveBookmark, skipped when null.
 */
package unnamed;

final class RemoveConfirmListener implements Listener {
    private final RoomListItem contact;

    RemoveConfirmListener(RoomListItem contact) {
        this.contact = contact;
    }

    public final void onAction(int notifyId, Item2 source, Item2 dialog) {
        if (notifyId == 2 && ((BaseScreen)dialog).resultCode == 1) {
            if (!contact.isJoinable()) {
                IMService.reAddContact(contact.getDisplayName());
            } else {
                Account2 roomInfo = contact.userInfo;
                if (roomInfo != null) {
                    IMService.saveBookmark(roomInfo);
                }
            }
        }
    }
}
