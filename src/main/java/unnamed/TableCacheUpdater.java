/*
 * Handles table-list events for a TableListView. Number-1 entries are merged with the cached table
 * and handed to the owner's hint update while holding the shared monitor.
 */
package unnamed;

final class TableCacheUpdater implements EntryListener {
    private final TableListView cacheHolder;

    TableCacheUpdater(TableListView view) {
        this.cacheHolder = view;
    }

    public final void onOperationRejected(Class entry, boolean expiry) {
        // Sets the owner's lastTapTime 700 ms past the current time.
        cacheHolder.owner.lastTapTime = System.currentTimeMillis() + 700;
    }

    public final void onOperationBound(Class entry) {
    }

    public final void onEntry(Revision event, Record tableList) {
        // Events with any other number are ignored.
        if (event.number == 1) {
            synchronized (Lock.getMonitor()) {
                Record found;
                // keep the cached bundle when the update arrives without one
                if ((found = cacheHolder.owner.findTable(tableList.timestamp.longValue())) != null) {
                    if (found.bundle != null) {
                        if (tableList.bundle == null) {
                            tableList.bundle = found.bundle;
                        }
                    }
                }
                cacheHolder.owner.updateHint(tableList);
                return;
            }
        }
    }
}
