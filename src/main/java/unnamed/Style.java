package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** A sprite read from boot.irf: frames (columns) by states (rows), either one sheet or one image per cell. */
public class Style {
	private final Image[] images;
	private final int columns;
	private final int rows;
	public int width;
	public int height;
	public int frameCount;
	private int stateCount;
	private int frame;
	private int state;

	/** One image: a sheet of columns (frames) by rows (states); 0 counts as 1. */
	public Style(Image image, int columns, int rows) {
		this(new Image[]{image}, columns, rows);
	}

	/** Several images: frames by states, in state-major order; columns 0 means images / states. */
	public Style(Image[] images, int columns, int rows) {
		this.images = images;
		this.rows = rows > 0 ? rows : 1;
		if (images.length == 1) {
			this.columns = columns > 0 ? columns : 1;
			this.frameCount = this.columns;
			this.stateCount = this.rows;
			this.width = images[0].getWidth() / this.columns;
			this.height = images[0].getHeight() / this.rows;
		} else {
			this.columns = 1;
			this.frameCount = columns > 0 ? columns : Math.max(1, images.length / this.rows);
			this.stateCount = Math.max(1, images.length / this.frameCount);
			this.width = images.length > 0 ? images[0].getWidth() : 0;
			this.height = images.length > 0 ? images[0].getHeight() : 0;
		}
	}

	private Style(Style other) {
		this.images = other.images;
		this.columns = other.columns;
		this.rows = other.rows;
		this.width = other.width;
		this.height = other.height;
		this.frameCount = other.frameCount;
		this.stateCount = other.stateCount;
		this.frame = other.frame;
		this.state = other.state;
	}

	public final Style copy() {
		return new Style(this);
	}

	/** The check-box icon: a copy of this skin, whose frames are the unchecked and checked marks. */
	public final Style getCheckSkin() {
		return copy();
	}

	public final void setFrame(int frame) {
		this.frame = Text.clamp(frame, this.frameCount - 1);
	}

	public final void setState(int state) {
		this.state = Text.clamp(state, this.stateCount - 1);
	}

	public final int getWidth() {
		return this.width;
	}

	public final int getHeight() {
		return this.height;
	}

	public final void draw(Graphics g, int x, int y) {
		drawFrame(g, this.frame, x, y);
	}

	/** Draws one frame of the current state with its top-left corner at (x, y). */
	public final void drawFrame(Graphics g, int frame, int x, int y) {
		if (this.images.length == 0) {
			return;
		}
		if (this.images.length == 1) {
			Image sheet = this.images[0];
			if (sheet == null) {
				return;
			}
			if (this.columns == 1 && this.rows == 1) {
				g.drawImage(sheet, x, y, Graphics.TOP | Graphics.LEFT);
				return;
			}
			int cx = g.getClipX();
			int cy = g.getClipY();
			int cw = g.getClipWidth();
			int ch = g.getClipHeight();
			g.clipRect(x, y, this.width, this.height);
			g.drawImage(sheet, x - frame * this.width, y - this.state * this.height, Graphics.TOP | Graphics.LEFT);
			g.setClip(cx, cy, cw, ch);
		} else {
			int index = this.state * this.frameCount + frame;
			if (index >= this.images.length) {
				index = this.images.length - 1;
			}
			if (this.images[index] != null) {
				g.drawImage(this.images[index], x, y, Graphics.TOP | Graphics.LEFT);
			}
		}
	}
}
