package unnamed;

/** Gets the layers (soft-key screens) ready that windows are shown on. */
public final class WindowRenderer {
	/** The layer ids of the dialogs and menus. */
	private static final int FIRST_LAYER = -27;
	private static final int LAST_LAYER = -10;

	/** Creates the cached layers once, so that the first window of each kind shows without delay. */
	public static void init() {
		for (int id = FIRST_LAYER; id <= LAST_LAYER; id++) {
			ScreenFactory.loadCachedIcon(id);
		}
	}

	/** Makes sure the window's layer exists and carries its title before the window is shown. */
	public static void prepare(BaseScreen window) {
		if (window.layerId < 0 && Lock.getLayer(window.layerId) == null) {
			ScreenFactory.loadCachedIcon(window.layerId);
		}
		window.updateTitle();
	}
}
