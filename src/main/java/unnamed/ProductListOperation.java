/*
 * Listener bound by OperationsService.requestProductList and given the reply from onItemList.
 */
package unnamed;

public interface ProductListOperation extends Listener {

	abstract void onProductList(Item4 p1, RecordInfo[] p2);
}
