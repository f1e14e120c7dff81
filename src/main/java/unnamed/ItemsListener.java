/*
 * Listener callback that receives an array of Meta items.
 */
package unnamed;

public interface ItemsListener extends Listener {
    void onItems(Meta[] items);
}
