/*
 * Listener callback that receives a KeyValueMessage plus a name string.
 */
package unnamed;

public interface PlayerNameEventHandler extends Listener
{
    public void onPlayerNameChanged(KeyValueMessage kvmessage, String name);
}
