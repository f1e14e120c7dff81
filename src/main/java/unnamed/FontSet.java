package unnamed;

import javax.microedition.lcdui.Graphics;

/** A bitmap font made of up to three ImageFont charsets; each char is drawn from the charset that holds it. */
public abstract class FontSet {
	protected ImageFont[] fonts = new ImageFont[3];
	protected int fontCount;
	protected ImageFont currentFont;

	private ImageFont fontFor(char c) {
		for (int i = 0; i < this.fontCount; i++) {
			if (this.fonts[i].isInRange(c)) {
				return this.fonts[i];
			}
		}
		return this.currentFont;
	}

	public int getCharWidth(char c) {
		ImageFont f = fontFor(c);
		return f != null ? f.getCharWidth(c) : 0;
	}

	public int getCharHeight(char c) {
		ImageFont f = fontFor(c);
		return f != null ? f.cellHeight : 0;
	}

	public int getAscent() {
		return getHeight();
	}

	public int getHeight() {
		int height = 0;
		for (int i = 0; i < this.fontCount; i++) {
			if (this.fonts[i].cellHeight > height) {
				height = this.fonts[i].cellHeight;
			}
		}
		return height;
	}

	public int getStringWidth(String str) {
		if (str == null) {
			return 0;
		}
		return getSubstringWidth(str, 0, str.length());
	}

	/** Width of the chars from offset up to (not including) limit. */
	public int getSubstringWidth(String str, int offset, int limit) {
		int width = 0;
		for (int i = offset; i < limit; i++) {
			width += getCharWidth(str.charAt(i));
		}
		return width;
	}

	public int getBufferWidth(StringBuffer buffer, int offset, int limit) {
		int width = 0;
		for (int i = offset; i < limit; i++) {
			width += getCharWidth(buffer.charAt(i));
		}
		return width;
	}

	public int getStringHeight(String s) {
		return getHeight();
	}

	public void drawChar(Graphics g, int x, int y, char c) {
		ImageFont f = fontFor(c);
		if (f != null) {
			f.drawChar(g, x, y, c);
		}
	}

	public void drawString(Graphics g, int x, int y, int anchor, String str) {
		drawSubstring(g, alignX(getStringWidth(str), x, anchor), alignY(y, anchor), str, 0, str.length());
	}

	public void drawBuffer(Graphics g, int x, int y, StringBuffer str) {
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			drawChar(g, x, y, c);
			x += getCharWidth(c);
		}
	}

	public void drawSubstring(Graphics g, int x, int y, String str, int offset, int limit) {
		for (int i = offset; i < limit; i++) {
			char c = str.charAt(i);
			drawChar(g, x, y, c);
			x += getCharWidth(c);
		}
	}

	/** The left edge of a text of the given width anchored at x (lcdui anchors). */
	protected static int alignX(int width, int x, int anchor) {
		if ((anchor & Graphics.HCENTER) != 0) {
			return x - width / 2;
		}
		if ((anchor & Graphics.RIGHT) != 0) {
			return x - width;
		}
		return x;
	}

	/** The top edge of a line anchored at y (lcdui anchors). */
	protected int alignY(int y, int anchor) {
		if ((anchor & Graphics.BASELINE) != 0) {
			return y - getAscent();
		}
		if ((anchor & Graphics.BOTTOM) != 0) {
			return y - getHeight();
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			return y - getHeight() / 2;
		}
		return y;
	}
}
