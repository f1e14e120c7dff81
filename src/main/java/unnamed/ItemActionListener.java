/*
 * Receives focus, click and key callbacks for an item, with key code.
 */
package unnamed;

public interface ItemActionListener {
    boolean onItemFocus(Item2 item, int keyCode);
    boolean onItemClick(Item2 item, int keyCode);
    boolean onItemKey(Item2 item, int keyCode);
}
