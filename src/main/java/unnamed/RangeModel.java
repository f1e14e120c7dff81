package unnamed;

import javax.microedition.lcdui.Graphics;

// A progress bar over [minimum, maximum]; a cyclic one runs a light across it once every delay ms while active.
public abstract class RangeModel extends Item2 {
    public int minimum = 0;
    public int maximum = 100;
    public int value = 0;
    public int delay = 1000;
    boolean cyclic;
    boolean active = true;
    int phase;

    public RangeModel() {
        setFillWidth(true);
    }

    public final void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public final void setActive(boolean active) {
        this.active = active;
        invalidate();
    }

    public final void fireStateChanged() {
        invalidate();
        fireEvent(9);
    }

    protected void tick(int elapsed) {
        if (cyclic && active && delay > 0) {
            phase = (phase + elapsed) % delay;
            invalidate();
        }
    }

    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(resolveSize(Math.max(getMinWidth(), 20 + getHorizontalPadding()), widthSpec),
                resolveSize(Math.max(getMinHeight(), 6 + getVerticalPadding()), heightSpec));
    }

    protected void paintContent(Graphics g) {
        Rect b = getBounds();
        int x = b.getX() + getPaddingLeft();
        int y = b.getY() + getPaddingTop();
        int w = b.width - getHorizontalPadding();
        int h = b.height - getVerticalPadding();
        g.setColor(0x103958);
        g.drawRect(x, y, w - 1, h - 1);
        int range = maximum - minimum;
        int filled = range <= 0 ? 0 : (w - 2) * (value - minimum) / range;
        g.setColor(0x4882a4);
        g.fillRect(x + 1, y + 1, filled, h - 2);
        if (cyclic && active && delay > 0) {
            int light = Math.max(4, w / 5);
            g.setColor(0xe06b1e);
            g.fillRect(x + 1 + (w - 2 - light) * phase / delay, y + 1, light, h - 2);
        }
    }
}
