package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// The base widget: a node of the widget tree with bounds in its parent's inner coordinates, measured, laid out and painted.
public class Item2 {
    public int id;
    Item2 parent;
    Listener owner;
    final Rect bounds = new Rect();
    int paddingLeft;
    int paddingTop;
    int paddingRight;
    int paddingBottom;
    int align;
    LayoutParams layoutParams;
    int measuredWidth;
    int measuredHeight;
    int minWidth;
    int minHeight;
    boolean visible = true;
    boolean enabled = true;
    boolean focusable;
    boolean focused;
    boolean selectable;
    boolean selected;
    boolean interactive = true;
    boolean highlighted = true;
    boolean contentPainting;
    boolean layoutRequested = true;
    boolean transparent = true;
    public boolean drawBorder;
    public MixedFont font;
    public int backgroundColor;
    int borderColor;
    Painter background;
    Style skin;
    Listener listener;
    Listener focusListener;
    Listener keyListener;
    Listener paintDelegate;
    Vector pointerListeners;
    Vector itemListeners;

    // ---- measure specs: the mode in the top two bits, the size in the rest

    public static int resolveSize(int size, int spec) {
        int mode = spec & 0xc0000000;
        int specSize = spec & 0x3fffffff;
        if (mode == 0x40000000) {
            return specSize;
        }
        if (mode == Integer.MIN_VALUE) {
            return Math.min(size, specSize);
        }
        return size;
    }

    public static int computeAlignedX(int align, int total, int size) {
        if ((align & 1) != 0) {
            return (total - size) / 2;
        }
        if ((align & 8) != 0) {
            return total - size;
        }
        return 0;
    }

    public static int computeAlignedY(int align, int total, int size) {
        if ((align & 2) != 0) {
            return (total - size) / 2;
        }
        if ((align & 32) != 0) {
            return total - size;
        }
        return 0;
    }

    // ---- identity and tree

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Item2 getParent() {
        return parent;
    }

    public void setParent(Item2 parent) {
        this.parent = parent;
    }

    public Item2 getRoot() {
        Item2 item = this;
        while (item.parent != null) {
            item = item.parent;
        }
        return item;
    }

    public PopupWindow getScreen() {
        for (Item2 item = this; item != null; item = item.parent) {
            if (item instanceof PopupWindow) {
                return (PopupWindow) item;
            }
        }
        return null;
    }

    public Listener getOwner() {
        return owner;
    }

    public void setOwner(Listener owner) {
        this.owner = owner;
    }

    public int getChildCount() {
        return 0;
    }

    public Item2 getChildAt(int index) {
        return null;
    }

    // ---- bounds, padding, alignment and size

    public Rect getBounds() {
        return bounds;
    }

    public int getX() {
        return bounds.getX();
    }

    public int getY() {
        return bounds.getY();
    }

    public int getWidth() {
        return bounds.width;
    }

    public int getHeight() {
        return bounds.height;
    }

    // where this item's origin lies in the inner coordinates of the ancestor
    public int getOffsetX(Item2 ancestor) {
        int x = 0;
        for (Item2 item = this; item != null && item != ancestor; item = item.parent) {
            x += item.getX();
            if (item.parent != null && item.parent != ancestor) {
                x += item.parent.paddingLeft;
            }
        }
        return x;
    }

    public int getOffsetY(Item2 ancestor) {
        int y = 0;
        for (Item2 item = this; item != null && item != ancestor; item = item.parent) {
            y += item.getY();
            if (item.parent != null && item.parent != ancestor) {
                y += item.parent.paddingTop;
            }
        }
        return y;
    }

    public Motion findMotion() {
        for (Item2 item = parent; item != null; item = item.parent) {
            if (item instanceof Motion) {
                return (Motion) item;
            }
        }
        return null;
    }

    public void setPosition(int x, int y) {
        bounds.setPosition(x, y);
        invalidate();
    }

    public int toLocalX(int x) {
        return x - bounds.getX() - paddingLeft;
    }

    public int toLocalY(int y) {
        return y - bounds.getY() - paddingTop;
    }

    public boolean contains(int x, int y) {
        return x >= 0 && y >= 0 && x < bounds.width && y < bounds.height;
    }

    public boolean hitTest(PointerEvent e) {
        return visible && e.translatedX >= bounds.getX() && e.translatedY >= bounds.getY()
                && e.translatedX < bounds.getX() + bounds.width && e.translatedY < bounds.getY() + bounds.height;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        requestLayout();
    }

    public void setPadding(int padding) {
        setPadding(padding, padding, padding, padding);
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public int getHorizontalPadding() {
        return paddingLeft + paddingRight;
    }

    public int getVerticalPadding() {
        return paddingTop + paddingBottom;
    }

    public int getAlign() {
        return align;
    }

    public void setAlign(int align) {
        if (this.align != align) {
            this.align = align;
            requestLayout();
        }
    }

    public void setCentered(boolean centered) {
        setAlign(centered ? 3 : 0);
    }

    public LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public void setLayoutParams(LayoutParams params) {
        this.layoutParams = params;
        requestLayout();
    }

    private LayoutParams params() {
        if (layoutParams == null) {
            layoutParams = new LayoutParams(-2, -2);
        }
        return layoutParams;
    }

    public void setWidth(int width) {
        params().width = width;
        requestLayout();
    }

    public void setHeight(int height) {
        params().height = height;
        requestLayout();
    }

    public void setSize(int width, int height) {
        params().width = width;
        params().height = height;
        requestLayout();
    }

    public void setFillWidth(boolean fill) {
        setWidth(fill ? -1 : -2);
    }

    public void setExpand(boolean expand) {
        setSize(expand ? -1 : -2, expand ? -1 : -2);
    }

    public int getMinWidth() {
        return minWidth;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
        requestLayout();
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
        requestLayout();
    }

    // ---- measure and layout

    public final void measure(int widthSpec, int heightSpec) {
        onMeasure(widthSpec, heightSpec);
    }

    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(resolveSize(Math.max(minWidth, getHorizontalPadding()), widthSpec),
                resolveSize(Math.max(minHeight, getVerticalPadding()), heightSpec));
    }

    protected final void setMeasuredDimension(int width, int height) {
        measuredWidth = width;
        measuredHeight = height;
    }

    public final int getMeasuredWidth() {
        return measuredWidth;
    }

    public final int getMeasuredHeight() {
        return measuredHeight;
    }

    public final void layout(int x, int y, int width, int height) {
        boolean changed = bounds.baseX != x || bounds.baseY != y || bounds.width != width || bounds.height != height;
        bounds.setBounds(x, y, width, height);
        if (changed || layoutRequested) {
            layoutRequested = false;
            onLayout(changed, paddingLeft, paddingTop, width - getHorizontalPadding(), height - getVerticalPadding());
            invalidate();
        }
    }

    // (left, top) is the inner origin, (width, height) the inner size
    protected void onLayout(boolean changed, int left, int top, int width, int height) {
    }

    public void requestLayout() {
        if (!layoutRequested) {
            layoutRequested = true;
            if (parent != null) {
                parent.requestLayout();
            }
        }
        invalidate();
    }

    public final boolean isLayoutRequested() {
        return layoutRequested;
    }

    public void invalidate() {
        Lock.refresh();
    }

    // a focused child that goes away hands the focus on; the parent picks the next one
    protected void requestLayoutFromChild(Item2 child) {
        if (parent != null) {
            parent.requestLayoutFromChild(this);
        }
    }

    public void scrollIntoView() {
        if (parent != null) {
            parent.scrollChildIntoView(this);
        }
    }

    protected void scrollChildIntoView(Item2 child) {
        if (parent != null) {
            parent.scrollChildIntoView(child);
        }
    }

    // ---- state

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        if (this.visible != visible) {
            if (!visible && focused && parent != null) {
                parent.requestLayoutFromChild(this);
            }
            this.visible = visible;
            onVisibilityChanged(visible);
            requestLayout();
        }
    }

    protected void onVisibilityChanged(boolean visible) {
    }

    public boolean isShowing() {
        return visible && (parent == null || parent.isShowing());
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            invalidate();
        }
    }

    public boolean isFocusable() {
        return focusable;
    }

    public void setFocusable(boolean focusable) {
        if (this.focusable != focusable) {
            this.focusable = focusable;
            if (focusListener != null) {
                focusListener.onFocusableChanged(this);
            }
            if (!focusable && focused && parent != null) {
                parent.requestLayoutFromChild(this);
            }
        }
    }

    public boolean canFocus() {
        return focusable && visible && enabled;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        if (this.focused != focused) {
            this.focused = focused;
            if (focused) {
                onFocusGained();
                if (focusListener != null) {
                    focusListener.onFocusGained(this);
                }
                if (owner != null) {
                    owner.onFocusGained(this);
                }
                scrollIntoView();
            } else {
                onFocusLost();
                if (focusListener != null) {
                    focusListener.onFocusLost(this);
                }
                if (owner != null) {
                    owner.onFocusLost(this);
                }
            }
            invalidate();
        }
    }

    protected void onFocusGained() {
    }

    protected void onFocusLost() {
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        if (this.selected != selected) {
            this.selected = selected;
            invalidate();
        }
    }

    // drops the selection an earlier use left on the item
    public void reset() {
        setSelected(false);
    }

    public boolean isInteractive() {
        return interactive;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        invalidate();
    }

    public boolean isHighlightSuppressed() {
        return !highlighted;
    }

    // ---- look

    public MixedFont getFont() {
        return font;
    }

    public void setFont(MixedFont font) {
        this.font = font;
        requestLayout();
    }

    public void setStyle(MixedFont font) {
        setFont(font);
    }

    public Style getSkin() {
        return skin;
    }

    public void setSkin(Style skin) {
        this.skin = skin;
        invalidate();
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
        transparent = false;
        invalidate();
    }

    public Painter getBackground() {
        return background;
    }

    public void setBackground(Painter painter) {
        background = painter;
        invalidate();
    }

    public boolean isTransparent() {
        return transparent;
    }

    public void setOpaque(boolean opaque) {
        transparent = !opaque;
        invalidate();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int color) {
        borderColor = color;
        drawBorder = true;
        invalidate();
    }

    public void setDrawBorder(boolean drawBorder) {
        this.drawBorder = drawBorder;
        invalidate();
    }

    // ---- painting

    public boolean shouldPaint(Graphics g) {
        if (!visible) {
            return false;
        }
        int x = bounds.getX();
        int y = bounds.getY();
        return x < g.getClipX() + g.getClipWidth() && y < g.getClipY() + g.getClipHeight()
                && x + bounds.width > g.getClipX() && y + bounds.height > g.getClipY();
    }

    public void paint(Graphics g) {
        if (!shouldPaint(g)) {
            return;
        }
        paintBackground(g);
        paintContent(g);
    }

    protected void paintBackground(Graphics g) {
        if (background != null) {
            background.paint(g, bounds);
        } else if (!transparent || backgroundColor != 0) {
            g.setColor(isFocused() && highlighted && !contentPainting ? 0xe06b1e : backgroundColor);
            g.fillRect(bounds.getX(), bounds.getY(), bounds.width, bounds.height);
        }
        if (drawBorder) {
            g.setColor(borderColor);
            g.drawRect(bounds.getX(), bounds.getY(), bounds.width - 1, bounds.height - 1);
        }
    }

    protected void paintContent(Graphics g) {
    }

    // a paint delegate paints the item instead of it (Listener.paint(Item2, Graphics))
    public void setPaintDelegate(Listener delegate) {
        paintDelegate = delegate;
        invalidate();
    }

    public boolean hasCustomPainter() {
        return paintDelegate != null;
    }

    public Listener getCustomPainter() {
        return paintDelegate;
    }

    public boolean usesManagedPaint() {
        return false;
    }

    // while a delegate paints the content over its own highlight, the item paints no focus background
    public void beginContentPaint() {
        contentPainting = true;
    }

    public void endContentPaint() {
        contentPainting = false;
    }

    // ---- ticking

    public void propagateState(int elapsed) {
        tick(elapsed);
    }

    protected void tick(int elapsed) {
    }

    // ---- listeners and events

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setFocusListener(Listener l) {
        focusListener = l;
    }

    public void removeFocusListener(Listener l) {
        if (focusListener == l) {
            focusListener = null;
        }
    }

    public void setKeyListener(Listener l) {
        keyListener = l;
    }

    public void removeKeyListener(Listener l) {
        if (keyListener == l) {
            keyListener = null;
        }
    }

    // pointer listeners hear onPointerDown/Up/Drag/Cancel(Item2, ...)
    public void addListener(Listener l) {
        if (pointerListeners == null) {
            pointerListeners = new Vector();
        }
        if (!pointerListeners.contains(l)) {
            pointerListeners.addElement(l);
        }
    }

    public void removeListener(Listener l) {
        if (pointerListeners != null) {
            pointerListeners.removeElement(l);
        }
    }

    // tells the pointer listeners of a pointer event: type 3 pressed, 4 released, 5 break, 6 moved
    public final void notifyPointer(int type, PointerEvent e, boolean consumed) {
        if (pointerListeners == null) {
            return;
        }
        for (int i = 0; i < pointerListeners.size(); i++) {
            Listener l = (Listener) pointerListeners.elementAt(i);
            switch (type) {
                case 3:
                    l.onPointerDown(this, e, consumed);
                    break;
                case 4:
                    l.onPointerUp(this, e);
                    break;
                case 5:
                    l.onPointerCancel(this);
                    break;
                case 6:
                    l.onPointerDrag(this, e);
                    break;
            }
        }
    }

    // item listeners see the keys that reach this item before anything else
    public void addItemListener(ItemActionListener l) {
        if (l == null) {
            return;
        }
        if (itemListeners == null) {
            itemListeners = new Vector();
        }
        if (!itemListeners.contains(l)) {
            itemListeners.addElement(l);
        }
    }

    public void removeItemListener(ItemActionListener l) {
        if (itemListeners != null) {
            itemListeners.removeElement(l);
        }
    }

    // type 0 pressed, 1 released, 2 repeated
    private boolean offerKey(int type, int key) {
        if (itemListeners == null) {
            return false;
        }
        for (int i = 0; i < itemListeners.size(); i++) {
            ItemActionListener l = (ItemActionListener) itemListeners.elementAt(i);
            if (type == 0 ? l.onItemClick(this, key) : type == 1 ? l.onItemFocus(this, key) : l.onItemKey(this, key)) {
                return true;
            }
        }
        return false;
    }

    // the event goes to the nearest item (this or an ancestor) that has a listener or is a window;
    // a window hears the events of its items itself, and its listener hears the window's own events
    public void fireEvent(int event) {
        fireEvent(event, this);
    }

    public void fireEvent(int event, Item2 source) {
        for (Item2 item = this; item != null; item = item.parent) {
            if (item instanceof ItemListener && item != source) {
                ((ItemListener) item).onAction(event, item, source);
                return;
            }
            if (item.listener != null) {
                item.listener.onAction(event, item, source);
                return;
            }
        }
    }

    // ---- keys: the item's action listener, key listener and own hook in turn, then the parent

    public boolean handleKeyPressed(int key) {
        if (offerKey(0, key)) {
            return true;
        }
        if (keyListener != null && keyListener.onKeyDown(this, key)) {
            return true;
        }
        if (enabled && onKeyPressed(key)) {
            return true;
        }
        return parent != null && parent.handleKeyPressed(key);
    }

    public boolean handleKeyReleased(int key) {
        if (offerKey(1, key)) {
            return true;
        }
        if (keyListener != null && keyListener.onKeyUp(this, key)) {
            return true;
        }
        if (enabled && onKeyReleased(key)) {
            return true;
        }
        return parent != null && parent.handleKeyReleased(key);
    }

    public boolean handleKeyRepeated(int key) {
        if (offerKey(2, key)) {
            return true;
        }
        if (keyListener != null && keyListener.onKeyRepeat(this, key)) {
            return true;
        }
        if (enabled && onKeyRepeated(key)) {
            return true;
        }
        return parent != null && parent.handleKeyRepeated(key);
    }

    public boolean onKeyPressed(int key) {
        return false;
    }

    public boolean onKeyReleased(int key) {
        return false;
    }

    public boolean onKeyRepeated(int key) {
        return false;
    }

    // ---- pointer: the event is in the parent's inner coordinates

    public boolean pointerPressed(PointerEvent e) {
        return interactive && enabled && onPointerPressed(e);
    }

    public boolean pointerReleased(PointerEvent e) {
        return interactive && enabled && onPointerReleased(e);
    }

    public void pointerCancelled(PointerEvent e) {
        onPointerCancel(e);
    }

    public boolean pointerDragged(PointerEvent e) {
        return interactive && enabled && onPointerDragged(e);
    }

    public boolean onPointerPressed(PointerEvent e) {
        return false;
    }

    public boolean onPointerReleased(PointerEvent e) {
        return false;
    }

    public boolean onPointerDragged(PointerEvent e) {
        return false;
    }

    public void onPointerCancel(PointerEvent e) {
    }

    // makes the item the action target: what a press of FIRE on it does
    public void activate() {
        fireEvent(1);
    }

    protected void onLocaleChanged() {
    }

    public String toString() {
        return "Item2@" + Integer.toHexString(hashCode()) + " id=" + id + " " + bounds.describe();
    }
}
