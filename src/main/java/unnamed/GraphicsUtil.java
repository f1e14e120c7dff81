package unnamed;

/** The text helper that the IM service uses for its log messages. */
public final class GraphicsUtil {
	public static String quote(String s) {
		return Text.quote(s);
	}
}
