/*
 * Lists a friend's games in a scrollable two-column grid (game caption and table name) above a
 * refresh button, and lets the user join a game or start a quick game. The games array is sorted
 * with JoinableFirstComparator when the screen is built and on every updateGames call, so games
 * with score 6 come first. onAction maps a tap, soft key or button to an index into that sorted
 * array. updateGames rebuilds the whole layout under the shared lock.
 */
package unnamed;

public final class FriendGamesScreen extends BaseScreen {
    private Record[] games;
    /**
     * Null means there is no friend id; the quick game request then sends 0.
     */
    private Long friendId;
    /**
     * Sent along with the quick game request.
     */
    String nick;

    private Listener comparator;

    public FriendGamesScreen(final Record[] games, final Long friendId) {
        super();

        // The comparator must exist before storeGames runs, because storeGames sorts with it.
        this.comparator = new JoinableFirstComparator(this);
        this.storeGames(games);
        this.friendId = friendId;

        Long selectedPlayerId;

        if (this.friendId == null) {
            selectedPlayerId = new Long(0);
        }

        final int selectedIcon = -11;
        ScreenFactory.loadCachedIcon(selectedIcon);

        super.showWithLabel(this.buildLayout(), "_friendgameslist", 118, selectedIcon, false);
    }

    private static TextItem createLabel(final String text, final MixedFont font, final int anchor) {
        final TextItem label = new TextItem(text);
        label.setFont(font);
        label.setAlign(anchor);

        return label;
    }

    private Item2 buildLayout() {
        // Outer layout: one column, with one row for the games grid and one for the refresh
        // button.
        final GridLayout2 layout = new GridLayout2(new int[] { -200 }, new int[] { -200, -201 });
        layout.setDrawBorder(false);

        // The grid has one data row per game, so its row count follows games.length.
        final GridLayout grid = new GridLayout(new int[] { -200, -201 }, GridLayout2.filledSizes(this.games.length, -201));
        grid.setSelectable(true);
        grid.setCyclic(false);
        grid.setScrollable(true);
        grid.setFocusable(true);
        grid.setFillWidth(true);
        grid.setRowHeight(AppConfig.getButtonHeight());
        grid.setHeaderVisible(true);

        grid.drawFocus = true;
        grid.setListener(this);

        final MixedFont headerFont = ResourceLoader.getFont(0);
        final MixedFont rowFont = ResourceLoader.getFont(1);

        MixedFont font = headerFont;

        grid.setHeaderCell(FriendGamesScreen.createLabel(Localizer.translate("_game"), font, 6), 0);
        grid.setHeaderCellPadding(0, AppConfig.getSlotWidth(), 1, 1, 1);

        grid.setHeaderCell(FriendGamesScreen.createLabel(Localizer.translate("_table"), font, 3), 1);

        UiHelper.refreshList(grid);

        Record game;
        TextItem name;

        for (int i = 0; i < this.games.length; i++) {
            game = this.games[i];

            grid.addCell(FriendGamesScreen.createLabel(game.caption, rowFont, 2), 0, i);
            // The caption cell's id is the row index, which onAction reads back through
            // parent.getId() to pick the game.
            grid.getCell(0, i).setId(i);
            grid.setCellPadding(0, i, AppConfig.getSlotWidth(), 1, 1, 1);

            name = FriendGamesScreen.createLabel(new StringBuffer().append("").append(game.name).toString(), rowFont, 3);
            // The table cell's id is the game timestamp cast to int, so timestamps beyond int
            // range are truncated.
            name.setId((int) game.timestamp.longValue());

            grid.addCell(name, 1, i);

            // Rows for games that can't be joined get a fixed color; the sort has already placed
            // them after the joinable ones.
            if (!FriendGamesScreen.isJoinable(game)) {
                GridLayout.setRowColors(grid, 5460819, 5460819, i);
            }
        }

        final Button refeshBtn = ScreenFactory.createAlignedItem("_rfrsh", -2, 3);

        layout.addCell(grid, 0, 0);
        layout.addCell(refeshBtn, 0, 1);

        return layout;
    }

    /**
     * A game is joinable only when its score equals 6. A null score throws NullPointerException.
     */
    static boolean isJoinable(final Record info) {
        if (info.score.intValue() == 6) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected final void onAction(final int heightDelta) {
        // no-op
    }

    /**
     * Type 8 closes the screen, and types 7, 10 and 1 resolve a row index. Example: tapping the
     * caption cell of row 2 passes that cell as parent, so idx is 2 and games[2] is used.
     */
    @Override
    public final void onAction(final int type, final Item2 item, final Item2 parent) {
        if (type == 8) {
            this.hide(0);
        } else if (type == 7 || type == 10 || type == 1) {
            // a tapped row's first cell or the refresh button has the id; the soft key takes the grid's selected row
            final Item2 focused = Lock.getFocusedItem(this);
            final int idx = type != 7 ? parent.getId() : focused instanceof ListView ? ((ListView) focused).getSelectedIndex() : this.getFocusedId();
            // Any index outside the array other than -2 (the value given when the refresh button
            // is created) is ignored.
            if (idx >= 0 && idx < this.games.length) {
                final Record game = this.games[idx];

                if (FriendGamesScreen.isJoinable(game)) {
                    // Only joinable games are opened. Any other game shows an info dialog with its
                    // caption filled into the message.
                    TableManager.setTableVisible(game, false);
                } else {
                    WindowManager.showInfoDialog("_info", Strings.formatArgs("_cantjoindeffgame", new String[] { game.caption }));
                }
            } else if (idx == -2) {
                GameServiceManager.sendQuickGame(this.friendId != null ? this.friendId.longValue() : 0L, this.nick);
            }
        }
    }

    public final void updateGames(final Record[] games) {
        synchronized (SyncLock.getLock()) {
            this.storeGames(games);

            // The layout is rebuilt from scratch because the grid's row count depends on
            // games.length.
            this.setContent(this.buildLayout());
        }
    }

    private void storeGames(final Record[] games) {
        this.games = games;

        // The stored array is the one handed to the sorter, so the grid rows and the indices in
        // onAction follow the sorted order.
        GameSorter.sort(games, comparator);
    }
}
