/*
 * Listener bound by PaymentService.requestOrder and given the reply from onRoomLeave.
 */
package unnamed;

public interface OrderOperation extends Listener {

	abstract void onOrder(Entry p1);
}
