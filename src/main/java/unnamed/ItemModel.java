/*
 * Base for list models. Subclasses supply the size and a component per index, and notifyListeners
 * calls onModelChanged on each registered listener in order.
 */
package unnamed;

public abstract class ItemModel {

    ObjectList listeners = new ObjectList();

    public abstract int size();

    public abstract Item2 getItemComponent(int i);

    public final void notifyListeners() {
        for (int i = 0; i < this.listeners.size(); i++) {
            ((Listener) this.listeners.elementAt(i)).onModelChanged();
        }
    }
}
