/*
 * A player list fed by GameServiceManager. onLoad registers this screen as a listener until a bind
 * sets loaded2. The bound and rejected callbacks switch between a loading view and an empty view,
 * and onItems fills the rows and shows the built screen under the shared monitor.
 */
package unnamed;

public final class SpectatorListScreen extends PlayerInfoScreen implements ItemsListener {
	private Item2 content;
	private boolean loaded2;

	public SpectatorListScreen() {
		loaded2 = false;
	}

	public final void onLoad() {
		if (!loaded2) {
			GameServiceManager.addListener(this);
		}
	}

	public final void onOperationBound(Class screenClass) {
		setLoadedState(true);
	}

	public final void onOperationRejected(Class screenClass, boolean flag) {
		setLoadedState(false);
	}

	private void setLoadedState(boolean state) {
		loaded2 = state;
		// A rejection (false) shows the empty view; a bind (true) shows the loading view until
		// items arrive.
		if (!loaded2) {
			content = createEmptyView();
		} else {
			content = createLoadingView();
		}
		setLayout(content);
	}

	public final void onItems(Meta[] items) {
		synchronized (Lock.getMonitor()) {
			setPlayerInfos(items);
			content = UiFactory.createScreen(this);
			setLayout(content);
		}
	}
}
