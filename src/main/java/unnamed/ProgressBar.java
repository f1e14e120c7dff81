/*
 * A vertical bar that sizes its height to its parent's inner height and draws a frame with a
 * thumb. The thumb's offset is the position's percentage of range times the free height. Example:
 * height 100, thumb 10 and 50% give an offset of 45. Nothing is drawn without a parent or with a
 * range of zero or below. Drags scroll by their vertical delta.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ProgressBar extends Gauge {
    public static Style icon;

    public ProgressBar() {
        setSkin(icon);
        setWidth(6);
    }

    public final void paint(Graphics g) {
        if (!isVisible()) return;
        if (getParent() == null) {
            return;
        }
        if (range <= 0) {
            return;
        }
        int h = getParent().getHeight() - getParent().getVerticalPadding();
        if (h != getHeight()) {
            setHeight(h);
        }
        Text.drawFrame(g, getBounds(), 0xff103958);
        int l = range == 0 ? 0 : Text.percent(this.position, range);
        int dash = (getBounds().height - getThumbSize()) * l / 100;
        Text.fillStyled(g, getBounds().getX() + 1, getBounds().getY() + dash, getBounds().width - 2, getThumbSize(), icon);
    }

    protected final void setPercent(int percent) {
    }

    protected final int getBarHeight() {
        return getHeight();
    }

    public final boolean onPointerDragged(PointerEvent pointerEvent) {
        scrollBy(pointerEvent.deltaY);
        return super.onPointerDragged(pointerEvent);
    }
}
