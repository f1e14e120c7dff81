package unnamed;

public interface CashBalanceOperation extends Listener {

	abstract void onBalance(ResponseStatus p1);
}
