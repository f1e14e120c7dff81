/*
 * On event 10, opens a profile window for the player in the selected table row and shows it. The
 * item index comes from the table's selection plus its first row minus one, and the entry is read
 * from that item's sortKey on the owning screen.
 */
package unnamed;

public final class TopPlayersActionListener implements Listener {

    private ListView table;

    private TopPlayersScreen screen;

    TopPlayersActionListener(final TopPlayersScreen window, final ListView table) {
        this.screen = window;
        this.table = table;
    }

    public final void onAction(final int event, final Item2 from, final Item2 source) {
        GameShell.getLogger().debug("onAcion: " + event + " " + from + " " + source);

        final int ROW_OFFSET = 1;
        if (event == 10) {
            // For example, selected index 3 with firstRow 2 gives item 4.
            final int idx = table.getSelectedIndex() + table.firstRow - ROW_OFFSET;
            final PlayerTopEntry entry = (PlayerTopEntry) screen.getItem(idx).sortKey;
            final UserProfileScreen window;
            window = (UserProfileScreen) WindowManager.getWindowFactory().createPaymentScreen(entry.name, entry.id, false);
            WindowManager.registerWindow(window, null);
            WindowManager.showWindow(window, true, WindowManager.defaultShowMode, true);
        }
    }

    public TopPlayersActionListener() { }

    public final void onOperationRejected(final Class key, boolean registered) { }

    public final void onOperationBound(final Class key) { }

}
