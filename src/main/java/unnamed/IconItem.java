package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** An item that shows an image, or else a frame of a sprite, centred in its area. */
public class IconItem extends Item2 {
	private Style sprite;
	private Image image;
	private int imageLayout;

	public IconItem(Style sprite) {
		this.sprite = sprite;
	}

	public IconItem(Image image) {
		this.image = image;
	}

	public final void setImage(Image image) {
		this.image = image;
		requestLayout();
	}

	public final void setSprite(Style sprite) {
		this.sprite = sprite;
		requestLayout();
	}

	public final void setFrame(int frame) {
		if (this.sprite != null) {
			this.sprite.setFrame(frame);
			invalidate();
		}
	}

	public final void setState(int state) {
		if (this.sprite != null) {
			this.sprite.setState(state);
			invalidate();
		}
	}

	/** 0: the item takes the size of its picture; 1: the picture is centred in the size the item is given. */
	public final void setImageLayout(int layout) {
		this.imageLayout = layout;
		requestLayout();
	}

	/** The width that a picture for this item should be scaled to. */
	public final int getTargetSize() {
		int w = getWidth() - getHorizontalPadding();
		return w > 0 ? w : Lock.getScreenWidth() * 2 / 3;
	}

	private int pictureWidth() {
		return this.image != null ? this.image.getWidth() : (this.sprite != null ? this.sprite.width : 0);
	}

	private int pictureHeight() {
		return this.image != null ? this.image.getHeight() : (this.sprite != null ? this.sprite.height : 0);
	}

	protected void onMeasure(int widthSpec, int heightSpec) {
		if (this.imageLayout == 1 && this.image == null) {
			super.onMeasure(widthSpec, heightSpec);
			return;
		}
		setMeasuredDimension(resolveSize(Math.max(getMinWidth(), pictureWidth() + getHorizontalPadding()), widthSpec),
				resolveSize(Math.max(getMinHeight(), pictureHeight() + getVerticalPadding()), heightSpec));
	}

	protected void paintContent(Graphics g) {
		Rect b = getBounds();
		int iw = b.width - getHorizontalPadding();
		int ih = b.height - getVerticalPadding();
		int x = b.getX() + getPaddingLeft() + (iw - pictureWidth()) / 2;
		int y = b.getY() + getPaddingTop() + (ih - pictureHeight()) / 2;
		if (this.image != null) {
			g.drawImage(this.image, x, y, Graphics.TOP | Graphics.LEFT);
		} else if (this.sprite != null) {
			this.sprite.draw(g, x, y);
		}
	}
}
