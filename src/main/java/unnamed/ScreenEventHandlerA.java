/*
 * Listener subtype that declares no methods beyond Listener's own.
 */
package unnamed;

public interface ScreenEventHandlerA extends Listener
{
}
