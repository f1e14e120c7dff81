package unnamed;

/** Holds the window skin that themed windows paint their background with. */
public final class SkinLoader {
	private static Style skin;

	public static void apply(Style windowSkin) {
		skin = windowSkin;
		Lock.repaintAll();
	}

	public static Style getSkin() {
		return skin;
	}
}
