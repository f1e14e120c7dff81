/*
 * Lists friends as rows holding a checkbox, a status avatar, a bold name and a days-since text,
 * with a call button below. The constructor stores the friends and adds one item per friend, with
 * the Lease as its sortKey. onLoad builds the table once from those items and keeps each row's
 * checkbox in rowCells at the same index. The button collects the ids of checked rows and sends
 * them with ResultService.returnFriendsRequest, or shows a message when none are checked.
 */
package unnamed;

import java.util.Vector;

public final class ReturnFriendsScreen extends ItemListScreen {

    private Item2 layout;

    private boolean built;

    /**
     * Indexed like friends and items; entries are filled only in onLoad, which must run before
     * inviteSelected reads them.
     */
    public CheckBox[] rowCells;

    private Lease[] friends;

    public final void onLoad() {
        if (!built) {
            final Form2 layout = new Form2(new int[] {-200}, new int[] {-200, -201});
            // Four columns, and one row size per item.
            final ListView table = new ListView(new int[] {-201, -201, -200, -200}, Form2.createSizes(items.size(), new int[] {-201}));
            table.setRowHeight(AppConfig.getButtonHeight());
            table.setHeaderVisible(false);
            table.setFixedWidth(true);
            table.setSelectable(true);
            table.setFocusable(true);
            table.setCyclic(true);
            table.setShowScrollbar(false);
            // Half the default width, rounded up, for example 7 gives 4; it is used as left and
            // right padding for every cell.
            final int wf = (AppConfig.computeDefaultWidth() + 1) / 2;
            for (int i = 0; i < items.size(); ++i) {
                final Lease f = (Lease) getItem(i).sortKey;
                final CheckBox affInv;
                (affInv = new CheckBox()).setAlign(3);
                rowCells[i] = affInv;
                table.addCell(affInv, 0, i);
                final AvatarItem cachedAva2;
                if ((cachedAva2 = UiFactory.createStatusItem(f.id.longValue())) != null) {
                    table.addCell(cachedAva2, 1, i);
                }
                final Label name;
                (name = new Label(f.label)).setFont(MixedFont.getMediumBold());
                name.setAlign(3);
                table.addCell(name, 2, i);
                // Whole days since f.length, taken as a millisecond time. Elapsed time is divided
                // by 86400000 ms per day and truncated, so 2.5 days shows as 2.
                final MultilineText lastWas = new MultilineText(Strings.format("_lastwas", new Integer((int) ((System.currentTimeMillis() - f.length) / 86400000l))));
                lastWas.setAlign(3);
                table.addCell(lastWas, 3, i);

                final int rc = 4;
                for (int j = 0; j < rc; ++j) {
                    table.setCellPadding(j, i, wf, 0, wf, 0);
                    // Each cell carries its row index as id.
                    table.getCell(j, i).setId(i);
                }
            }

            UiHelper.refreshList(table);

            layout.addCell(table, 0, 0);

            final Button btn = ScreenFactory.createAlignedItem("_call", -2, 3);
            btn.setListener(this);
            final Container2 btnWrap = new Container2();
            btnWrap.setVertical(true);
            btnWrap.backgroundColor = 0xFF103958;
            btnWrap.setPadding(16);
            btnWrap.addChild(btn);
            layout.addCell(btnWrap, 0, 1);
            this.layout = layout;
            built = true;
        }
        setLayout(layout);
    }

    public ReturnFriendsScreen(Lease[] friends) {

        this.friends = friends;
        rowCells = new CheckBox[friends.length];

        for (int i = 0; i < friends.length; i++) {
            addItem(friends[i].label, null, friends[i].id.longValue()).sortKey = friends[i];
        }
    }

    public final void onAction(int event, Item2 from, Item2 cmd) {
        if (event == 1) {
            final int id = cmd.getId();
            // Id -2 is the call button created in onLoad.
            final boolean handled = id == -2 ? inviteSelected() : false;
            if (handled) return;
        }
        super.onAction(event, from, cmd);
    }

    private boolean inviteSelected() {
        final Vector selected = new Vector();
        // Relies on rowCells and friends sharing the same index.
        for (int i = 0; i < rowCells.length; i++) {
            if (rowCells[i].isChecked()) {
                selected.addElement(friends[i].id);
            }
        }

        if (selected.size() == 0) {
            WindowManager.showMessageDialog("_returnfriends", "_noreturnfriendsselected", null);
        } else {
            final long[] selectedIds = new long[selected.size()];
            for (int i = 0; i < selectedIds.length; i++) {
                selectedIds[i] = ((Long) selected.elementAt(i)).longValue();
            }
            ResultService.returnFriendsRequest(new ReturnFriendsRequestListener(), selectedIds);
        }
        // Returns true even when nothing was sent, so the click is never passed to the superclass.
        return true;
    }

}
