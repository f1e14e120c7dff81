/*
 * A list model that keeps every item in allItems and serves reads from visibleItems. visibleItems
 * is the same list until ListFilter installs a filtered copy. Adding, removing or clearing edits
 * allItems and notifies listeners. Subclasses build each item's component through createComponent.
 */
package unnamed;

public abstract class FilterableList extends ItemModel {

    public ObjectList visibleItems;
    public ObjectList allItems;
    private ListFilter filterModel = new ListFilter(this);

    public FilterableList() {
        // Both fields start as one shared list, so with no filter, every edit shows at once.
        this.visibleItems = this.allItems = new ObjectList();
    }

    public final Object getItem(int i) {
        return this.visibleItems.elementAt(i);
    }

    public final int size() {
        return this.visibleItems.size();
    }

    public SelectionList getFilterModel() {
        if (this.filterModel == null) {
            this.filterModel = new ListFilter(this);
        }
        return this.filterModel;
    }

    public final void addItem(Object item) {
        this.allItems.addElement(item);
        this.notifyListeners();
    }

    public final void removeItem(Object item) {
        int index = this.allItems.indexOf(item);
        Item2 comp = null;
        if (index >= 0) {
            // The index is in allItems. The item's component is detached from its parent before
            // the item leaves the list, and an absent item changes nothing.
            comp = this.createComponent(index);
            if (comp != null) {
                comp.setParent(null);
            }
            this.allItems.removeElementAt(index);
            this.notifyListeners();
        }
    }

    public final void clear() {
        if (!this.allItems.isEmpty()) {
            int size = this.allItems.size();
            for (int i = 0; i < size; i++) {
                // createComponent must return a non-null component for every index here, or a
                // NullPointerException is thrown.
                this.createComponent(i).setParent(null);
            }
            this.allItems.removeAllElements();
            // With a filter active, the separate visible copy is emptied too.
            if (this.visibleItems != this.allItems) {
                this.visibleItems.removeAllElements();
            }
            this.notifyListeners();
        }
    }

    public final Object getAllItem(int i) {
        return this.allItems.elementAt(i);
    }

    protected abstract Item2 createComponent(int i);
}
