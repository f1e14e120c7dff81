package unnamed;

import javax.microedition.lcdui.Graphics;

/** The strip at the bottom of a layer that carries its soft keys. */
public final class SoftKeyBar {
	public static Style background;

	public static int getHeight() {
		return background != null ? background.getHeight() : 0;
	}

	public static void paint(Graphics g, int x, int y, int width, int height) {
		if (background != null) {
			Text.drawBackgroundTiled(g, new Rect(x, y, width, height), background);
		} else {
			Text.fillRect(g, x, y, width, height, 0x103958);
		}
	}
}
