/*
 * Filters a FilterableList by text prefix. filter collects the matching items, and applyFilter
 * installs them as the list's visible items. A null or empty filter reuses allItems itself, not a
 * copy.
 */
package unnamed;

public class ListFilter extends SelectionList {

    private final FilterableList list;

    public ListFilter(FilterableList list) {
        this.list = list;
    }

    protected FilterResult filter(String filter) {
        FilterResult results = new FilterResult();
        if ((filter == null) || (filter.length() == 0)) {
            results.items = list.allItems;
        } else {
            int n = list.allItems.size();
            ObjectList filteredList = new ObjectList(n, (byte) 0);
            for (int i = 0; i < n; i++) {
                Object item = list.getAllItem(i);
                // Matches each item's toString, ignoring case. For example, "ab" keeps "Abc" but
                // not "cab".
                if (Objects.startsWithIgnoreCase(item.toString(), filter)) {
                    filteredList.addElement(item);
                }
            }
            results.items = filteredList;
        }
        results.count = ((ObjectList) results.items).size();
        return results;
    }

    protected final void applyFilter(FilterResult filterResult) {
        // The visible list is swapped under Lock's monitor. With no matches, listeners get
        // onModelEmpty instead of onModelChanged.
        synchronized (Lock.getMonitor()) {
            list.visibleItems = (ObjectList) filterResult.items;
            if (filterResult.count > 0) {
                list.notifyListeners();
            } else {
                ItemModel filteredList = list;
                for (int i = 0; i < filteredList.listeners.size(); i++) {
                    ((Listener) filteredList.listeners.elementAt(i)).onModelEmpty();
                }
            }
        }
    }
}
