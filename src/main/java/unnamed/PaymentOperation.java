/*
 * Listener bound by PaymentService.requestPayment and given the reply from onRoomList.
 */
package unnamed;

public interface PaymentOperation extends Listener {

	abstract void onPayment(Entry p1, RoomEntry[] p2, String p3);
}
