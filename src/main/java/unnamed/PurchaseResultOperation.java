/*
 * Listener bound by OperationsService.requestPurchase and given the reply from onOptionData.
 */
package unnamed;

public interface PurchaseResultOperation extends Listener {

	abstract void onPurchase(Boolean p1, Long p2, Long p3, Integer p4);
}
