package unnamed;

// A bar with a thumb at position in [0, range]; dragging moves the thumb.
public class Gauge extends Item2 {
    public int range;
    public int position;

    protected int getBarHeight() {
        return getHeight();
    }

    protected int getThumbSize() {
        int h = getBarHeight();
        return Math.max(6, h * h / Math.max(1, h + range));
    }

    protected void setPercent(int percent) {
    }

    // moves the thumb by a distance in pixels
    public void scrollBy(int pixels) {
        int track = Math.max(1, getBarHeight() - getThumbSize());
        position = Math.max(0, Math.min(range, position + pixels * range / track));
        setPercent(range <= 0 ? 0 : position * 100 / range);
        invalidate();
    }
}
