/*
 * Supplies row widgets from ListItem entries, giving odd and even positions different background
 * colors so neighbouring rows alternate.
 */
package unnamed;

public final class PlayerListModel extends FilterableList {
	protected final Item2 createComponent(int position) {
		return ((ListItem) getAllItem(position)).widget;
	}

	public final Item2 getItemComponent(int position) {
		ListItem entry = (ListItem) getItem(position);
		// Parity comes from the lowest bit: position 3 is odd, position 4 is even.
		boolean odd = (position & 1) != 0;
		entry.widget.setBackgroundColor(odd ? 0x225D7E : 0x4882A4);
		return entry.widget;
	}
}
