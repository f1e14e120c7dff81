/*
 * Orders IdNameEntry records by name with the shared text order.
 */
package unnamed;

final class PlayerNameComparator implements Listener {
	public final int compare(Object first, Object second) {
		return GameSorter.TEXT_ORDER.compare(((IdNameEntry) first).name, ((IdNameEntry) second).name);
	}
}
