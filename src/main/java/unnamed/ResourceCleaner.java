package unnamed;

/** Frees the loaded resources (sprites, fonts, language data) when the shell is destroyed. */
public final class ResourceCleaner {

	public static void releaseAll() {
		ResourceLoader.release();
		Runtime.getRuntime().gc();
	}
}
