/*
 * Loads a player's statistics for each game module and shows them, as a small state machine driven
 * by asynchronous replies. setState(STATE_LOAD_PLAYERSTATS) requests statistics for one module at
 * a time, and each reply or rejection moves gameIndex on; after the last module the same loop runs
 * for ratings. The reliability step passes straight to building, and buildStatisticsView puts one
 * grid per module with data into screen. playerStats, ratings and screen are not assigned in this
 * class and are used without null checks, so they have to be set before loading starts.
 */
package unnamed;

import java.util.Vector;

public final class UserStatisticsTab implements PlayerStatisticsResponseHandler, IdHandler, RatingResponseHandler {
    /**
     * The player id sent with every statistics and rating request.
     */
    long playerId;
    /**
     * Collects StatisticsInfo replies; null replies are not added.
     */
    Vector playerStats;
    /**
     * Collects RatingInfo replies in the same way.
     */
    Vector ratings;
    /**
     * Set only through onId. While it is null, the reliability row is left out.
     */
    private Integer reliability;

    final static int STATE_LOAD_PLAYERSTATS     = 1;
    final static int STATE_LOAD_RATING          = 2;
    final static int STATE_LOAD_RELIABILITY     = 3;
    final static int STATE_BUILD                = 4;

    /**
     * 0 until loading starts. The STATE_ constants tell onOperationRejected which request loop a
     * rejection belongs to.
     */
    int state;
    /**
     * Cast to Form2 when the view is built, and receives the content in cell 0,0.
     */
    Item2 screen;

    /**
     * Index of the module whose request is in flight. It is reset to -1 before each loop so that
     * the first increment gives 0, and both loops share it.
     */
    private int gameIndex;

    public UserStatisticsTab() {
        state = 0;
    }

    /**
     * Entering a state starts its work at once, so calls can chain. Example: with no modules,
     * loading statistics runs through ratings and reliability to building within a single call
     * stack.
     */
    final void setState(final int state) {
        GameShell.getLogger().debug(new StringBuffer().append("userStatisticsTab: setState from ").append(this.state).append(" to ").append(state).toString());

        this.state = state;

        switch (state) {
            case STATE_LOAD_PLAYERSTATS: {
                WindowManager.showSimpleWindowFlagged("", null, true);
                gameIndex = -1;

                this.requestNextPlayerStats();

                break;
            }
            case STATE_LOAD_RELIABILITY: {
                // reliability is not requested, go straight to building the view
                setState(STATE_BUILD);
                break;
            }
            case STATE_LOAD_RATING:
                gameIndex = -1;

                this.requestNextRating();

                break;
            case STATE_BUILD:
                buildStatisticsView();

                break;
         }
    }

    /**
     * For each module, finds the first statistics entry and the first rating entry whose id equals
     * the module's gameKey, and skips modules with neither. Each remaining module gets a name
     * heading when several modules exist, plus a two-column grid with rows only for the values
     * present.
     */
    private void buildStatisticsView() {
        final Form2 content = new Form2();
        content.setDrawBorder(false);

        // Everything from refreshing the HUD to adding the content runs under the shared UI lock.
        synchronized (SyncLock.getLock()) {
            WindowManager.refreshHud();

            for (int i = 0; i < TableManager.gameModules.length; i++) {

                StatisticsInfo statistics = null;
                final int gameKey = TableManager.gameModules[i].gameKey;

                for (int j = 0; j < this.playerStats.size(); j++) {
                    final StatisticsInfo test = (StatisticsInfo) this.playerStats.elementAt(j);

                    if (test.id == gameKey) {
                        statistics = test;

                        break;
                    }
                }

                RatingInfo rating = null;

                for (int j = 0; j < this.ratings.size(); j++) {
                    final RatingInfo test = (RatingInfo) this.ratings.elementAt(j);

                    if (test.id == gameKey) {
                        rating = test;

                        break;
                    }
                }

                if (statistics == null && rating == null) {
                    continue;
                }

                GameShell.getLogger().debug(new StringBuffer().append("adding statistics for gk ").append(TableManager.gameModules[i].name).toString());

                if (TableManager.gameModules.length > 1) {
                    content.addChild(ScreenFactory.createCenteredText(TableManager.gameModules[i].name, (MixedFont) null));
                }

                final MixedFont font = ResourceLoader.getFont(1);

                // The grid starts with one row. Rows are appended only when row is above 0, so the
                // first value present always lands in row 0.
                final GridLayout statLayout = new GridLayout(new int[] { -200, -201 }, GridLayout2.filledSizes(1, -201));
                statLayout.setFillWidth(true);
                statLayout.setSpacing(0);
                statLayout.autoSize = true;
                statLayout.setRowHeight(font.getHeight() << 1);
                statLayout.setDrawBorder(false);

                final GridLayout grid = statLayout;

                // Index of the last filled row; -1 means none yet.
                int row = -1;

                if (statistics != null) {
                    // Wins, if present, always go in row 0 without appending a row.
                    if (statistics.wins != null) {
                        row++;
                        UserStatisticsTab.addRow(grid, 0, 0, "_completedgames", false);
                        UserStatisticsTab.addRow(grid, 0, 1, statistics.wins.toString(), false);
                    }

                    if (statistics.losses != null) {
                        row++;

                        if (row > 0) {
                            grid.appendRow();
                        }

                        UserStatisticsTab.addRow(grid, row, 0, "_wingames", false);
                        UserStatisticsTab.addRow(grid, row, 1, statistics.losses.toString(), false);
                    }

                    if (statistics.draws != null) {
                        row++;

                        if (row > 0) {
                            grid.appendRow();
                        }

                        UserStatisticsTab.addRow(grid, row, 0, "_loosegames", false);
                        UserStatisticsTab.addRow(grid, row, 1, statistics.draws.toString(), false);
                    }

                    // Points appear only when above zero, and their label is a HeaderTextItem.
                    if (statistics.points != null && statistics.points.intValue() > 0) {
                        row++;

                        if (row > 0) {
                            grid.appendRow();
                        }

                        UserStatisticsTab.addRow(grid, row, 0, "_drawgames", true);
                        UserStatisticsTab.addRow(grid, row, 1, statistics.points.toString(), false);
                    }
                }

                // The rating is shown as an int truncated from its double value.
                if (rating != null && rating.value != null) {
                    row++;

                    if (row > 0) {
                        grid.appendRow();
                    }

                    UserStatisticsTab.addRow(grid, row, 0, "_rating", false);
                    UserStatisticsTab.addRow(grid, row, 1, new StringBuffer().append((int) rating.value.doubleValue()).append("").toString(), false);
                }

                // Values from 0 to 69 get the low suffix, 70 to 89 the middle one and 90 or more
                // the high one. Example: 85 gives "85% (_midreliablility)", 0 gives "-%
                // (_lowreliablility)", and a negative value gives just "-".
                if (this.reliability != null) {
                    final int val = reliability.intValue();
                    String info = "-";

                    if (val > 0) {
                        info = reliability.toString();
                    }

                    if (val >= 0 && val < 70) {
                        info = new StringBuffer().append(info).append("% (_lowreliablility)").toString();
                    } else if (val >= 70 && val < 90) {
                        info = new StringBuffer().append(info).append("% (_midreliablility)").toString();
                    } else if (val >= 90) {
                        info = new StringBuffer().append(info).append("% (_highreliablility)").toString();
                    }

                    row++;

                    if (row > 0) {
                        grid.appendRow();
                    }

                    UserStatisticsTab.addRow(grid, row, 0, "_reliability", false);
                    UserStatisticsTab.addRow(grid, row, 1, info, false);
                }

                // A grid is added even when no row was filled, for instance when the only match is
                // a rating whose value is null.
                content.addChild(grid);
            }

            ((Form2) this.screen).addCell(content, 0, 0);
        }

    }

    /**
     * Adds a single text cell at (col, row) in font 1, sets the grid padding again on every call,
     * pads the cell according to its column and colors it by row parity.
     */
    private static void addRow(final GridLayout grid, final int row, final int col, final String value, final boolean header) {
        Label statLabel;

        if (header) {
            statLabel = new HeaderTextItem(value);
        } else {
            statLabel = new Label(value);
        }

        statLabel.setFont(ResourceLoader.getFont(1));

        statLabel.setAlign(0x06);
        grid.addCell(statLabel, col, row);
        grid.setPadding(0, 10, 0, 10);

        // The padding for column 0 and column 1 differs in a single value, 0 versus 5.
        if (col == 0) {
            grid.setCellPadding(0, row, 0x05, 0, 0, 0);
        }

        if (col == 1) {
            grid.setCellPadding(1, row, 0x05, 0, 5, 0);
        }

        // alternate row backgrounds
        grid.setCellColor(col, row, (row & 0x01) == 0 ? 4752036 : 2252158);
    }

    /**
     * Moves to the next module and requests its rating with this object as the handler; after the
     * last module it switches to the reliability state. Example: with two modules, successive
     * calls use index 0, then 1, and at 2 the loop ends.
     */
    private void requestNextRating() {
        this.gameIndex++;

        if (this.gameIndex < TableManager.gameModules.length) {
            StatisticsService.ratingRequest(this, this.playerId, TableManager.gameModules[this.gameIndex].gameKey);
        } else {
            setState(STATE_LOAD_RELIABILITY);
        }
    }

    /**
     * The same loop for statistics: 6 is passed with every request, and finishing the loop moves
     * to the rating state.
     */
    private void requestNextPlayerStats() {
        this.gameIndex++;

        if (this.gameIndex < TableManager.gameModules.length) {
            StatisticsService.playerStatisticsRequest(this, this.playerId, 6, TableManager.gameModules[this.gameIndex].gameKey);
        } else {
            setState(STATE_LOAD_RATING);
        }
    }

    /**
     * A rejection counts as an answer, so the current loop moves on and one failed module does not
     * stop the load. In any other state the rejection is ignored.
     */
    @Override
    public final void onOperationRejected(@SuppressWarnings("rawtypes") final Class request, final boolean responseTimeout) {
        switch (state) {
            case STATE_LOAD_PLAYERSTATS: {
                GameShell.getLogger().error("requesting player statisics - reject");
                requestNextPlayerStats();

                break;
            }
            case STATE_LOAD_RELIABILITY: {
                GameShell.getLogger().error("requesting reliability - reject");
                setState(UserStatisticsTab.STATE_BUILD);

                break;
            }
            case STATE_LOAD_RATING: {
                GameShell.getLogger().error("requesting rating - reject");
                requestNextRating();
            }
        }
    }

    @Override
    public final void onOperationBound(@SuppressWarnings("rawtypes") final Class request) {
    }

    /**
     * Stores a non-null rating and requests the next one. Entries are later matched to modules by
     * id, not by the order they arrived.
     */
    @Override
    public final void handleRating(ResultHeader response, RatingInfo ratingData) {
        GameShell.getLogger().debug(new StringBuffer().append("ratingResponse: ").append(response.code).append(" ").append(response.message).append(" ").append(ratingData).toString());

        if (ratingData != null) {
            this.ratings.addElement(ratingData);
        }

        this.requestNextRating();
    }

    /**
     * Stores a non-null statistics entry and requests the next one, in the same way as
     * handleRating.
     */
    @Override
    public final void handlePlayerStatistics(ResultHeader response, StatisticsInfo data) {
        GameShell.getLogger().debug(new StringBuffer().append("playerStatiscsResponse: ").append(response.code).append(" ").append(response.message).append(" ").append(data).toString());

        if (data != null) {
            this.playerStats.addElement(data);
        }

        this.requestNextPlayerStats();
    }

    /**
     * Stores the reliability factor and builds the view at once, whatever the current state.
     */
    @Override
    public final void onId(final Integer reliabilityFactor) {
        this.reliability = reliabilityFactor;
        this.setState(STATE_BUILD);
    }
}
