/*
 * Listener callback that receives a Revision and a Record together.
 */
package unnamed;

public interface EntryListener extends Listener {
    void onEntry(Revision loadResult, Record unloadResult);
}
