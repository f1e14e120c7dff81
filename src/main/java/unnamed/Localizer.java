/*
 * Loads key-to-text tables for several locales into a static map and resolves "_"-prefixed keys
 * against the locale loaded last. loadLocale must run before translate or expand return real text,
 * since both read `currentLocale`, which only that method sets. All map access in loadLocale and
 * lookup goes through `lock`. expandWithLocale caches each whole expanded string per locale, and a
 * reload of that locale clears the cache.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Hashtable;

public final class Localizer {

	private Localizer() {
	}

	/**
	 * Shared monitor for swapping a locale's tables and for single-key lookups.
	 */
	private static Object lock = new Object();
	private static String currentLanguage;
	private static String currentLocale;
	private static Hashtable locales = new Hashtable();
	/**
	 * list of supported locales
	 */
	private static String[] supportedLocales;

	public static void loadLocale(DataInputStream dis, String localeID) {
		final Hashtable strings = new Hashtable();
		String lang = "ULANG"; // used when the data has no "lang" entry

		try {
			String key;
			String value;

			// The stream is a sequence of UTF key/value pairs. Reading stops at end of stream,
			// which ends up in the EOFException handler, or at a key starting with '#'.
			for (;;) {
				if ((key = dis.readUTF()) == null) {
					break;
				}

				if ((value = dis.readUTF()) == null) {
					break;
				}

				if (key.charAt(0) == '#') {
					break;
				}

				// The "lang" pair is kept apart from the strings and becomes the current language.
				if (key.equals("lang")) {
					lang = value;
				} else {
					strings.put(key, value);
				}
			}

			// Close is skipped when reading ends through an exception, and the strings read up to
			// that point are still installed below.
			dis.close();
		} catch (EOFException _ex) {
		} catch (IOException e) {
			dis = null;
			e.printStackTrace();
		}

		// Under the lock the locale's table is replaced and it becomes current, even when it was
		// loaded before.
		synchronized (lock) {
			LocaleData locale = findLocale(localeID);
			if (locale == null) {
				locale = new LocaleData();
				locales.put(localeID, locale);
				System.out.println("adding new locale: " + localeID);
			}

			// purge cache
			locale.strings.clear();
			locale.cache.clear();
			locale.strings = strings;
			currentLanguage = lang;
			currentLocale = localeID;
		}
	}

	public static String translate(String s) {
		return Localizer.lookup(s, Localizer.currentLocale);
	}

	private static String lookup(String s, String localeID) {
		// Only text that starts with '_' is treated as a key; anything else is returned as it is.
		if (s.charAt(0) != '_') {
			return s;
		}

		final String localized;

		synchronized (lock) {
			LocaleData data = findLocale(localeID);
			if (data != null) {
				localized = (String) data.strings.get(s);
			} else {
				localized = null;
			}
		}

		// A missing key comes back marked, so "_ok" with no entry yields "!!_ok!!".
		return localized == null ? ("!!" + s + "!!") : localized;
	}

	public static String expand(String s) {
		return expandWithLocale(s, currentLocale);
	}

	// replaces every "_key" token (digits and lowercase letters) with its localized text
	public static String expandWithLocale(String s, String localeID) {
		LocaleData locale;
		// The cache is keyed by the whole input string, so repeated expansions of the same text
		// skip parsing.
		String res = ((locale = findLocale(localeID)) == null) ? null
				: (String) locale.cache.get(s);
		if (res == null) {
			StringBuffer strbuf = new StringBuffer();
			int i = 0;
			int len = s.length() - 1;
			for (; i <= len;) {
				int k;
				// Text up to the next '_' is copied as it is, and once no '_' remains the loop
				// ends.
				if ((k = s.indexOf('_', i)) < 0) {
					break;
				}

				strbuf.append(s.substring(i, k));
				i = ++k;
				char c;
				for (; i <= len && (Character.isDigit(c = s.charAt(i))
						|| 'a' <= c && c <= 'z'); i++) {
					;
				}

				// A token is '_' followed by digits or lowercase letters. In "Hi _name!", "_name"
				// is looked up, giving "Hi " + text + "!".
				if (i > k) {
					String macrofmt = s.substring(k - 1, i);
					strbuf.append(Localizer.lookup(macrofmt, localeID));
				} else {
					strbuf.append('_');
					if (i <= len && s.charAt(i) != '_') {
						strbuf.append(s.charAt(i));
					}
					i++;
				}
			}

			// Copies the text after the last '_' once the loop has stopped finding any.
			if (i <= len) {
				strbuf.append(s.substring(i));
			}
			res = strbuf.toString();
			// Results are cached only when the locale exists, so for an unknown locale the
			// expansion is repeated on each call.
			if (locale != null) {
				locale.cache.put(s, res);
			}
		}
		return res;
	}

	public static String getDefaultLocale() {
		String deflang = "en";
		String s = System.getProperty("microedition.locale");
		if (s != null) {
			// Only the first two characters of the platform locale are compared, and an
			// unsupported or missing value falls back to "en".
			s = s.substring(0, 2);
			if (supportedLocales != null) {
				for (int i = 0; i < supportedLocales.length; i++) {
					if (s.equals(supportedLocales[i])) {
						return s;
					}
				}
			}
		}

		return deflang;
	}

	public static void setSupportedLocales(String[] locales) {
		supportedLocales = locales;
	}

	public static String getCurrentLanguage() {
		return currentLanguage;
	}

	private static LocaleData findLocale(String localeID) {
		LocaleData localeData = (LocaleData) locales.get(localeID);
		if (localeData == null) {
			System.out.println("locale not found: " + localeID);
		}
		return localeData;
	}
}
