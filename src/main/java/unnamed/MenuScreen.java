/*
 * Bare screen with no commands. Event 8 hides it, and unlike ChessScreen it does not pass events
 * to the base class.
 */
package unnamed;

final class MenuScreen extends BaseScreen {

	protected final void onAction(final int commandId) {
	}

	public final void onAction(final int eventType, final Item2 target, final Item2 source) {
		switch (eventType) {
		case 8:
			hide(0);
			break;
		default:
		}
	}
}
