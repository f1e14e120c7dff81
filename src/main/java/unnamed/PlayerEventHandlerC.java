/*
 * Listener subtype whose single callback onPlayerEventC takes a KeyValueMessage.
 */
package unnamed;

public interface PlayerEventHandlerC extends Listener
{

    public void onPlayerEventC(KeyValueMessage kvmessage);
}
