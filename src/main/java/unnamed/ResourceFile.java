package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;

/** A jar resource container (.irf): int count, count x {UTF name, int length}, then the entries' data in that order. */
public final class ResourceFile {
	private final byte[] data;
	private final String[] names;
	private final int[] offsets;
	private final int[] lengths;

	public ResourceFile(String path) {
		try {
			InputStream in = getClass().getResourceAsStream(path);
			if (in == null) {
				throw new RuntimeException("resource not found: " + path);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			data = out.toByteArray();

			ByteArrayInputStream bytes = new ByteArrayInputStream(data);
			DataInputStream header = new DataInputStream(bytes);
			int count = header.readInt();
			names = new String[count];
			offsets = new int[count];
			lengths = new int[count];
			for (int i = 0; i < count; i++) {
				names[i] = header.readUTF();
				lengths[i] = header.readInt();
			}
			int offset = data.length - bytes.available();
			for (int i = 0; i < count; i++) {
				offsets[i] = offset;
				offset += lengths[i];
			}
			if (offset > data.length) {
				throw new RuntimeException("truncated resource file: " + path);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException("can't read " + path + ": " + e);
		}
	}

	public final String[] getEntryNames() {
		String[] copy = new String[names.length];
		System.arraycopy(names, 0, copy, 0, names.length);
		return copy;
	}

	public final DataInputStream openEntry(int index) {
		return new DataInputStream(new ByteArrayInputStream(data, offsets[index], lengths[index]));
	}

	public final DataInputStream open(String name) {
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(name)) {
				return openEntry(i);
			}
		}
		throw new RuntimeException("no entry " + name);
	}
}
