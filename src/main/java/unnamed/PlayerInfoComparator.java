/*
 * Orders Meta entries by name using the shared text order.
 */
package unnamed;

final class PlayerInfoComparator implements Listener {
	public final int compare(Object first, Object second) {
		return GameSorter.TEXT_ORDER.compare(((Meta) first).name, ((Meta) second).name);
	}
}
