package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/** One RMS record store as typed key/value pairs: each record is UTF key, byte type, value; key "#version" holds the store version. */
public final class RmsRecordStore {
	private static final String VERSION_KEY = "#version";
	private static final byte BOOLEAN = 1;
	private static final byte BYTE = 2;
	private static final byte INT = 3;
	private static final byte LONG = 4;
	private static final byte STRING = 5;
	private static final byte BYTES = 6;

	private final String storeName;
	private final String version;
	private RecordStore store;
	private Hashtable recordIds = new Hashtable();

	public RmsRecordStore(String storeName, String version) {
		this.storeName = storeName;
		this.version = version;
		try {
			open();
			if (!version.equals(getString(VERSION_KEY, version))) {
				reinitStore();
			} else if (!recordIds.containsKey(VERSION_KEY)) {
				setString(VERSION_KEY, version);
			}
		} catch (Exception e) {
			GameShell.getLogger().error("can't open record store " + storeName + ": " + e);
		}
	}

	private void open() throws Exception {
		store = RecordStore.openRecordStore(storeName, true);
		recordIds.clear();
		RecordEnumeration records = store.enumerateRecords(null, null, false);
		while (records.hasNextElement()) {
			int id = records.nextRecordId();
			byte[] record = store.getRecord(id);
			if (record != null) {
				String key = new DataInputStream(new ByteArrayInputStream(record)).readUTF();
				recordIds.put(key, new Integer(id));
			}
		}
		records.destroy();
	}

	public final void reinitStore() {
		try {
			close();
			RecordStore.deleteRecordStore(storeName);
		} catch (Exception e) {
		}
		try {
			open();
			setString(VERSION_KEY, version);
		} catch (Exception e) {
			GameShell.getLogger().error("can't recreate record store " + storeName + ": " + e);
		}
	}

	public final void close() {
		if (store != null) {
			try {
				store.closeRecordStore();
			} catch (Exception e) {
			}
			store = null;
		}
	}

	private DataInputStream read(String key, byte type) {
		Integer id = (Integer) recordIds.get(key);
		if (id == null || store == null) {
			return null;
		}
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(id.intValue())));
			in.readUTF();
			return in.readByte() == type ? in : null;
		} catch (Exception e) {
			return null;
		}
	}

	private DataOutputStream out;
	private ByteArrayOutputStream bytes;

	private DataOutputStream begin(String key, byte type) throws Exception {
		bytes = new ByteArrayOutputStream();
		out = new DataOutputStream(bytes);
		out.writeUTF(key);
		out.writeByte(type);
		return out;
	}

	private void commit(String key) {
		if (store == null) {
			return;
		}
		try {
			out.flush();
			byte[] record = bytes.toByteArray();
			Integer id = (Integer) recordIds.get(key);
			if (id != null) {
				store.setRecord(id.intValue(), record, 0, record.length);
			} else {
				recordIds.put(key, new Integer(store.addRecord(record, 0, record.length)));
			}
		} catch (Exception e) {
			GameShell.getLogger().error("can't write " + key + " to " + storeName + ": " + e);
		}
	}

	public final boolean getBoolean(String key, boolean defaultValue) {
		try {
			DataInputStream in = read(key, BOOLEAN);
			return in != null ? in.readBoolean() : defaultValue;
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public final byte getByte(String key, byte defaultValue) {
		try {
			DataInputStream in = read(key, BYTE);
			return in != null ? in.readByte() : defaultValue;
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public final int getInt(String key, int defaultValue) {
		try {
			DataInputStream in = read(key, INT);
			return in != null ? in.readInt() : defaultValue;
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public final long getLong(String key, long defaultValue) {
		try {
			DataInputStream in = read(key, LONG);
			return in != null ? in.readLong() : defaultValue;
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public final String getString(String key, String defaultValue) {
		try {
			DataInputStream in = read(key, STRING);
			return in != null ? in.readUTF() : defaultValue;
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public final byte[] getBytes(String key, byte[] defaultValue) {
		try {
			DataInputStream in = read(key, BYTES);
			if (in == null) {
				return defaultValue;
			}
			byte[] value = new byte[in.readInt()];
			in.readFully(value);
			return value;
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public final void setBoolean(String key, boolean value) {
		try {
			begin(key, BOOLEAN).writeBoolean(value);
			commit(key);
		} catch (Exception e) {
		}
	}

	public final void setByte(String key, byte value) {
		try {
			begin(key, BYTE).writeByte(value);
			commit(key);
		} catch (Exception e) {
		}
	}

	public final void setInt(String key, int value) {
		try {
			begin(key, INT).writeInt(value);
			commit(key);
		} catch (Exception e) {
		}
	}

	public final void setLong(String key, long value) {
		try {
			begin(key, LONG).writeLong(value);
			commit(key);
		} catch (Exception e) {
		}
	}

	public final void setString(String key, String value) {
		try {
			begin(key, STRING).writeUTF(value);
			commit(key);
		} catch (Exception e) {
		}
	}

	public final void setBytes(String key, byte[] value) {
		try {
			DataOutputStream o = begin(key, BYTES);
			o.writeInt(value.length);
			o.write(value);
			commit(key);
		} catch (Exception e) {
		}
	}

	public final void remove(String key) {
		Integer id = (Integer) recordIds.remove(key);
		if (id != null && store != null) {
			try {
				store.deleteRecord(id.intValue());
			} catch (Exception e) {
			}
		}
	}
}
