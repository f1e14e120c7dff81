package unnamed;

import javax.microedition.lcdui.Graphics;

// A scroll pane: shows its view through its own bounds and moves it up and down by keys, drags and focus.
public class Motion extends Container implements ItemActionListener {
    Item2 view;
    int position;
    int viewHeight;
    boolean autoScroll;
    boolean fastScroll;
    boolean compactMode;

    public Motion() {
        this(null, -1, -1);
    }

    public Motion(Item2 view) {
        this(view, -1, -1);
    }

    // the callers pass 0, 1 or -1 for both axes: a scroll pane always fills the room its parent gives it
    public Motion(Item2 view, int width, int height) {
        setView(view);
        setSize(-1, -1);
    }

    // how far to scroll a window [offset, offset + size) so that [start, end) shows in it
    public static int scrollDelta(int start, int end, int offset, int size) {
        if (start < offset) {
            return start - offset;
        }
        if (end > offset + size) {
            return Math.min(start, end - size) - offset;
        }
        return 0;
    }

    public final void setView(Item2 view) {
        this.view = view;
        position = 0;
        setContent(view);
    }

    public final int getPosition() {
        return position;
    }

    public final int getMaxPosition() {
        return Math.max(0, viewHeight - (getHeight() - getVerticalPadding()));
    }

    public final void setPosition(int position) {
        position = Math.max(0, Math.min(position, getMaxPosition()));
        if (this.position != position) {
            this.position = position;
            if (view != null) {
                view.layout(0, -position, view.getWidth(), view.getHeight());
            }
            invalidate();
        }
    }

    public final void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    public final void setFastScroll(boolean fastScroll) {
        this.fastScroll = fastScroll;
    }

    public final void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
        invalidate();
    }

    protected void onMeasure(int widthSpec, int heightSpec) {
        int w = 0;
        int h = 0;
        if (view != null && view.isVisible()) {
            LayoutParams lp = view.getLayoutParams();
            view.measure(resolveChildSpec(widthSpec, getHorizontalPadding(), lp.width), 0);
            w = view.getMeasuredWidth();
            h = view.getMeasuredHeight();
        }
        setMeasuredDimension(resolveSize(Math.max(getMinWidth(), w + getHorizontalPadding()), widthSpec),
                resolveSize(Math.max(getMinHeight(), h + getVerticalPadding()), heightSpec));
    }

    protected void onLayout(boolean changed, int left, int top, int width, int height) {
        if (view == null) {
            return;
        }
        boolean atEnd = position >= getMaxPosition();
        LayoutParams lp = view.getLayoutParams();
        int w = lp.width == -2 ? Math.min(view.getMeasuredWidth(), width) : width;
        view.measure(0x40000000 + w, 0);
        viewHeight = Math.max(view.getMeasuredHeight(), lp.height == -1 ? height : 0);
        // a view with a scroll pane of its own (a header over a scrolled list) is given this pane's height: the inner pane scrolls
        if (holdsPane(view)) {
            viewHeight = height;
        }
        view.measure(0x40000000 + w, 0x40000000 + viewHeight);
        int max = Math.max(0, viewHeight - height);
        if (autoScroll && atEnd) {
            position = max;
        }
        position = Math.max(0, Math.min(position, max));
        view.layout(computeAlignedX(view.getAlign(), width, w), -position, w, viewHeight);
    }

    private static boolean holdsPane(Item2 item) {
        for (int i = 0; i < item.getChildCount(); i++) {
            Item2 child = item.getChildAt(i);
            if (child instanceof Motion || holdsPane(child)) {
                return true;
            }
        }
        return false;
    }

    protected void scrollChildIntoView(Item2 child) {
        if (view != null) {
            int y = child.getOffsetY(view) + view.getPaddingTop();
            if (child != view) {
                setPosition(position + scrollDelta(y, y + child.getHeight(), position, getHeight() - getVerticalPadding()));
            }
        }
        super.scrollChildIntoView(child);
    }

    private int step() {
        int page = getHeight() - getVerticalPadding();
        return fastScroll ? Math.max(1, page * 3 / 4) : Math.max(1, page / 4);
    }

    private boolean scrollByKey(int key) {
        if (key == 1 && position > 0) {
            setPosition(position - step());
            return true;
        }
        if (key == 6 && position < getMaxPosition()) {
            setPosition(position + step());
            return true;
        }
        return false;
    }

    public boolean onKeyPressed(int key) {
        return scrollByKey(key) || super.onKeyPressed(key);
    }

    public boolean onKeyRepeated(int key) {
        return scrollByKey(key) || super.onKeyRepeated(key);
    }

    public final boolean onItemClick(Item2 item, int key) {
        return scrollByKey(key);
    }

    public final boolean onItemKey(Item2 item, int key) {
        return scrollByKey(key);
    }

    public final boolean onItemFocus(Item2 item, int key) {
        return false;
    }

    public boolean onPointerDragged(PointerEvent e) {
        if (e.deltaY != 0 && getMaxPosition() > 0) {
            setPosition(position - e.deltaY);
            return true;
        }
        return super.onPointerDragged(e);
    }

    protected void paintContent(Graphics g) {
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        Rect b = getBounds();
        g.clipRect(b.getX() + getPaddingLeft(), b.getY() + getPaddingTop(), b.width - getHorizontalPadding(), b.height - getVerticalPadding());
        super.paintContent(g);
        g.setClip(cx, cy, cw, ch);
        int inner = b.height - getVerticalPadding();
        if (!compactMode && viewHeight > inner && inner > 0) {
            int thumb = Math.max(4, inner * inner / viewHeight);
            int pos = (inner - thumb) * position / Math.max(1, viewHeight - inner);
            g.setColor(0x103958);
            g.fillRect(b.getX() + b.width - 3, b.getY() + getPaddingTop() + pos, 3, thumb);
        }
    }
}
