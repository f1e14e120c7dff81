package unnamed;

public interface ShopItemsOperation extends Listener {

	abstract void onShopItems(ShopItem[] p1);
}
