/*
 * Operation type key that PaymentService.onRoomStatus unbinds; it declares no callback.
 */
package unnamed;

public interface ChipsResetOperation extends Listener {
}
