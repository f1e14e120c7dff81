package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;

/** Reads the device part of boot.irf: count sound clips, each UTF mime type, int length, bytes; hands them to Navigator. */
public final class ScreenBuilder {

	public static void build(Display display, String deviceModel, String screenSize, DataInputStream in, int count) throws IOException {
		GameShell.getLogger().debug("device setup for " + deviceModel + " " + screenSize + ", sounds: " + count);
		String[] types = new String[count];
		byte[][] sounds = new byte[count][];
		for (int i = 0; i < count; i++) {
			types[i] = in.readUTF();
			sounds[i] = new byte[in.readInt()];
			in.readFully(sounds[i]);
		}
		Navigator.init(display, types, sounds);
	}
}
