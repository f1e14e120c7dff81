/*
 * Rebuilds the visible game list from the panel's full list. A row survives when its info flags
 * equal type, its revision equals stakeValue and, depending on filterMode, its fee cash name is
 * "jm" or "chips". For type 1 the "sngjackpottournament" property also chooses between jackpot and
 * plain rows according to jackpotMode. Matches keep the full list's order unless the panel has a
 * listener, in which case GameSorter sorts them. GameListPanel sets the fields and calls
 * applyFilter after changing them.
 */
package unnamed;

public final class GameListFilter extends ListFilter {
    /**
     * 1 requires "jm", 2 requires "chips", and any other value leaves the fee cash name unchecked.
     */
    private int filterMode;
    public int type;
    /**
     * Compared against each row's data.info.revision.
     */
    int stakeValue;
    /**
     * When type is 1, a value of 2 keeps only jackpot rows and any other value keeps only
     * non-jackpot rows.
     */
    int jackpotMode;
    private final GameListPanel owner;

    public GameListFilter(GameListPanel panel) {
        super(panel);
        this.owner = panel;
    }

    protected final FilterResult filter(String filterText) {
        GameListPanel source = this.owner;
        Item2 focused = null;
        int limit = source.allItems.size();
        ObjectList filtered = new ObjectList(limit, (byte) 0);
        // hasFocused records the first selectable match; focusFiltered records that the focused
        // view was dropped.
        boolean hasFocused = false;
        boolean focusFiltered = false;

        for (int i = 0; i < limit; i++) {
            FeeRow row = (FeeRow) this.owner.getAllItem(i);
            boolean isMatch = false;
            TournamentData data = row.table;
            String info1 = TournamentHelper.getFeeCashName(data.info);

            switch (this.filterMode) {
                case 1:
                    if ("jm".equals(info1)
                            && data.info.flags == this.type
                            && data.info.revision.intValue() == this.stakeValue) {
                        if (this.type == 1) {
                            Param param = TournamentHelper.findProperty(data, "sngjackpottournament");
                            boolean jackpot = param != null && param.type.flag != null
                                    && param.type.flag.booleanValue();
                            // Example: jackpotMode 2 with a jackpot row matches, while jackpotMode
                            // 3 with the same row does not.
                            if (this.jackpotMode == 2 && jackpot) {
                                isMatch = true;
                            }
                            if (this.jackpotMode != 2 && !jackpot) {
                                isMatch = true;
                            }
                            // This break leaves the switch early, so the plain isMatch = true
                            // below is skipped for type 1.
                            break;
                        }
                        isMatch = true;
                    }
                    break;
                case 2:
                    if ("chips".equals(info1)
                            && data.info.flags == this.type
                            && data.info.revision.intValue() == this.stakeValue) {
                        if (this.type == 1) {
                            Param param = TournamentHelper.findProperty(data, "sngjackpottournament");
                            boolean jackpot = param != null && param.type.flag != null
                                    && param.type.flag.booleanValue();
                            if (this.jackpotMode == 2 && jackpot) {
                                isMatch = true;
                            }
                            if (this.jackpotMode != 2 && !jackpot) {
                                isMatch = true;
                            }
                            break;
                        }
                        isMatch = true;
                    }
                    break;
                default:
                    if (data.info.flags == this.type
                            && data.info.revision.intValue() == this.stakeValue) {
                        if (this.type == 1) {
                            Param param = TournamentHelper.findProperty(data, "sngjackpottournament");
                            boolean jackpot = param != null && param.type.flag != null
                                    && param.type.flag.booleanValue();
                            if (this.jackpotMode == 2 && jackpot) {
                                isMatch = true;
                            }
                            if (this.jackpotMode != 2 && !jackpot) {
                                isMatch = true;
                            }
                            break;
                        }
                        isMatch = true;
                    }
                    break;
            }

            if (isMatch) {
                filtered.addElement(row);
            } else if (LayoutContainer.containsFocus(row.getView())) {
                focusFiltered = true;
            }
            if (isMatch && !hasFocused && row.getView().isSelectable()) {
                hasFocused = true;
                focused = row.getView();
            }
        }

        // Focus moves to the first selectable match only when the focused row was filtered out and
        // such a match exists.
        if (hasFocused && focusFiltered) Lock.setFocus(focused);

        int count = filtered.size();
        if (this.owner.listener != null) {
            Object[] temp = new Object[count];
            filtered.copyInto(temp);
            // Sorting runs on a temporary array, which is then copied back position by position
            // into the same ObjectList.
            GameSorter.sortRange(temp, this.owner.listener, count);

            for (int i = 0; i < count; i++) {
                filtered.setElementAt(temp[i], i);
            }
        }

        FilterResult result = new FilterResult();
        result.items = filtered;
        result.count = count;
        return result;
    }

    public final void setFilterMode(int mode) {
        // Re-filters only on an actual change; setting the current mode again does nothing.
        if (filterMode == mode) return;
        filterMode = mode;
        applyFilter((String) null);
    }
}
