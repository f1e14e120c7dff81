/*
 * Listener callback that receives an Integer id.
 */
package unnamed;

public interface IdHandler
extends Listener {
    public void onId(Integer id);
}
