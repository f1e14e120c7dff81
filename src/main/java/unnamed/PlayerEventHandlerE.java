/*
 * Listener subtype whose single callback onPlayerEventE takes a KeyValueMessage.
 */
package unnamed;

public interface PlayerEventHandlerE extends Listener
{
    public void onPlayerEventE(KeyValueMessage kvmessage);
}
