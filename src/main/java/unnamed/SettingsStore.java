/*
 * Persists typed settings in named record stores, serving reads from an in-memory cache and
 * handing writes to a background WriteQueueThread. Setters wrap the value in a PendingWrite,
 * append it to pendingQueue under the writer's monitor and may update the cache at once. The
 * writer later calls writeRecord, which opens an RmsRecordStore, writes or removes the value and
 * closes it. Getters check the cache first; otherwise loadOrDefault reads under a per-store lock
 * and picks the typed read from the default's class. init() must run before any method that locks
 * on saveThread. Shared KeyValueStore instances hold lists as indexed keys plus a count.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class SettingsStore {
	public static final String SETTINGS_STORE_NAME = "base_settings6";

	private static String MESSAGES_STORE_NAME = "messages6";
	/**
	 * Keys are storeName + key with no separator and no version, so store "ab" with key "c" and
	 * store "a" with key "bc" share the entry "abc". Hashtable refuses null values, so a present
	 * key always maps to a non-null value.
	 */
	private static Hashtable cache = new Hashtable();// "simple" cache for
														// saved into Rms
														// records

	static Vector pendingQueue;
	/**
	 * Also serves as the monitor guarding pendingQueue appends and cache writes. It is null until
	 * init(), and synchronizing on it before then throws NullPointerException.
	 */
	private static WriteQueueThread saveThread;
	/**
	 * Holds one KeyValueStore per storeName + version, filled lazily by openCachedStore.
	 */
	private static Hashtable stores = new Hashtable();
	/**
	 * Holds per-store-name monitors that serialize opening, reading and writing one record store
	 * between the writer thread and readers.
	 */
	private static Hashtable locks = new Hashtable();

	public static void init() {
		// The queue must exist before the thread starts, because run() reads pendingQueue on its
		// first pass.
		pendingQueue = new Vector();
		saveThread = new WriteQueueThread();
		saveThread.start();
		saveThread.setPriority(Thread.MIN_PRIORITY);
	}

	/**
	 * Clears running and wakes the writer. The thread checks the flag only after each pass, so it
	 * leaves its loop after its current pass whether or not entries remain in pendingQueue.
	 */
	public static void stop() {
		synchronized (saveThread) {
			saveThread.running = false;
			saveThread.notifyAll();
		}

	}

	/**
	 * The cache update and the append happen under the writer's monitor, so the writer cannot take
	 * the record before the cached value is in place. notifyAll wakes the writer if it is waiting
	 * on an empty queue. The value's class later decides the typed write in writeRecord.
	 */
	private static void enqueueWrite(String name, String version, String key, Object value, boolean inCache) {
		synchronized (saveThread) {
			if (inCache) {
				cachePut(name, key, value);
			}
			PendingWrite record = new PendingWrite();
			record.storeName = name;
			record.version = version;
			record.key = key;
			record.value = value;
			pendingQueue.addElement(record);
			saveThread.notifyAll();
		}
	}

	/**
	 * Returns the same monitor object for equal store names and creates it on first use. The locks
	 * table's own monitor keeps two concurrent first callers from making two monitors.
	 */
	private static Object lockFor(String storeName) {
		synchronized (locks) {
			Object monitor = (Object) locks.get(storeName);
			if (monitor == null) {
				monitor = new Object();
				locks.put(storeName, monitor);
			}
			return monitor;
		}
	}

	/**
	 * Construction runs under the store's monitor. loadOrDefault and writeRecord already hold that
	 * monitor when they call this, which works because Java monitors are reentrant.
	 */
	public static RmsRecordStore openStore(String storeName, String version) {
		synchronized (lockFor(storeName)) {
			return new RmsRecordStore(storeName, version);
		}
	}

	public static void setInt(String storeName, String version, String key, int value) {
		// The cache is updated immediately, so getInt returns the new value before the writer
		// thread has stored it.
		enqueueWrite(storeName, version, key, new Integer(value), true);
	}

	public static void setLong(String storeName, String version, String key, long value) {
		enqueueWrite(storeName, version, key, new Long(value), true);
	}

	/**
	 * A cached value is parsed from its toString, so a cached Integer or a numeric String both
	 * work. On a miss, the stored value or the default is loaded and cached. Any exception is
	 * logged and the default returned.
	 */
	public static int getInt(String storeName, String version, String key, int defaultValue) {

		Integer ret = null;
		try {
			Object o = null;
			if ((o = cache.get(storeName + key)) != null) {
				return Integer.parseInt(o.toString());
			}

			ret = (Integer) loadOrDefault(storeName, version, key, new Integer(defaultValue));
			cachePut(storeName, key, ret);

		} catch (Exception ex) {
			GameShell.getLogger().error("Error while load Long parameter: " + key);
		}
		return (ret == null) ? defaultValue : ret.intValue();
	}

	/**
	 * Takes the writer's monitor so cache updates are ordered with the queue appends in
	 * enqueueWrite.
	 */
	private static void cachePut(String storeName, String key, Object value) {
		synchronized (saveThread) {
			cache.put(storeName + key, value);
		}
	}

	/**
	 * Follows the same flow as getInt with long parsing; for example, a cached Integer 5 comes
	 * back as 5L through its string form.
	 */
	public static long getLong(String storeName, String version, String key, long defaultValue) {

		Long ret = null;
		try {

			Object o = null;

			if ((o = cache.get(storeName + key)) != null) {
				return Long.parseLong(o.toString());
			}

			ret = (Long) loadOrDefault(storeName, version, key, new Long(defaultValue));
			cachePut(storeName, key, ret);

		} catch (Exception ex) {
			GameShell.getLogger().error("Error while load Long parameter: " + key);
		}
		return (ret == null) ? defaultValue : ret.longValue();
	}

	/**
	 * With inCache false, any older cache entry for this key stays, so getString can keep
	 * returning it after this write is stored.
	 */
	public static void setString(String storeName, String version, String key, String value, boolean inCache) {

		enqueueWrite(storeName, version, key, value, inCache);
	}

	public static String getString(String storeName, String version, String key, String defaultValue) {
		String val = null;
		if ((val = (String) cache.get(storeName + key)) != null) {
			return val;
		}
		// A null default becomes "" because loadOrDefault picks the read by the default's class
		// and throws IllegalArgumentException on null.
		String ret = (String) loadOrDefault(storeName, version, key, defaultValue == null ? "" : defaultValue);
		cachePut(storeName, key, ret);
		return ret;
	}

	public static void setBoolean(String storeName, String version, String key, boolean value, boolean inCache) {
		enqueueWrite(storeName, version, key, value ? Boolean.TRUE : Boolean.FALSE, inCache);
	}

	/**
	 * inCache only controls whether a freshly loaded value is cached. A cached entry is returned
	 * either way.
	 */
	public static boolean getBoolean(String storeName, String version, String key, boolean defaultValue, boolean inCache) {

		boolean ret = defaultValue;

		Boolean val = null;

		if (cache.containsKey(storeName + key) && (val = (Boolean) cache.get(storeName + key)) != null) {
			return val.booleanValue();
		}

		ret = ((Boolean) loadOrDefault(storeName, version, key, defaultValue ? Boolean.TRUE : Boolean.FALSE)).booleanValue();

		if (inCache) {
			cachePut(storeName, key, ret ? Boolean.TRUE : Boolean.FALSE);
		}
		return ret;
	}

	public static byte[] getBytes(String storeName, String version, String key) {

		if (cache.containsKey(storeName + key)) {
			// not null
			return (byte[]) cache.get(storeName + key);
		}

		// The empty-array default makes loadOrDefault take the byte[] branch. A null result is
		// returned but not cached, since Hashtable rejects null values.
		byte[] value = (byte[]) loadOrDefault(storeName, version, key, new byte[0]);

		if (value != null) {
			cachePut(storeName, key, value);
		}
		return value;

	}

	public static void setBytes(String storeName, String version, String key, byte[] value) {
		// The array reference itself is cached and queued, so changing the array after this call
		// changes what getBytes returns.
		enqueueWrite(storeName, version, key, value, true);
	}

	/**
	 * Holding the writer's monitor for the whole loop keeps the writer from taking any of these
	 * entries until all are queued; enqueueWrite re-enters the same monitor. Entries are queued in
	 * the Hashtable's enumeration order.
	 */
	public static void putAll(String storeName, String version, Hashtable values, boolean inCache) {
		if (values == null || values.size() == 0) {
			return;
		}

		synchronized (saveThread) {
			Enumeration keysEnum = values.keys();

			while (keysEnum.hasMoreElements()) {
				String key = (String) keysEnum.nextElement();
				enqueueWrite(storeName, version, key, values.get(key), inCache);
			}
		}
	}

	/**
	 * values maps each key to its default, and the default's class picks the typed read. Cached
	 * keys are copied as they are; the others are loaded, returned and cached. For example, {"a":
	 * Integer 0} with nothing cached yields {"a": the stored int, or 0}. An unsupported default
	 * class throws IllegalArgumentException.
	 */
	public static Hashtable getAll(String storeName, String version, Hashtable values) {
		if (values == null || values.size() == 0) {
			return new Hashtable();
		}

		Hashtable result = new Hashtable(values.size());

		Enumeration keysEnum = values.keys();

		while (keysEnum.hasMoreElements()) {
			String key = (String) keysEnum.nextElement();

			if (cache.containsKey(storeName + key)) {
				result.put(key, cache.get(storeName + key));
				continue;
			}

			Object loaded = loadOrDefault(storeName, version, key, values.get(key));

			result.put(key, loaded);
			cachePut(storeName, key, loaded);

		}
		return result;
	}

	public static void setLocaleName(String localeName) {
		// The accessors below all use SETTINGS_STORE_NAME with version "1.0.0". A getter and its
		// setter must use the same key string.
		enqueueWrite(SETTINGS_STORE_NAME, "1.0.0", "localeName", localeName, true);
	}

	public static String getLocaleName() {
		return getString(SETTINGS_STORE_NAME, "1.0.0", "localeName", Localizer.getDefaultLocale());
	}

	public static boolean isLocaleSelected() {
 		return getBoolean(SETTINGS_STORE_NAME, "1.0.0", "localeIsSelected", false, true);
	}

	public static void markLocaleSelected() {
		setBoolean(SETTINGS_STORE_NAME, "1.0.0", "localeIsSelected", true, true);
	}

	public static void setSavedNick(String locationName) {
		setString(SETTINGS_STORE_NAME, "1.0.0", "locplname", locationName, true);
	}

	public static String getSavedNick() {
		return getString(SETTINGS_STORE_NAME, "1.0.0", "locplname", AppConfig.playerName);
	}

	public static void setLogin(String login) {
		setString(SETTINGS_STORE_NAME, "1.0.0", "login", login, true);
	}

	public static void clearShowProfileAfterLogin() {
		// Written with inCache false, so the cache is not updated. isShowProfileAfterLogin then
		// reads the store unless the key is already cached, and may see the old value while this
		// write is still queued.
		setBoolean(SETTINGS_STORE_NAME, "1.0.0", "showProfileAfterLogin", false, false);
	}

	public static boolean isShowProfileAfterLogin() {
		return getBoolean(SETTINGS_STORE_NAME, "1.0.0",
				"showProfileAfterLogin", false, false);
	}

	public static void setProfileAfterLogin(boolean profile) {
		setBoolean(SETTINGS_STORE_NAME, "1.0.0", "setProfileAfterLogin", profile, false);
	}

	public static boolean isSetProfileAfterLogin() {
		return getBoolean(SETTINGS_STORE_NAME, "1.0.0",
				"setProfileAfterLogin", false, false);
	}

	public static String getLogin() {
		return getString(SETTINGS_STORE_NAME, "1.0.0", "login", "");
	}

	public static String getAuthMethod() {
		return getString(SETTINGS_STORE_NAME, "1.0.0", "authMethod", "");
	}

	public static String getCaptchaString() {
		return getString(SETTINGS_STORE_NAME, "1.0.0", "captchaString", "");
	}

	public static void setPassword(String password) {
		setString(SETTINGS_STORE_NAME, "1.0.0", "password", password, true);
	}

	public static void setAuthMethod(String authMethod) {
		setString(SETTINGS_STORE_NAME, "1.0.0", "authMethod", authMethod, true);
	}

	public static void setCaptchaString(String captchaString) {
		setString(SETTINGS_STORE_NAME, "1.0.0", "captchaString", captchaString, true);
	}

	public static void setRegistrationPassword(String password) {
		setString(SETTINGS_STORE_NAME, "1.0.0", "registrationpassword",
				password, true);
	}

	public static String getRegistrationPassword() {
		return getString(SETTINGS_STORE_NAME, "1.0.0", "registrationpassword", "");
	}

	public static String getPassword() {
		return getString(SETTINGS_STORE_NAME, "1.0.0", "password", "");
	}

	public static void setServer(String server) {
		setString(SETTINGS_STORE_NAME, "1.0.0", "server", server, true);
	}

	public static String getServer() {
		return getString(SETTINGS_STORE_NAME, "1.0.0", "server", AppConfig.serverHost);
	}

	public static void setPort(String port) {
		setString(SETTINGS_STORE_NAME, "1.0.0", "port", port, true);
	}

	public static String getPort() {
		return getString(SETTINGS_STORE_NAME, "1.0.0", "port", "7670");
	}

	public static boolean isLight() {
		// When nothing is stored, the result depends on the platform.
		boolean defaultValue = AppConfig.isAndroidPlatform();
		return getBoolean(SETTINGS_STORE_NAME, "1.0.0", "light", defaultValue, true);
	}

	public static String getUpdateVersion() {
		return getString(SETTINGS_STORE_NAME, "1.0.0", "updateVersion", "");
	}

	public static void setUpdateVersion(String version) {
		setString(SETTINGS_STORE_NAME, "1.0.0", "updateVersion", version, true);
	}

	public static String getUpdateURL() {
		return getString(SETTINGS_STORE_NAME, "1.0.0", "updateURL", "");
	}

	public static void setUpdateURL(String url) {
		setString(SETTINGS_STORE_NAME, "1.0.0", "updateURL", url, true);
	}

	/**
	 * Opens, reads and closes the store under the per-store lock, so it does not interleave with
	 * writeRecord on the same store. The branch follows the default's runtime class; for example,
	 * Long 0 calls rms.getLong(key, 0) and wraps the result. Any other class, or null, throws
	 * IllegalArgumentException.
	 */
	private static Object loadOrDefault(String storeName, String version, String key, Object defaultValue) {
		Object value = null;
		synchronized (lockFor(storeName)) {
			RmsRecordStore rms = openStore(storeName, version);

			if (defaultValue instanceof Boolean) {
				value = rms.getBoolean(key, ((Boolean) defaultValue).booleanValue()) ? Boolean.TRUE : Boolean.FALSE;
			} else if (defaultValue instanceof Integer) {
				value = new Integer(rms.getInt(key, ((Integer) defaultValue).intValue()));
			} else if (defaultValue instanceof Long) {
				value = new Long(rms.getLong(key, ((Long) defaultValue).longValue()));
			} else if (defaultValue instanceof String) {
				value = rms.getString(key, (String) defaultValue);
			} else if (defaultValue instanceof byte[]) {
				value = rms.getBytes(key, (byte[]) defaultValue);
			} else if (defaultValue instanceof Byte) {
				value = new Byte(rms.getByte(key, ((Byte) defaultValue).byteValue()));
			} else {
				throw new IllegalArgumentException("Unsupported value's type");
			}

			rms.close();
		}
		return value;
	}

	/**
	 * Returns one shared KeyValueStore per storeName + version. It is created on first request
	 * under Lock's monitor, so concurrent first callers get the same instance.
	 */
	private static KeyValueStore openCachedStore(String storeName, String version) {
		synchronized (Lock.getMonitor()) {
			String fullName = storeName + version;
			KeyValueStore kStore = (KeyValueStore) stores.get(fullName);

			if (kStore == null) {
				kStore = new KeyValueStore(storeName, version);
				stores.put(fullName, kStore);

			}
			return kStore;
		}
	}

	public static KeyValueStore settingsStore() {
		return openCachedStore(SETTINGS_STORE_NAME, "1.0.0");
	}

	public static KeyValueStore getStore() {
		return openCachedStore(MESSAGES_STORE_NAME, "1.0.0");
	}

	/**
	 * Loads list of object from key-value store.
	 * 
	 * @param theRms
	 *            KeyValueStore with loaded objects.
	 * @param listName
	 *            List's name to load.
	 * @param template
	 *            An object-template for read objects of T type from the store.
	 *            This object must be an instance of corresponding class.
	 * @return Vector with loaded objects of T type.
	 */
	public static Vector getStringList(KeyValueStore theRms, String listName,
			Object template) {

		new StringBuffer().append("loadListFromRMS").append(listName).toString();
		// A list is kept as a count under listName + "Num" and items under listName + index. For
		// listName "msg" with count 3, the items are "msg0", "msg1" and "msg2".
		Hashtable values = new Hashtable();
		int size = ((Integer) theRms.get(listName + "Num", new Integer(0)))
				.intValue();
		Vector list = new Vector(size);

		if (size > 0) {
			for (int i = 0; i < size; i++) {
				// Each index key is seeded with template and the map is handed to readAll. Items
				// are then read back from the same map, so a key that readAll leaves untouched
				// yields template itself.
				values.put(listName + i, template);
			}
			theRms.readAll(values);

			for (int i = 0; i < size; i++) {
				Object obj = values.get(listName + i);
				// Empty strings are the removal marks written by saveList and clearList, so they
				// are dropped. The result can therefore be shorter than the stored count.
				if (obj instanceof String && ((String) obj).length() == 0) {
					System.out.println(new StringBuffer().append("[RmsStore] empty string value, skipping (").append(listName).append(")").toString());
					continue;
				}
				list.addElement(obj);
			}
		}
		new StringBuffer().append("loadListFromRMS").append(listName).toString();
		new StringBuffer().append("loadListFromRMS").append(listName).toString();
		return list;
	}

	private static void appendList(KeyValueStore store, String listName,
			Vector list) {
		new StringBuffer().append("AddValuesToListInRMS").append(listName).toString();
		// New items go after the current count, and the count is raised in the same writeAll. For
		// count 2 and three items, the keys are name2, name3 and name4, and Num becomes 5.
		int oldSize = ((Integer) store.get(listName + "Num", new Integer(0)))
				.intValue();
		Hashtable toWrite = new Hashtable();
		for (int i = 0; i < list.size(); i++) {
			toWrite.put(listName + (oldSize + i), list.elementAt(i));
		}
		toWrite.put(listName + "Num", new Integer(oldSize + list.size()));
		store.writeAll(toWrite);
		new StringBuffer().append("AddValuesToListInRMS").append(listName).toString();
		new StringBuffer().append("AddValuesToListInRMS").append(listName).toString();
	}

	/**
	 * Add object t to list with key <listName> in specified KeyValueStore.
	 * 
	 * @param store
	 *            KeyValueStore to which object appending.
	 * @param listName
	 *            Name of list to which object appending.
	 * @param t
	 *            Object to append.
	 */
	public static void appendItem(KeyValueStore store, String listName, Object t) {
		Vector list = new Vector(1);
		list.addElement(t);
		appendList(store, listName, list);
	}

	/**
	 * Replaces the whole list. For example, old count 5 with two items writes name0 and name1,
	 * blanks name2 to name4 and sets Num to 2. The blanking loop and the item loop cover disjoint
	 * indexes, so the unordered Hashtable loses no entry.
	 */
	public static void saveList(KeyValueStore targetStore, String listName,
			Vector list) {
		int oldSize = ((Integer) targetStore.get(listName + "Num", new Integer(
				0))).intValue();
		Hashtable toWrite = new Hashtable();
		for (int i = list.size(); i < oldSize; i++) {
			toWrite.put(listName + i, ""); // empty string marks a removed
											// value; loadList skips it
		}
		for (int i = 0; i < list.size(); i++) {
			toWrite.put(listName + i, list.elementAt(i));
		}
		toWrite.put(listName + "Num", new Integer(list.size()));
		targetStore.writeAll(toWrite);
	}

	/**
	 * Sets the count to 0 and blanks every old index in a single writeAll.
	 */
	public static void clearList(KeyValueStore targetStore, String listName) {
		int oldSize = ((Integer) targetStore.get(listName + "Num", new Integer(
				0))).intValue();
		Hashtable toClear = new Hashtable();
		toClear.put(listName + "Num", new Integer(0));
		for (int i = 0; i < oldSize; i++) {
			// empty string marks a removed value
			toClear.put(listName + i, "");
		}
		targetStore.writeAll(toClear);
	}

	/**
	 * These accessors read and write through the shared KeyValueStore from settingsStore() rather
	 * than through the typed get/set methods above.
	 */
	public static boolean isAgreementAccepted() {
		return ((Boolean) settingsStore().get("agreement", Boolean.FALSE))
				.booleanValue();
	}

	public static void acceptAgreement() {
		settingsStore().put("agreement", Boolean.TRUE);
	}

	public static String getInviterNick() {
		return (String) settingsStore().get("inviternick", "");
	}

	public static void markFirstLaunchGreetingsShown() {
		settingsStore().put("isFirstLaunchGreetingsShown", Boolean.TRUE);
	}

	public static void setLoginsAmount(int loginsAmount) {
		settingsStore().put("loginsAmount", new Integer(loginsAmount));
	}

	public static int getLoginsAmount() {
		return ((Integer) settingsStore().get("loginsAmount", new Integer(0)))
				.intValue();
	}

	public static String getPaymentSystemName() {
		return (String) settingsStore().get("paymentSystemName", "");
	}

	/**
	 * Runs on the writer thread for each queued PendingWrite and holds the per-store lock, so
	 * loads of the same store wait. A null key with a null value reinitializes the whole store,
	 * and a null value alone removes the key. A supported type goes to its matching setter; any
	 * other type writes nothing and the store is just closed.
	 */
	static void writeRecord(String storeName, String version, String key, Object value) {
		synchronized (lockFor(storeName)) {
			RmsRecordStore rms = openStore(storeName, version);

			if (key == null && value == null) {

				new StringBuffer().append("deleteRMSInner/reinitDataStore()")
						.append(storeName).toString();
				rms.reinitStore();
				new StringBuffer().append("deleteRMSInner/reinitDataStore()")
						.append(storeName).toString();
				new StringBuffer().append("deleteRMSInner/rms.close()")
						.append(storeName).toString();
				rms.close();
				new StringBuffer().append("deleteRMSInner/rms.close()")
						.append(storeName).toString();

				new StringBuffer().append("deleteRMSInner/reinitDataStore()")
						.append(storeName).toString();
				new StringBuffer().append("deleteRMSInner/rms.close()")
						.append(storeName).toString();

			} else if (value instanceof Boolean) {
				rms.setBoolean(key, ((Boolean) value).booleanValue());
			} else if (value instanceof Integer) {
				rms.setInt(key, ((Integer) value).intValue());
			} else if (value instanceof Long) {
				rms.setLong(key, ((Long) value).longValue());
			} else if (value instanceof String) {
				rms.setString(key, (String) value);
			} else if (value instanceof byte[]) {
				rms.setBytes(key, (byte[]) value);
			} else if (value instanceof Byte) {
				rms.setByte(key, ((Byte) value).byteValue());
			} else if (value == null) {
				rms.remove(key);
			}

			rms.close();
		}
	}

	/**
	 * Returns the live table, so changes made through it skip the writer's monitor that cachePut
	 * takes.
	 */
	public static Hashtable getCache() {
		return cache;
	}

	/**
	 * Reads straight from the store, neither checking nor filling the cache.
	 */
	public static Object loadValue(String storeName, String version, String key, Object defValue) {
		return loadOrDefault(storeName, version, key, defValue);
	}

	public static void putCached(String storeName, String key, Object value) {
		cachePut(storeName, key, value);
	}

	/**
	 * Queues a write without touching the cache, so readers keep getting any cached value for the
	 * key.
	 */
	public static void setDeferred(String storeName, String version, String key, Object value) {
		enqueueWrite(storeName, version, key, value, false);
	}
}
