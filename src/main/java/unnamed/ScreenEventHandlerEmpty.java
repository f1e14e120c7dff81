/*
 * Marker subtype of Listener that declares no callbacks at all.
 */
package unnamed;

public interface ScreenEventHandlerEmpty extends Listener {
}
