package unnamed;

import javax.microedition.lcdui.Displayable;

/** The runtime's entry points for the MIDlet and the lcdui screens: the lock, screen width, repaint, showing a Displayable. */
public final class SyncLock {
	public static Object getLock() {
		return Lock.getMonitor();
	}

	public static int getScreenWidth() {
		return Lock.getScreenWidth();
	}

	public static void requestRepaint() {
		Lock.repaintAll();
	}

	public static void show(Displayable d) {
		Lock.show(d);
	}

	public static void restoreDisplay() {
		Lock.goBack();
	}

	/** The item and its children, one per line, indented by depth (for the log). */
	public static String describe(Item2 item) {
		StringBuffer sb = new StringBuffer();
		describe(item, 0, sb);
		return sb.toString();
	}

	private static void describe(Item2 item, int depth, StringBuffer sb) {
		for (int i = 0; i < depth; i++) {
			sb.append("  ");
		}
		sb.append(item).append('\n');
		for (int i = 0; i < item.getChildCount(); i++) {
			Item2 child = item.getChildAt(i);
			if (child != null) {
				describe(child, depth + 1, sb);
			}
		}
	}
}
