/*
 * Listener that PaymentService.onRoomBatch unbinds and then hands the shop items to.
 */
package unnamed;

public interface ShopItemsOperation extends Listener {

	abstract void onShopItems(KeyValue2[] p1);
}
