/*
 * On event 9 from a selection screen, a negative result closes the screen. Result 1 calls
 * ScreenFactory.showBuyJm and then closes it. Any other result leaves the screen open.
 */
package unnamed;

final class ShutdownHandler implements Listener {

	public final void onAction(final int eventType, final Item2 itemRemoved, final Item2 container) {
		if (eventType == 9) {
			final SelectionScreen listener = (SelectionScreen) container;
			final int resultCode = listener.resultCode;
			if (resultCode < 0) {
				listener.hide(0);
				return;
			}
			if (resultCode == 1) {
				ScreenFactory.showBuyJm();
				listener.hide(0);
			}
		}
	}
}
