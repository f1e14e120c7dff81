/*
 * Receives the reply to ServerOperations.requestItemList, delivered by onPlayerTitles.
 */
package unnamed;

public interface ItemListListener extends Listener {
    void onItemList(PlayerInfo info, Title[] items);
}
