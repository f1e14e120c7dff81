/*
 * Pairs a display name with its row widget, a record id and an optional sort key; equality and
 * toString use only the name.
 */
package unnamed;

public final class ListItem {
	public String name;
	public final Item2 widget;
	public long recordId;
	Object sortKey;

	ListItem(String name, Item2 widget, long recordId) {
		this.name = name;
		this.widget = widget;
		this.recordId = recordId;
	}

	public final String toString() {
		return name;
	}

	public final boolean equals(Object object) {
		if (object instanceof ListItem) {
			// Entries with the same name are equal even when their ids differ, so indexOf can find
			// a row by name alone.
			return ((ListItem) object).name.equals(name);
		} else {
			return false;
		}
	}
}
