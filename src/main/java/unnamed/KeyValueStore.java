package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/** A named settings store seen as a key/value map; reads go through SettingsStore's cache, writes through its write queue. */
public final class KeyValueStore {
	private final String storeName;
	private final String version;

	public KeyValueStore(String storeName, String version) {
		this.storeName = storeName;
		this.version = version;
	}

	public final Object get(String key, Object defaultValue) {
		Hashtable values = new Hashtable(1);
		values.put(key, defaultValue);
		return SettingsStore.getAll(storeName, version, values).get(key);
	}

	public final void put(String key, Object value) {
		Hashtable values = new Hashtable(1);
		values.put(key, value);
		SettingsStore.putAll(storeName, version, values, true);
	}

	public final void readAll(Hashtable values) {
		Hashtable loaded = SettingsStore.getAll(storeName, version, values);
		Enumeration keys = loaded.keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			values.put(key, loaded.get(key));
		}
	}

	public final void writeAll(Hashtable values) {
		SettingsStore.putAll(storeName, version, values, true);
	}
}
