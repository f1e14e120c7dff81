/*
 * Callback that receives the reply to a purchase request.
 */
package unnamed;

public interface PurchaseListener extends Listener {
    public void onPurchaseResult(SessionInfo sessionInfo);
}
