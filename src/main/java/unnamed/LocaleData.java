/*
 * Holds one locale's key-to-text table and its cache of expanded strings.
 */
package unnamed;

import java.util.Hashtable;

final class LocaleData {
	Hashtable strings = new Hashtable();
	Hashtable cache = new Hashtable();
}
