/*
 * Listener that ignores binding and only logs an error when its operation is rejected.
 */
package unnamed;

final class ChipsResettedHandler implements Listener {

	public final void onOperationBound(final Class p1) {
	}

	public final void onOperationRejected(final Class p1, final boolean p2) {
		GameShell.getLogger().error("chipsResettedRequest - onReject");
	}
}
