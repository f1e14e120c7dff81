/*
 * Orders ListItems by their Integer sortKey, then by name with the shared text order; every
 * compared item needs an Integer sortKey.
 */
package unnamed;

final class ListItemComparator implements Listener {
	public final int compare(Object first, Object second) {
		int result;
		if ((result = Text.compareInt(((Integer) ((ListItem) first).sortKey).intValue(), ((Integer) ((ListItem) second).sortKey).intValue())) == 0) {
			result = GameSorter.TEXT_ORDER.compare(((ListItem) first).name, ((ListItem) second).name);
		}

		return result;
	}
}
