/*
 * Stores a command id and replays it on the owning factory when a connection completes. The
 * no-argument constructor leaves owner null, so that instance must not receive the callback.
 */
package unnamed;

public final class DelayedAction implements Listener {

	private ScreenFactory owner;
	private int actionId;

	DelayedAction(final ScreenFactory owner, final int actionId) {
		this.owner = owner;
		this.actionId = actionId;
	}

	public final void onConnectionComplete() {
		owner.handleCommand(actionId);
	}

	public DelayedAction() {
	}
}
