/*
 * Keeps recent log lines in memory while echoing them to the console, and can write the kept lines
 * to a file through the device file connection API. Debug and error both go through writeLine,
 * which numbers and stamps each line. saveToFile logs its own steps through debug, so those lines
 * are also in the buffer it writes.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

public final class MemoryLogger implements Logger {
	public Vector entries;

	private StringBuffer lineBuffer;

	private int lineCount;

	public MemoryLogger() {
		super();
		entries = new Vector();
		lineBuffer = new StringBuffer();
		lineCount = 0;
	}

	/**
	 * Prefixes each line with '#', the running line number, a space, the thread name, '>', the
	 * level tag and the bracketed time, giving e.g. "#7 main>[D][time]text".
	 */
	private void writeLine(PrintStream out, String text, String logChar) {
		lineBuffer.setLength(0);
		lineBuffer.append('#');
		lineBuffer.append(lineCount);
		lineBuffer.append(' ');
		lineCount += 1;
		lineBuffer.append(Thread.currentThread().getName());
		lineBuffer.append('>');
		lineBuffer.append(logChar);
		String time = IntArrayUtils.formatTimestamp(System.currentTimeMillis());
		lineBuffer.append('[');
		lineBuffer.append(time);
		lineBuffer.append(']');
		if (lineBuffer.length() > 0) {
			lineBuffer.append(text);
			text = lineBuffer.toString();
			lineBuffer.setLength(0);
		}
		// At most 250 lines are kept; adding the 251st drops the oldest one first.
		while (entries.size() >= 250) {
			entries.removeElementAt(0);
		}
		entries.addElement(text);
		out.println(text);
	}

	public final void debug(String debugMessage) {
		writeLine(System.out, debugMessage, "[D]");
	}

	public final void error(String errorMessage) {
		writeLine(System.err, errorMessage, "[E]");
	}

	private static Vector toVector(Enumeration enumeration) {
		Vector vector = new Vector();
		while (enumeration.hasMoreElements()) {
			vector.addElement(enumeration.nextElement());
		}
		return vector;
	}

	public final String saveToFile(String filename) {
		try {
			final String sep = System.getProperty("file.separator");
			debug("file.separator='" + sep + "'");
			Enumeration roots = FileSystemRegistry.listRoots();
			while (roots.hasMoreElements()) {
				debug("root: " + roots.nextElement());
			}

			// Prefers the memory-card directory property. When that is unset, the first listed
			// file-system root is used behind a file: prefix built from three separators, and an
			// empty root list makes elementAt throw into the catch below.
			String root = System.getProperty("fileconn.dir.memorycard");
			debug("root = " + root);
			if (root == null) {
				root = "file:" + sep + sep + sep
					+ ((String) toVector(FileSystemRegistry.listRoots())
						.elementAt(0));
			}
			debug("root = " + root);
			StringBuffer file = new StringBuffer(root + filename);

			// When the separator is not '/', every '/' in the URL is rewritten to it, including
			// any '/' in the filename.
			if (sep != null && !sep.equals("/")) {
				for (int i = 0; i < file.length(); i++) {
					if (file.charAt(i) == '/') {
						file.setCharAt(i, sep.charAt(0));
					}
				}
			}

			debug("opening file: " + file);
			FileConnection connection = (FileConnection) Connector
				.open(file.toString());

			// An existing file is deleted first, so create() never meets an existing file.
			if (connection.exists()) {
				debug("deleting old file: " + file);
				connection.delete();
			}

			debug("creating file: " + file);
			connection.create();
			debug("opening data output stream");
			DataOutputStream dos = connection.openDataOutputStream();

			debug("writing log");
			for (int i = 0; i < entries.size(); i++) {
				byte[] b = ((String) entries.elementAt(i)).getBytes("UTF-8");
				dos.write(b, 0, b.length);
				dos.write('\n');
			}
			dos.flush();
			dos.close();
			debug("closing data output stream");
			connection.close();
			debug("all done");
			return "Log was successfully saved to " + filename;
		} catch (Throwable t) {
			error("Error storing log to file: " + t);
			return "Error storing log to " + filename + ": " + t;
		}
	}

	public final String toString() {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < entries.size(); i++) {
			b.append(entries.elementAt(i));
			b.append("\n");
		}
		return b.toString();
	}
}
