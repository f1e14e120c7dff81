/*
 * Listener subtype whose single callback onPlayerEventD takes a KeyValueMessage.
 */
package unnamed;

public interface ScreenEventHandlerD extends Listener
{
    public void onPlayerEventD(KeyValueMessage kvmessage);
}
