/*
 * Listener subtype whose single callback onPlayerEventB takes a KeyValueMessage.
 */
package unnamed;

public interface PlayerEventHandlerB extends Listener
{

    public void onPlayerEventB(KeyValueMessage kvmessage);
}
