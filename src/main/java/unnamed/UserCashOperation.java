package unnamed;

public interface UserCashOperation extends Listener {

	abstract void onUserCash(ResponseStatus p1, Sample[] p2);
}
