/*
 * A Listener that adds a single no-argument onUpdate callback.
 */
package unnamed;

public interface ScreenUpdateListener extends Listener {
    void onUpdate();
}
