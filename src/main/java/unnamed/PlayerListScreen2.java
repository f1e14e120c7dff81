/*
 * Turns an array of TournamentInfo entries into list rows. Entries are sorted first when the
 * screen has a parent, and each row gets an optional status avatar, an optional sprite button
 * whose frame reflects the enabled flag, and a truncated label. The row is added with its id.
 * onLoad creates the screen layout through UiFactory.createScreen only when built is false, and
 * showPlayers clears that flag so the next load rebuilds the layout.
 */
package unnamed;

/** Base screen to browse Player lists */
public class PlayerListScreen2 extends ItemListScreen {

    /**
     * Shared comparator that orders TournamentInfo entries by label.
     */
    public static final Listener nameComparator = new PlayerNameComparator2();

    private Item2 layout;

    private boolean built = false;

    public final void showPlayers(final TournamentInfo[] checked) {
        // Cleared before the items change so the next onLoad recreates the layout from the new
        // rows.
        built = false;
        items.removeAllElements();
        if (getParent() != null) {
            // Without a parent the entries keep the caller's order.
            GameSorter.sort(checked, getParent());
        }
        for (int i = 0; i < checked.length; i++) {
            final String txt = checked[i].label;
            final TournamentInfo f = checked[i];
            final int index = i;
            final TournamentInfo entry = f;
            final ScrollList wrapper = new ScrollList(AppConfig.computeDefaultWidth());
            final Label msg1;
            final StringBuffer msg2 = new StringBuffer();
            msg1 = UiFactory.createLabel(entry.label);
            msg1.setTruncated(true);
            Label msg2v = null;
            if (msg2.length() > 0) {
                (msg2v = new MultilineText(msg2.toString())).color = 0xffff00;
                msg2v.setFont(MixedFont.getSmall());
            }
            final AvatarItem a = UiFactory.createStatusItem(entry.id.longValue());
            Item2 b = null;
            // A null enabled flag means the row has no button at all.
            if (entry.enabled != null) {
                final CloseButton icon = new CloseButton(ResourceLoader.getSprite(31));
                b = icon;
                // Frame 6 is used when enabled is true and frame 5 when it is false.
                icon.setFrame(entry.enabled.booleanValue() ? 6 : 5);
                b.setAlign(2);
            }
            if (a != null) wrapper.addChild(a);
            if (b != null) wrapper.addChild(b);
            if (msg2v != null) {
                final Container2 wr;
                (wr = new Container2()).addChildFluent(msg1).addChild(msg2v);
                wrapper.addChild(wr);
            } else {
                wrapper.addChild(msg1);
            }
            // The row index is attached as the widget id, so a selection maps back to the position
            // in the sorted array.
            addItem(txt, UiFactory.wrapWithId(wrapper, index), checked[i].id.longValue());
        }
    }

    public void onLoad() {
        if (!built) {
            layout = UiFactory.createScreen(this);
            built = true;
        }
        setLayout(layout);
    }

}
