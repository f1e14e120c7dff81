package unnamed;

/** Fills %1%, %2%, ... in a template (a URL) with the given values, without localising it. */
public final class TemplateUtil {

	public static String formatArgs(String template, String[] args) {
		StringBuffer buffer = new StringBuffer(template);
		for (int i = 0; i < args.length; i++) {
			String marker = "%" + (i + 1) + "%";
			int idx;
			while ((idx = buffer.toString().indexOf(marker)) != -1) {
				buffer.delete(idx, idx + marker.length());
				if (args[i] != null) {
					buffer.insert(idx, args[i]);
				}
			}
		}
		return buffer.toString();
	}
}
