package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Drawing, clipping and small number/text helpers that the widgets share. */
public final class Text {
	private static final Vector clipStack = new Vector();
	private static boolean blending;

	public static int min(int a, int b) {
		return a < b ? a : b;
	}

	public static int max(int a, int b) {
		return a > b ? a : b;
	}

	/** The value kept within 0..max. */
	public static int clamp(int value, int max) {
		return value < 0 ? 0 : (value > max ? max : value);
	}

	public static long clamp(long value, long max) {
		return value < 0 ? 0 : (value > max ? max : value);
	}

	public static int percent(int value, int range) {
		return value * 100 / range;
	}

	public static int compareInt(int a, int b) {
		return a < b ? -1 : (a > b ? 1 : 0);
	}

	public static int compareLong(long a, long b) {
		return a < b ? -1 : (a > b ? 1 : 0);
	}

	public static String quote(String s) {
		return s == null ? "null" : "\"" + s + "\"";
	}

	public static String trimText(String s) {
		return s == null ? "" : s.trim();
	}

	/** Marks a text as a bold part of a Label ("<b>...</b>"). */
	public static String highlight(String s) {
		return "<b>" + s + "</b>";
	}

	/** Sorts a container's children by the comparator and lays them out again. */
	public static void sortAndRefresh(LayoutContainer list, Listener comparator) {
		int count = list.getChildCount();
		int[] order = new int[count];
		for (int i = 0; i < count; i++) {
			order[i] = i;
		}
		for (int i = 1; i < count; i++) {
			int index = order[i];
			Object item = list.getChildAt(index);
			int j = i - 1;
			while (j >= 0 && comparator.compare(list.getChildAt(order[j]), item) > 0) {
				order[j + 1] = order[j];
				j--;
			}
			order[j + 1] = index;
		}
		list.reorderChildren(order);
	}

	/** Whether the item still hangs below the given view. */
	public static boolean isAttachedTo(Item2 view, Item2 item) {
		for (Item2 p = item; p != null; p = p.getParent()) {
			if (p == view) {
				return true;
			}
		}
		return false;
	}

	/** Whether a pointer drag is under way (children then keep their state). */
	public static boolean isBusy() {
		return Lock.isBusy();
	}

	/** Turns alpha blending of the ARGB fill colours on or off. */
	public static void setActive(boolean active) {
		blending = active;
	}

	public static Image scaleImage(Image src, int width, int height) {
		int sw = src.getWidth();
		int sh = src.getHeight();
		if (width <= 0) {
			width = sw;
		}
		if (height <= 0) {
			height = sh * width / sw;
		}
		if (width == sw && height == sh) {
			return src;
		}
		int[] in = new int[sw * sh];
		src.getRGB(in, 0, sw, 0, 0, sw, sh);
		int[] out = new int[width * height];
		for (int y = 0; y < height; y++) {
			int row = (y * sh / height) * sw;
			for (int x = 0; x < width; x++) {
				out[y * width + x] = in[row + x * sw / width];
			}
		}
		return Image.createRGBImage(out, width, height, true);
	}

	// ---- clipping

	public static void pushClip(Graphics g) {
		clipStack.addElement(new int[]{g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight(), g.getColor()});
	}

	public static void popClip(Graphics g) {
		int[] c = (int[]) clipStack.lastElement();
		clipStack.removeElementAt(clipStack.size() - 1);
		g.setClip(c[0], c[1], c[2], c[3]);
	}

	/** Saves the clip and the colour. */
	public static void saveState(Graphics g) {
		pushClip(g);
	}

	public static void restoreState(Graphics g) {
		int[] c = (int[]) clipStack.lastElement();
		popClip(g);
		g.setColor(c[4]);
	}

	public static void clip(Graphics g, Rect r) {
		g.clipRect(r.getX(), r.getY(), r.width, r.height);
	}

	/** Clips to the rectangle; false when nothing of it is left to draw. */
	public static boolean clipToBounds(Graphics g, Rect r) {
		clip(g, r);
		return g.getClipWidth() > 0 && g.getClipHeight() > 0;
	}

	public static boolean isVisible(Graphics g, Rect r) {
		return r.getX() < g.getClipX() + g.getClipWidth() && r.getX() + r.width > g.getClipX()
				&& r.getY() < g.getClipY() + g.getClipHeight() && r.getY() + r.height > g.getClipY();
	}

	public static boolean isOutside(Graphics g, Rect r) {
		return !isVisible(g, r);
	}

	// ---- filling and outlines

	public static void fillRect(Graphics g, Rect r, int color) {
		fillRect(g, r.getX(), r.getY(), r.width, r.height, color);
	}

	/** A filled rectangle with rounded corners of the given arc (0: square). */
	public static void fillRect(Graphics g, Rect r, int color, int arc) {
		if (arc == 0) {
			fillRect(g, r, color);
		} else {
			g.setColor(color & 0xffffff);
			g.fillRoundRect(r.getX(), r.getY(), r.width, r.height, arc, arc);
		}
	}

	/** Fills with an RGB colour; while blending is on, an ARGB colour is drawn with its alpha. */
	public static void fillRect(Graphics g, int x, int y, int w, int h, int color) {
		int alpha = color >>> 24;
		if (blending && alpha != 0 && alpha != 0xff) {
			blend(g, x, y, w, h, color);
		} else {
			g.setColor(color & 0xffffff);
			g.fillRect(x, y, w, h);
		}
	}

	private static void blend(Graphics g, int x, int y, int w, int h, int argb) {
		if (w <= 0 || h <= 0) {
			return;
		}
		int[] pixels = new int[w * h];
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = argb;
		}
		drawPixels(g, pixels, x, y, w, h);
	}

	/** ARGB pixels drawn as an image: unlike drawRGB on some hosts, it keeps the translation, the clip and the alpha. */
	private static void drawPixels(Graphics g, int[] pixels, int x, int y, int w, int h) {
		g.drawImage(Image.createRGBImage(pixels, w, h, true), x, y, Graphics.TOP | Graphics.LEFT);
	}

	/** A rectangle outline. */
	public static void drawFrame(Graphics g, Rect r, int color) {
		draw(g, r.getX(), r.getY(), r.width, r.height, color);
	}

	public static void draw(Graphics g, int x, int y, int w, int h, int color) {
		g.setColor(color & 0xffffff);
		g.drawRect(x, y, w - 1, h - 1);
	}

	/** A filled box with an outline. */
	public static void draw(Graphics g, Rect r, int fill, int border) {
		fillRect(g, r, fill);
		drawFrame(g, r, border);
	}

	public static void drawBox(Graphics g, Rect r, int fill, int border) {
		draw(g, r, fill, border);
	}

	public static void drawBorder(Graphics g, Rect r, boolean border) {
		if (border) {
			drawFrame(g, r, 0x103958);
		}
	}

	/** A vertical gradient, top to middle to bottom, with an outline; alpha in percent (100 = opaque). */
	public static void drawGradientBox(Graphics g, int x, int y, int w, int h, int top, int middle, int bottom,
			int border, int alpha, int arc) {
		if (w <= 0 || h <= 0) {
			return;
		}
		int a = alpha >= 100 ? 0xff000000 : ((alpha * 255 / 100) << 24);
		int[] pixels = new int[w * h];
		int half = h / 2;
		for (int j = 0; j < h; j++) {
			int c = j < half ? mix(top, middle, j, half) : mix(middle, bottom, j - half, h - half);
			c = (c & 0xffffff) | a;
			for (int i = 0; i < w; i++) {
				pixels[j * w + i] = c;
			}
		}
		drawPixels(g, pixels, x, y, w, h);
		g.setColor(border & 0xffffff);
		if (arc == 0) {
			g.drawRect(x, y, w - 1, h - 1);
		} else {
			g.drawRoundRect(x, y, w - 1, h - 1, arc, arc);
		}
	}

	private static int mix(int from, int to, int step, int steps) {
		if (steps <= 0) {
			return from;
		}
		int r = ((from >> 16) & 0xff) + (((to >> 16) & 0xff) - ((from >> 16) & 0xff)) * step / steps;
		int gr = ((from >> 8) & 0xff) + (((to >> 8) & 0xff) - ((from >> 8) & 0xff)) * step / steps;
		int b = (from & 0xff) + ((to & 0xff) - (from & 0xff)) * step / steps;
		return (r << 16) | (gr << 8) | b;
	}

	public static void fillGradient(Graphics g, Rect r, int top, int middle, int bottom, int border) {
		drawGradientBox(g, r.getX(), r.getY(), r.width, r.height, top, middle, bottom, border, 100, 0);
	}

	// ---- sprites

	/** Draws a skin over the rectangle: 9 frames are a stretchable box, 3 frames a left/middle/right bar, else frame 0 tiled. */
	public static void draw(Graphics g, Rect r, Style skin) {
		int x = r.getX();
		int y = r.getY();
		int w = r.width;
		int h = r.height;
		int sw = skin.width;
		int sh = skin.height;
		pushClip(g);
		try {
			g.clipRect(x, y, w, h);
			if (skin.frameCount >= 9) {
				tile(g, skin, 4, x + sw, y + sh, w - 2 * sw, h - 2 * sh);
				tile(g, skin, 1, x + sw, y, w - 2 * sw, sh);
				tile(g, skin, 7, x + sw, y + h - sh, w - 2 * sw, sh);
				tile(g, skin, 3, x, y + sh, sw, h - 2 * sh);
				tile(g, skin, 5, x + w - sw, y + sh, sw, h - 2 * sh);
				skin.drawFrame(g, 0, x, y);
				skin.drawFrame(g, 2, x + w - sw, y);
				skin.drawFrame(g, 6, x, y + h - sh);
				skin.drawFrame(g, 8, x + w - sw, y + h - sh);
			} else if (skin.frameCount >= 3) {
				tile(g, skin, 1, x + sw, y, w - 2 * sw, h);
				skin.drawFrame(g, 0, x, y);
				skin.drawFrame(g, 2, x + w - sw, y);
			} else {
				tile(g, skin, 0, x, y, w, h);
			}
		} finally {
			popClip(g);
		}
	}

	private static void tile(Graphics g, Style skin, int frame, int x, int y, int w, int h) {
		if (w <= 0 || h <= 0 || skin.width <= 0 || skin.height <= 0) {
			return;
		}
		pushClip(g);
		try {
			g.clipRect(x, y, w, h);
			for (int j = y; j < y + h; j += skin.height) {
				for (int i = x; i < x + w; i += skin.width) {
					skin.drawFrame(g, frame, i, j);
				}
			}
		} finally {
			popClip(g);
		}
	}

	/** Fills the area with the sprite's current frame, tiled. */
	public static void fillStyled(Graphics g, int x, int y, int w, int h, Style style) {
		if (style != null) {
			tile(g, style, 0, x, y, w, h);
		}
	}

	public static void drawBackgroundTiled(Graphics g, Rect r, Style background) {
		tile(g, background, 0, r.getX(), r.getY(), r.width, r.height);
	}

	/** The background sprite centred in the rectangle. */
	public static void drawBackground(Graphics g, Rect r, Style background) {
		pushClip(g);
		try {
			clip(g, r);
			background.draw(g, r.getX() + (r.width - background.width) / 2, r.getY() + (r.height - background.height) / 2);
		} finally {
			popClip(g);
		}
	}

	/** The window background of the loaded skin (SkinLoader). */
	public static void fillThemedBackground(Graphics g, Rect r) {
		draw(g, r, SkinLoader.getSkin());
	}
}
