/*
 * Listener subtype with one callback that receives a KeyValueMessage event.
 */
package unnamed;

public interface PlayerEventHandlerA extends Listener{
    public void onPlayerEventA(KeyValueMessage kvmessage);
}
