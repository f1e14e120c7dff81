/*
 * Lists fee rows through a GameListFilter, setting its mode, jackpot mode, type and stake at
 * construction and colouring rows alternately as they are fetched.
 */
package unnamed;

public final class GameListPanel extends FilterableList {
    public GameListFilter filter;
    Listener listener;

    public GameListPanel(int modes, int on, Listener listener) {
        this.listener = listener;
        this.filter = new GameListFilter(this);
        this.filter.setFilterMode(modes);
        this.filter.jackpotMode = on;
        // jackpotMode 1 selects type 2, modes 2 and 3 select type 1, and other values keep type 0.
        switch (this.filter.jackpotMode) {
            case 1:
                this.filter.type = 2;
                break;

            case 2:
            case 3:
                this.filter.type = 1;
                break;

            default:
                break;
        }

        this.filter.applyFilter((String) null);
        // The stake is synced to the first game module's id, with a second filter pass only when
        // the two differed.
        int filterStake = this.filter.stakeValue;
        int moduleStake = TableManager.gameModules[0].moduleId;
        if (filterStake != moduleStake) {
            filter.stakeValue = moduleStake;
            filter.applyFilter((String) null);
        }
    }

    /**
     * Odd indexes take frameColor and even ones take borderColor; the colour is set again on every
     * fetch.
     */
    public final Item2 getItemComponent(int index) {
        FeeRow row;
        // alternate row colours
        (row = (FeeRow) this.getItem(index)).getView()
                .setBackgroundColor(((index & 1) != 0 ? 1 : 0) != 0 ? AppConstants.frameColor : AppConstants.borderColor);
        return row.getView();
    }

    protected final Item2 createComponent(int index) {
        return ((FeeRow) this.getAllItem(index)).getView();
    }

    /**
     * Compares views by identity across the visible rows and returns null when none matches; each
     * check also recolours the row through getItemComponent.
     */
    public final FeeRow findItem(Item2 item) {
        int size = visibleItems.size();
        for (int i = 0; i < size; ++i) {
            if (this.getItemComponent(i) == item) {
                return (FeeRow) this.getItem(i);
            }
        }

        return null;
    }

    public final SelectionList getFilterModel() {
        return filter;
    }
}
