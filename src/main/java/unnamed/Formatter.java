package unnamed;

/** Text forms of values for messages and moves. */
public final class Formatter {

	public static String toText(Object value) {
		return value == null ? "" : value.toString();
	}

	public static String promotionSuffix(byte kind, PromotionMove move) {
		return "=" + Localizer.translate("_piecename" + kind);
	}
}
