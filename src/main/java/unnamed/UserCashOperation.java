/*
 * Listener bound by OperationsService.userAuthenticated and given the reply from onBatch.
 */
package unnamed;

public interface UserCashOperation extends Listener {

	abstract void onUserCash(Item4 p1, Sample[] p2);
}
