/*
 * A linear box that measures and places its visible children one after another, in a column or a
 * row, with spacing between them and a minimum slot size. Measuring sums the children's sizes
 * along the axis and takes the largest across it. Layout then re-measures each child exactly at
 * its place. Arrow keys along the axis move the focus between children.
 */
package unnamed;

public class Container2
        extends Container {
    boolean vertical = true;
    int spacing;
    int itemAlign;
    /**
     * Minimum size of each child's slot along a column. It is applied in both onMeasure and
     * onLayout. 0 leaves children at their measured height.
     */
    int itemHeight;
    /**
     * Applied to every existing child when set, and to each child inserted afterwards.
     */
    boolean childrenFocusable = true;

    public Container2() {
    }

    public Container2(Item2 content) {
        super(content);
    }

    public final void setSpacing(int spacing) {
        if (this.spacing != spacing) {
            this.spacing = spacing;
            requestLayout();
        }
    }

    public final void setVertical(boolean vertical) {
        if (this.vertical != vertical) {
            this.vertical = vertical;
            requestLayout();
        }
    }

    /**
     * Unlike setSpacing and setVertical, this always requests a layout, even when the value is
     * unchanged.
     */
    public final void setItemAlign(int align) {
        itemAlign = align;
        requestLayout();
    }

    public final void setItemHeight(int height) {
        itemHeight = height;
        requestLayout();
    }

    public final void setChildrenFocusable(boolean focusable) {
        childrenFocusable = focusable;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).setFocusable(focusable);
        }
    }

    public void insertChild(Item2 child, int index) {
        super.insertChild(child, index);
        if (!childrenFocusable) {
            child.setFocusable(false);
        }
    }

    private int alignOf(Item2 child) {
        // A child's own non-zero alignment wins over the box's itemAlign.
        return child.getAlign() != 0 ? child.getAlign() : itemAlign;
    }

    /**
     * A spec keeps its mode in the top two bits. 0x40000000 means an exact size and
     * Integer.MIN_VALUE means "at most".
     */
    protected void onMeasure(int widthSpec, int heightSpec) {
        int count = getChildCount();
        int along = 0;
        int across = 0;
        int shown = 0;
        boolean fillAcross = false;
        for (int i = 0; i < count; i++) {
            Item2 child = getChildAt(i);
            if (!child.isVisible()) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            // A single visible child with -1 across the axis is enough to set the flag.
            fillAcross |= (vertical ? lp.width : lp.height) == -1;
            int cw;
            int ch;
            if (vertical) {
                // In a column, masking the height spec drops its mode bits, so children are
                // measured with no height limit, and a negative height is passed as -2.
                child.measure(resolveChildSpec(widthSpec, getHorizontalPadding(), lp.width),
                        resolveChildSpec(heightSpec & 0x3fffffff, getVerticalPadding(), lp.height < 0 ? -2 : lp.height));
                cw = child.getMeasuredWidth();
                ch = Math.max(child.getMeasuredHeight(), itemHeight);
                along += ch;
                across = Math.max(across, cw);
            } else {
                // a wrapping text has no width of its own: it wraps in what the row has left
                int rowSpec = child instanceof MultilineText && (widthSpec & 0xc0000000) != 0
                        ? Integer.MIN_VALUE + Math.max(0, (widthSpec & 0x3fffffff) - along - spacing * shown) : widthSpec & 0x3fffffff;
                child.measure(resolveChildSpec(rowSpec, getHorizontalPadding(), lp.width < 0 ? -2 : lp.width),
                        resolveChildSpec(heightSpec, getVerticalPadding(), lp.height));
                cw = child.getMeasuredWidth();
                ch = Math.max(child.getMeasuredHeight(), itemHeight);
                along += cw;
                across = Math.max(across, ch);
            }
            shown++;
        }
        // Spacing goes only between visible children. For example, three shown children with
        // spacing 5 add 10.
        if (shown > 1) {
            along += spacing * (shown - 1);
        }
        // a child that fills the box across makes the box as wide (tall) as it may be
        int acrossSpec = vertical ? widthSpec : heightSpec;
        // Only an at-most spec widens the box. Example: at most 240 across with horizontal padding
        // 2 gives at least 238.
        if (fillAcross && (acrossSpec & 0xc0000000) == Integer.MIN_VALUE) {
            across = Math.max(across, (acrossSpec & 0x3fffffff) - (vertical ? getHorizontalPadding() : getVerticalPadding()));
        }
        int w = vertical ? across : along;
        int h = vertical ? along : across;
        setMeasuredDimension(resolveSize(Math.max(getMinWidth(), w + getHorizontalPadding()), widthSpec),
                resolveSize(Math.max(getMinHeight(), h + getVerticalPadding()), heightSpec));
    }

    /**
     * Children are placed from 0 along the axis. Each child is re-measured to the exact slot it
     * gets, and positions advance by the slot size plus spacing.
     */
    protected void onLayout(boolean changed, int left, int top, int width, int height) {
        int count = getChildCount();
        int pos = 0;
        for (int i = 0; i < count; i++) {
            Item2 child = getChildAt(i);
            if (!child.isVisible()) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            int cw = child.getMeasuredWidth();
            int ch = Math.max(child.getMeasuredHeight(), itemHeight);
            if (vertical) {
                // A -1 child fills the width, and any other child is clamped to it, so a child
                // never overflows across.
                if (lp.width == -1) {
                    cw = width;
                } else {
                    cw = Math.min(cw, width);
                }
                // Adding 0x40000000 to a size builds an exact spec for that size.
                child.measure(0x40000000 + cw, 0x40000000 + ch);
                child.layout(computeAlignedX(alignOf(child), width, cw), pos, cw, ch);
                pos += ch + spacing;
            } else {
                if (lp.height == -1) {
                    ch = height;
                } else {
                    ch = Math.min(ch, height);
                }
                child.measure(0x40000000 + cw, 0x40000000 + ch);
                child.layout(pos, computeAlignedY(alignOf(child), height, ch), cw, ch);
                pos += cw + spacing;
            }
        }
    }

    // the arrows along the box move the focus to the previous or next child that can take it
    public boolean onKeyPressed(int key) {
        int step;
        if (vertical) {
            // Keys 1 and 6 step in a column, and keys 2 and 5 step in a row. Other keys give 0 and
            // go straight to the superclass.
            step = key == 1 ? -1 : key == 6 ? 1 : 0;
        } else {
            step = key == 2 ? -1 : key == 5 ? 1 : 0;
        }
        // When moveFocus finds no child to move to, the key still goes to the superclass.
        if (step != 0 && moveFocus(step)) {
            return true;
        }
        return super.onKeyPressed(key);
    }

    public boolean onKeyRepeated(int key) {
        // A held key repeats the focus step on each repeat.
        return onKeyPressed(key);
    }
}
