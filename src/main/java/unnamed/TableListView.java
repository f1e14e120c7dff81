/*
 * Grid view for a TableListPanel. After its base tap handling, it asks the game service for the
 * selected table once the panel's pending tap is at least 300 ms old.
 */
package unnamed;

final class TableListView extends ListView
{
    final TableListPanel owner;
    
    TableListView(final TableListPanel owner, final int[] columnWidths, final int[] rowSpec) {
        super(columnWidths, rowSpec);
        this.owner = owner;
    }
    
    protected final void onTapped(final int n) {
        super.onTapped(n);
        // Only a visible view with a pending selection qualifies. Resetting lastTapTime to 0 makes
        // each selection trigger one request.
        if (Lock.isVisible((Item2)this) && this.owner.lastTapTime > 0L && System.currentTimeMillis() - this.owner.lastTapTime >= 300L) {
            this.owner.lastTapTime = 0L;
            final int selectedHash = this.owner.selectedHash;
            Table.logInfo(TableListPanel.prefix("tableHashCode=" + selectedHash));
            GameServiceManager.requestTable(new Long(selectedHash), new TableCacheUpdater(this));
        }
    }
}
