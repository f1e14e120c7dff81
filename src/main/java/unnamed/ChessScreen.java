package unnamed;

final class ChessScreen extends BaseScreen {

	ChessScreen(final int width, final int height) {
		super(width, height, null);
	}

	public final void onEvent(final int eventType, final Item2 itemOrEvent, final Item2 extra) {
		super.onEvent(eventType, itemOrEvent, extra);
		switch (eventType) {
		case 8:
			hide(0);
		default:
		}
	}

	protected final void onCommand(final int commandId) {
	}

	protected final void onShowing(final boolean showing) {
		super.onShowing(showing);
		markDirty();
	}
}
