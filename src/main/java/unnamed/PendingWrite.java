/*
 * Holds one queued setting write: its target store, version, key and value.
 */
package unnamed;

public final class PendingWrite {
	public String storeName;
	public String version;
	public String key;
	public Object value;
}
