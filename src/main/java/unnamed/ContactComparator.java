/*
 * Orders roster rows for sorting. Each argument is cast to RoomListItem, and connection state is
 * compared first. When both rows share a state, GameSorter.TEXT_ORDER compares the text of their
 * name labels. For example, a disconnected row against a connected one gives 1.
 */
package unnamed;

final class ContactComparator implements Listener {
    // Connected contacts come first, then contacts are ordered by name
    public final int compare(Object a, Object b) {
        RoomListItem c1 = (RoomListItem) a;
        RoomListItem c2 = (RoomListItem) b;

        if (c1.connected) {
            return !c2.connected
                ? -1
                : GameSorter.TEXT_ORDER.compare(
                    ((Label)c1.nameLabel).text, ((Label)c2.nameLabel).text
                )
            ;
        } else {
            return c2.connected
                ? 1
                : GameSorter.TEXT_ORDER.compare(
                    ((Label)c1.nameLabel).text, ((Label)c2.nameLabel).text
                )
            ;
        }
    }
}
