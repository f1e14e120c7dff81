/*
 * Listener callback that receives a parent Revision, its member Records and a Long.
 */
package unnamed;

public interface ListSelectionListener extends Listener {
    void onSelect(Revision parentRevision, Record[] members, Long clearedIds);
}
