/*
 * An axis-aligned rectangle with a base position and a separate offset. getX and getY return base
 * plus offset, and edges are inclusive, so getRight is getX + width - 1. intersection and union
 * compare the offset positions. They write back only the base, so the target keeps its own offset.
 */
package unnamed;

public class Rect {

    int baseX;
    int baseY;
    public int width;
    public int height;
    /**
     * Set by setPosition, while translate moves only the base, so the two combine in getX and
     * getY.
     */
    int offsetX;
    int offsetY;

    public Rect() {
        setBounds(0, 0, 0, 0);
    }

    public Rect(int baseX, int baseY, int width, int height) {
        setBounds(baseX, baseY, width, height);
    }

    public final void setBounds(int x, int y, int width2, int height2) {
        this.baseX = x;
        this.baseY = y;
        this.width = width2;
        this.height = height2;
    }

    public final int getX() {
        return this.baseX + this.offsetX;
    }

    public final int getY() {
        return this.baseY + this.offsetY;
    }

    /**
     * Inclusive edge: x 10 with width 5 gives a right edge of 14.
     */
    public final int getRight() {
        return this.getX() + this.width - 1;
    }

    public final int getBottom() {
        return this.getY() + this.height - 1;
    }

    /**
     * Touching rectangles count as intersecting, since the edges are inclusive.
     */
    public final boolean intersects(Rect item) {
        if (this.getX() > item.getRight() || this.getY() > item.getBottom() || this.getRight() < item.getX() || this.getBottom() < item.getY()) {
            return false;
        }
        return true;
    }

    /**
     * Writes the overlap into dst as its base, keeping dst's offset. Returns false and leaves dst
     * untouched when there is no overlap. For example, (0,0,10,10) and (5,5,10,10) give (5,5,5,5).
     */
    public static boolean intersection(Rect r1, Rect r2, Rect dst) {
        int l = Math.max(r1.getX(), r2.getX());
        int r = Math.min(r1.getRight(), r2.getRight());
        if (r < l) {
            return false;
        }
        int t = Math.max(r1.getY(), r2.getY());
        int b = Math.min(r1.getBottom(), r2.getBottom());
        if (b < t) {
            return false;
        }
        dst.setBounds(l, t, r - l + 1, b - t + 1);
        return true;
    }

    public final void union(Rect other) {
        int l, r, t, b;

        // A rectangle with zero width or height adds nothing. If this one is empty, it takes the
        // other's area.
        if (this.isNonEmpty()) {
            if (other.isNonEmpty()) {
                l = Math.min(this.getX(), other.getX());
                r = Math.max(this.getRight(), other.getRight());
                t = Math.min(this.getY(), other.getY());
                b = Math.max(this.getBottom(), other.getBottom());
                // Subtracting the offset keeps this rectangle's offset. For example, this
                // (0,0,10,10) at offset (2,0), unioned with x 20, width 5, spans 2 to 24, so the
                // base becomes (0,0,23,10).
                this.setBounds(l - this.offsetX, t - this.offsetY, r - l + 1, b - t + 1);
            }
        } else if (other.isNonEmpty()) {
            this.setBounds(other.getX() - this.offsetX, other.getY() - this.offsetY, other.width, other.height);
        }
    }

    private boolean isNonEmpty() {
        // Only a zero size counts as empty; negative sizes count as non-empty.
        if (this.width == 0 || this.height == 0) {
            return false;
        }
        return true;
    }

    public final int getArea() {
        return this.width * this.height;
    }

    public final void setPosition(int offsetX2, int offsetY2) {
        this.offsetX = offsetX2;
        this.offsetY = offsetY2;
    }

    public final void translate(int dx, int dy) {
        this.baseX += dx;
        this.baseY += dy;
    }

    public final String describe() {
        return "Rect(" + this.baseX + ", " + this.baseY + ", " + this.width + ", " + this.height + ") at pos(" + this.offsetX + ", " + this.offsetY + ")";
    }

    public String toString() {
        return this.describe();
    }
}
