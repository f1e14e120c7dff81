/*
 * Screen item whose action flips the checked state of the row cell at the given index in the
 * linked ReturnFriendsScreen. Negative indexes are ignored, and computeId always returns -14.
 */
package unnamed;

final class ToggleItem extends PlayerScreen {
    private final ReturnFriendsScreen list;

    ToggleItem(ItemListScreen screen, String title, ReturnFriendsScreen list) {
        super(screen, title);
        this.list = list;
    }

    protected final void onAction(int index) {
        if (index >= 0) {
            ReturnFriendsScreen target;
            int i = index;
            (target = this.list).rowCells[i]
                    .setChecked(!target.rowCells[i].isChecked());
        }

    }

    protected final int computeId() {
        return -14;
    }
}
