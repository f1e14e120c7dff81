/*
 * Loads and shows a ranked player table in one of two modes. In mode 1, onLoad binds the screen as
 * FriendsTopListener and sends request 3 only if binding succeeds, and onResults converts the
 * Lease results into PlayerTopEntry rows. In mode 2 it requests pageSize entries for the category,
 * and the answer arrives through playerTopResponse. On code 1 both handlers fill items through
 * populateRows and rebuild the table; otherwise they show the error and an empty view. The bind
 * callbacks switch between the loading and empty views, and the loading flag stops onLoad from
 * sending another request.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/** Screen listing the top players */
public final class TopPlayersScreen extends ItemListScreen implements FriendsTopListener, PlayerTopResponseHandler {

    private Item2 layout;

    private final int category;

    private final int pageSize;

    private final int mode;

    private boolean throbber = false;

    public TopPlayersScreen(final int strat, final int mode) {
        super();
        category = strat;
        // Fixed at 10 entries per request.
        pageSize = 10;
        this.mode = mode;
    }

    private void populateRows(PlayerTopEntry[] topList) {
        items.removeAllElements();
        // Sorted only when attached to a parent; otherwise the server order is kept.
        if (getParent() != null) {
            GameSorter.sort(topList, getParent());
        }
        for (int i = 0; i < topList.length; i++) {
            addItem(topList[i].name, null, topList[i].id).sortKey = topList[i];
        }
    }

    public final void onLoad() {
        // While the loading view is up no second request is sent.
        if (!throbber) {
            if (mode == 1) {
                if (ResultService.getInstance().bindHandlerToOperation(FriendsTopListener.class, this, false)) {
                    ((ResponseDispatcher) ResultService.getInstance().messagesHandler).send(3, ProtoWriter.create().toByteArray());
                }
                return;
            } else if (mode == 2) {
                StatisticsService.playerTopRequest(this, pageSize, category, null);
            }
        }
    }

    /**
     * True shows the loading view and blocks requests; false shows the empty view and allows them
     * again.
     */
    private void setLoadingState(boolean throbber) {
        this.throbber = throbber;
        if (!throbber) {
            layout = createEmptyView();
        } else {
            layout = createLoadingView();
        }
        setLayout(layout);
    }

    private Item2 buildLayout() {
        final Form2 layout = new Form2(new int[] {-200}, new int[] {-200, -201});
        layout.focusable = false;
        // Five columns: rank, avatar, name, score and change.
        final int[] boxSizes = new int[] {-201, -201, -200, -201, -201};
        final ListView table = new ListView(boxSizes, Form2.createSizes(items.size(), new int[] {-201}));
        table.setRowHeight(AppConfig.getButtonHeight());
        table.setHeaderVisible(false);
        table.setFixedWidth(true);
        table.setSelectable(true);
        table.setFocusable(true);
        table.setCyclic(true);
        table.setShowScrollbar(true);
        table.setListener(new TopPlayersActionListener(this, table));
        table.setScrollable(true);
        final int wf = (AppConfig.computeDefaultWidth() + 1) / 2;

        final MixedFont font = MixedFont.getSmall();

        for (int i = 0; i < items.size(); ++i) {
            final PlayerTopEntry f = (PlayerTopEntry) getItem(i).sortKey;
            // A row counts as the user's own when AppInfo.getLoginTime() equals the entry id; its
            // rank, name and score are then drawn in yellow.
            final boolean myPlace = AppInfo.getLoginTime() == f.id;
            final Label num;
            (num = new Label(String.valueOf(i + 1))).setFont(font);
            if (myPlace) {
                num.color = 0xffff00;
            }
            num.setAlign(3);
            table.addCell(num, 0, i);
            final AvatarItem cachedAva2;
            if ((cachedAva2 = UiFactory.createStatusItem(f.id)) != null) {
                table.addCell(cachedAva2, 1, i);
            }
            final Label name;
            name = UiFactory.createLabel(f.name);
            if (myPlace) {
                name.color = 0xffff00;
            }
            name.setId(i);
            name.setFont(font);
            // This second call replaces the small font with a bold small system font.
            name.setFont(new MixedFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL)));
            name.requestLayout();
            table.addCell(name, 2, i);
            // A null score falls back to history[0] when history has values; otherwise it stays
            // null and the label reads "null".
            final Long s = f.score == null ? (f.history != null && f.history.length > 0 ? new Long(f.history[0]) : f.score) : f.score;
            final Label score;
            (score = new Label(String.valueOf(s))).setFont(font);
            if (myPlace) {
                score.color = 0xffff00;
            }
            score.setAlign(3);
            table.addCell(score, 3, i);
            // Change needs at least three history values: delta is history[0] minus history[2], so
            // 120 and 100 show "+20" in green. A negative delta keeps its own minus sign in red,
            // and zero shows "0" in the default color.
            if ((f != null) && (f.history != null) && (f.history.length >= 3)) {
                final long delta = f.history[0] - f.history[2];
                String z = "";
                if (delta > 0) {
                    z = "+";
                }

                final String dev = z + String.valueOf(delta);
                final Label devL = new Label(dev);
                // history[2] of -1 replaces the text with "New", but the color still follows
                // delta.
                if (f.history[2] == -1) {
                    devL.setText("New");
                }
                devL.setFont(font);
                if (delta > 0) {
                    devL.color = 0x1eff00;
                } else if (delta < 0) {
                    devL.color = 0xff0000;
                }
                devL.setAlign(3);
                table.addCell(devL, 4, i);
            }
            // Padding and the row-index id go on every column the table reports.
            for (int j = 0; j < table.getColumnCount(); ++j) {
                table.setCellPadding(j, i, wf, 0, wf, 0);
                table.getCell(j, i).setId(i);
            }
        }

        UiHelper.refreshList(table);

        MultilineText calcInfo = null;
        // The calculation terms text appears only in mode 2.
        if (mode == 2) {
            calcInfo = new MultilineText("_topcalcterms");
            calcInfo.color = 0xffff00;
            calcInfo.setFont(ResourceLoader.getFont(2));
        }

        layout.addCell(table, 0, 0);
        if (calcInfo != null) {
            layout.addCell(calcInfo, 0, 1);
            layout.setCellPadding(0, 1, boxSizes.length, 2, 0, 2);
        }

        return layout;
    }

    public final void onOperationBound(final Class pagingDateFrom) {
        setLoadingState(true);
    }

    public final void onOperationRejected(final Class pagingDateFrom, final boolean refdownlData) {
        GameShell.getLogger().debug("Top Players List - reject");
        setLoadingState(false);
    }

    public final void playerTopResponse(final ResultHeader header, final PlayerTopEntry[] resultSet) {
        if (header.code == 1) {
            populateRows(resultSet);
            layout = buildLayout();
            setLayout(layout);
        } else {
            setLoadingState(false);
            // Clears the loading flag first, so a later onLoad may request again.
            WindowManager.showErrorDialog(header.message, (Listener) null);
            layout = createEmptyView();
            setLayout(layout);
        }
    }

    public final void onResults(final Tag untObject, final Lease[] result) {
        if (untObject.code == 1) {
            final PlayerTopEntry[] topEntries = new PlayerTopEntry[result.length];
            for (int i = 0; i < result.length; i++) {
                final Lease lease = result[i];
                final PlayerTopEntry p = new PlayerTopEntry();
                // Offset becomes the score, and no history is set, so these rows show no change
                // column.
                p.id = lease.id.longValue();
                p.name = lease.label;
                p.score = lease.offset;
                topEntries[i] = p;
            }
            populateRows(topEntries);
            layout = buildLayout();
            setLayout(layout);
        } else {
            setLoadingState(false);
            WindowManager.showErrorDialog(untObject.message, (Listener) null);
            layout = createEmptyView();
            setLayout(layout);
        }
    }

}
