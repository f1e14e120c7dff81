/*
 * A screen with no commands of its own. It lets the base class handle each event first, hides
 * itself on event 8, and marks itself dirty for redraw whenever it is shown or hidden.
 */
package unnamed;

final class ChessScreen extends BaseScreen {

	ChessScreen(final int width, final int height) {
		super(width, height, null);
	}

	public final void onAction(final int eventType, final Item2 itemOrEvent, final Item2 extra) {
		super.onAction(eventType, itemOrEvent, extra);
		switch (eventType) {
		case 8:
			hide(0);
		default:
		}
	}

	protected final void onAction(final int commandId) {
	}

	public final void onShowing(final boolean showing) {
		super.onShowing(showing);
		markDirty();
	}
}
