package unnamed;

/** Applies the stored "light" option at start: keeps the backlight on when it is set. */
public final class ThemeManager {

	public static void apply(boolean light) {
		if (light) {
			BacklightKeeper.getInstance();
		}
	}
}
