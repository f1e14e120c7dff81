/*
 * Listener bound by OperationsService.requestCashBalance and given the reply from onItemRemove.
 */
package unnamed;

public interface CashBalanceOperation extends Listener {

	abstract void onBalance(Item4 p1);
}
