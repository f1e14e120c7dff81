/*
 * Handles the close of a bookmark rename form. Only action code 2 on a modified form has an
 * effect. The edited name is sent to IMService under the row's display name, and the row's label
 * keeps its previous text.
 */
package unnamed;

final class EditBookmarkListener implements Listener {
    private final TextSettingItem form;
    private final RoomListItem contact;

    EditBookmarkListener(TextSettingItem form, RoomListItem contact) {
        this.form = form;
        this.contact = contact;
    }

    public final void onAction(int what, Item2 source, Item2 target) {
        if (what != 1) {
            if (what != 2) {
                return;
            } else {
                if (form.isModified()) {
                    String prevName = ((Label)contact.nameLabel).text;

                    // The edited text goes through setName and is read back from the label, so the
                    // comparison and the value sent both use the label's stored form. The label is
                    // reset before the IMService call.
                    contact.setName(((TextItem)form.valueField).editor.getText());
                    String newName = ((Label)contact.nameLabel).text;
                    if (!newName.equals(prevName)) {
                        contact.setName(prevName);
                        IMService.setBookmarkName2(contact.getDisplayName(), newName);
                    }
                }
            }
        }
    }
}
