package unnamed;

import javax.microedition.lcdui.Graphics;

/** A layer: the full-screen frame of the window it holds, with its title at the top and its soft keys at the bottom. */
public class ScreenBase extends Container {
	public final Label titleLabel;
	private Item2 left;
	private Item2 right;
	private Item2 child;

	public ScreenBase(int width, int height) {
		setSize(width, height);
		this.titleLabel = new Label("");
		this.titleLabel.setFont(MixedFont.getMediumBold());
		this.titleLabel.setAlign(17);
		addChild(this.titleLabel);
	}

	/** The window that this layer serves. */
	public final Item2 getChild() {
		return this.child;
	}

	public final void setChild(Item2 window) {
		this.child = window;
		invalidate();
	}

	public void setLeft(Item2 item) {
		this.left = replace(this.left, item, 36);
	}

	public void setRight(Item2 item) {
		this.right = replace(this.right, item, 40);
	}

	private Item2 replace(Item2 old, Item2 item, int align) {
		if (old != null) {
			removeChild(old);
		}
		if (item != null) {
			item.setAlign(align);
			item.setVisible(true);
			addChild(item);
		}
		return item;
	}

	public final void setTransparent(boolean transparent) {
		setOpaque(!transparent);
	}

	/** Whether this layer takes the key code (-6 left, -7 right) for its soft key before the window's items. */
	public boolean acceptsKey(int key) {
		return hasSoftKey(key);
	}

	/** Whether this layer has a soft key for the key code (-6 left, -7 right). */
	public final boolean hasSoftKey(int key) {
		return key == -6 ? this.left != null : key == -7 && this.right != null;
	}

	/** The soft key under the point: 7 left, 8 right, 0 none. */
	public final int softKeyAt(int x, int y) {
		if (this.left != null && hits(this.left, x, y)) {
			return 7;
		}
		if (this.right != null && hits(this.right, x, y)) {
			return 8;
		}
		return 0;
	}

	// the layer covers the screen from (0, 0): its items' bounds are screen coordinates
	private static boolean hits(Item2 key, int x, int y) {
		return key.contains(x - key.getBounds().getX(), y - key.getBounds().getY());
	}

	public final int getSoftKeyBarHeight() {
		int h = SoftKeyBar.getHeight();
		if (this.left != null) {
			h = Math.max(h, this.left.getMeasuredHeight());
		}
		if (this.right != null) {
			h = Math.max(h, this.right.getMeasuredHeight());
		}
		return h;
	}

	private int titleHeight() {
		return this.titleLabel.text.length() > 0 ? this.titleLabel.getMeasuredHeight() : 0;
	}

	/** The screen height that the title and the soft-key bar take. */
	public final int getBarsHeight() {
		return titleHeight() + getSoftKeyBarHeight();
	}

	public final void layoutFullScreen() {
		int w = Lock.getScreenWidth();
		int h = Lock.getScreenHeight();
		measure(0x40000000 + w, 0x40000000 + h);
		layout(0, 0, w, h);
	}

	protected void tick(int elapsed) {
		onUpdate(elapsed);
	}

	/** Called on every tick while the layer is registered. */
	protected void onUpdate(int elapsed) {
	}

	/** Only the bars are painted: the title strip, the soft-key bar, and the items on them. */
	public void paint(Graphics g) {
		if (!isVisible()) {
			return;
		}
		Rect b = getBounds();
		int th = titleHeight();
		if (th > 0) {
			Text.fillRect(g, b.getX(), b.getY(), b.width, th, isTransparent() ? 0x103958 : getBackgroundColor());
		}
		if (this.left != null || this.right != null) {
			int sh = getSoftKeyBarHeight();
			SoftKeyBar.paint(g, b.getX(), b.getY() + b.height - sh, b.width, sh);
		}
		for (int i = 0; i < getChildCount(); i++) {
			Item2 item = getChildAt(i);
			if (item != this.titleLabel || th > 0) {
				Lock.paintManaged(item, g);
			}
		}
	}
}
