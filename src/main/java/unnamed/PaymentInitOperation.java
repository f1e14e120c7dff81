/*
 * Listener bound by PaymentService.requestPaymentInit and given the reply from onPlayerList.
 */
package unnamed;

public interface PaymentInitOperation extends Listener {

	abstract void onPaymentInit(Entry p1, PlayerEntry[] p2);
}
