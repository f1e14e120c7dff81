/*
 * Listener callback asking the receiver to refresh itself.
 */
package unnamed;

public interface RefreshListener extends Listener {
    void refresh();
}
