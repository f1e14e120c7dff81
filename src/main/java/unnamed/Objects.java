package unnamed;

import java.util.Hashtable;

/** Null-safe helpers for strings and values: comparison, emptiness, trimming, shortening, URL query parsing. */
public final class Objects {

	public static boolean equal(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean startsWithIgnoreCase(String s, String prefix) {
		return s != null && prefix != null && s.length() >= prefix.length()
				&& s.substring(0, prefix.length()).toLowerCase().equals(prefix.toLowerCase());
	}

	public static String normalize(String s) {
		return s == null ? "" : s.trim();
	}

	public static String normalizeNick(String nick) {
		return nick == null ? null : nick.trim();
	}

	public static String wrap(String text) {
		return text == null ? "" : text;
	}

	/** Shortens text to at most maxLength chars, ending it with "..." when cut. */
	public static String truncate(String text, int maxLength) {
		if (text == null || text.length() <= maxLength) {
			return text;
		}
		if (maxLength <= 3) {
			return text.substring(0, maxLength);
		}
		return text.substring(0, maxLength - 3) + "...";
	}

	/** The name=value pairs after '?' in a URL, separated by '&'. */
	public static Hashtable parseQuery(String url) {
		Hashtable args = new Hashtable();
		int start = url.indexOf('?');
		if (start < 0) {
			return args;
		}
		String query = url.substring(start + 1);
		int pos = 0;
		while (pos <= query.length()) {
			int end = query.indexOf('&', pos);
			if (end < 0) {
				end = query.length();
			}
			String pair = query.substring(pos, end);
			int eq = pair.indexOf('=');
			if (eq > 0) {
				args.put(pair.substring(0, eq), pair.substring(eq + 1));
			} else if (pair.length() > 0) {
				args.put(pair, "");
			}
			pos = end + 1;
		}
		return args;
	}

	/** Breaks text into lines (TextLine start/end offsets) at newlines and, where it is wider than width, at spaces. */
	public static ObjectList wrapLines(String text, MixedFont font, int width) {
		ObjectList lines = new ObjectList();
		int len = text.length();
		int lineStart = 0;
		while (true) {
			int newline = text.indexOf('\n', lineStart);
			int paragraphEnd = newline < 0 ? len : newline;
			int start = lineStart;
			do {
				int end = fitLine(text, font, start, paragraphEnd, width);
				lines.addElement(new TextLine(start, end));
				start = end;
				while (start < paragraphEnd && text.charAt(start) == ' ') {
					start++;
				}
			} while (start < paragraphEnd);
			if (newline < 0) {
				return lines;
			}
			lineStart = newline + 1;
		}
	}

	private static int fitLine(String text, MixedFont font, int start, int paragraphEnd, int width) {
		int end = start;
		int lastSpace = -1;
		while (end < paragraphEnd) {
			if (end > start && font.getSubstringWidth(text, start, end + 1) > width) {
				break;
			}
			if (text.charAt(end) == ' ') {
				lastSpace = end;
			}
			end++;
		}
		if (end < paragraphEnd && lastSpace > start) {
			end = lastSpace;
		}
		return end;
	}
}
