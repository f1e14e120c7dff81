/*
 * Listener subtype that adds no methods of its own.
 */
package unnamed;

public interface PlayerEventHandlerEmpty extends Listener {
}
