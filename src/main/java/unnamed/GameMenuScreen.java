/*
 * Container screen that hands its menu commands to the owning factory. Event 7 shows the
 * invitation text. Event 8 destroys this window, except for window id 0, which shows the exit
 * dialog instead.
 */
package unnamed;

final class GameMenuScreen extends ContainerScreen {

	private final ScreenFactory owner;
	private boolean started;

	GameMenuScreen(final ScreenFactory owner) {
		this.owner = owner;
		this.started = false;
	}

	public final void onAttach(final Style style) {
	}

	public final void onAction(final int eventType, final Item2 itemRemoved, final Item2 container) {
		switch (eventType) {
		case 7: {
			ScreenFactory.showInvitationText();
			break;
		}
		case 8: {
			final Item2 screen = this;
			if (screen.getId() == 0) {
				BannerManager.showExitDialog();
				break;
			}
			WindowManager.destroyWindow2(screen.getId(), true);
			break;
		}
		}
	}

	protected final void onAction(final int commandId) {
		owner.handleCommand(commandId);
	}
}
