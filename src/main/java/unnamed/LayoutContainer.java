/*
 * Holds an ordered list of child items and runs measuring, layout, painting, pointer dispatch and
 * focus movement over them in that order. Children enter through insertChild or replaceChildAt,
 * and both go through attachChild, so each child gets this container as parent and non-null
 * LayoutParams before a relayout is requested. Measuring passes each child a spec built by
 * resolveChildSpec from this container's spec, its padding and the child's LayoutParams, then
 * sizes the container to its largest child; layout places each child by its align flags. Painting
 * and pointer dispatch both shift into inner coordinates (bounds plus top-left padding) and shift
 * back afterwards.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class LayoutContainer extends Item2 implements ContainerInterface {
/**
 * Order of this list is the paint order, the pointer dispatch order and the order focus steps
 * through; reorderChildren swaps in a new list object instead of rearranging this one.
 */
public ObjectList  children;
    public LayoutContainer() {
        children = new ObjectList();
    }

    public void addChild(Item2 child) {
        // Appends at the end, since the insert index is the current child count.
        this.insertChild(child, LayoutContainer.safeChildCount(this));
    }

    public LayoutContainer addChildFluent(Item2 child) {
        this.addChild(child);
        return this;
    }

    public void addChildren(Item2[] children) {
        for (int i = 0; i < children.length; i++) {
            this.addChild(children[i]);
        }
    }

    /**
     * Throws on a null child or one already in the list; otherwise it inserts at index and
     * attaches, so this path never stores the same item twice.
     */
    public void insertChild(Item2 child, int index) {
        if (child != null) {
            int child_index = this.children.indexOf(child);
            if (child_index == -1) {
                this.children.insertElementAt(child, index);
                this.attachChild(child);
            } else {
                throw new RuntimeException("The child you want to add is already contains in the container");
            }
        } else {
            throw new RuntimeException("Unexpected null object");
        }
    }

    /**
     * Makes this container the parent and settles the child's params before requesting layout.
     * Missing params are replaced by createDefaultLayoutParams, which must not return null, and
     * params that fail checkLayoutParams go through fixLayoutParams. With the base
     * checkLayoutParams any non-null params pass, so fixLayoutParams only runs when a subclass
     * narrows the check.
     */
    private void attachChild(Item2 child) {
        child.setParent(this);
        LayoutParams lp;
        lp = child.getLayoutParams();
        if (lp == null) {
            lp = this.createDefaultLayoutParams();
            if (lp == null) {
                throw new IllegalArgumentException("generateDefaultLayoutParams() cannot return null");
            }
        } else if (!checkLayoutParams(lp)) {
            lp = this.fixLayoutParams(lp);
        }
        child.setLayoutParams(lp);
        this.requestLayout();
    }

    protected boolean checkLayoutParams(LayoutParams lp) {
        if (lp != null) {
            return true;
        } else {
            return false;
        }
    }

    protected LayoutParams fixLayoutParams(LayoutParams lp) {
        return lp;
    }

    protected LayoutParams createDefaultLayoutParams() {
        // -2 in both dimensions, so a child added without params wraps its content.
        return new LayoutParams(-2, -2);
    }

    public int getChildCount() {
        return this.children.size();
    }

    public Item2 getChildAt(int index) {
        return (Item2) this.children.elementAt(index);
    }

    public final void setChildAt(Item2 child, int index) {
        this.replaceChildAt(child, index);
    }

    /**
     * Does nothing when the same child is already at index; otherwise the old child loses its
     * parent before the new one is stored and attached.
     */
    protected void replaceChildAt(Item2 child, int index) {
        Item2 old_child;
        old_child = (Item2) this.children.elementAt(index);
        if (old_child != child) {
            old_child.setParent(null);
            this.children.setElementAt(child, index);
            this.attachChild(child);
        }
    }

    public final int indexOfChild(Item2 child) {
        int ind = this.children.indexOf(child);
        return ind;
    }

    /**
     * Returns the position of the first child whose id is 34, or -1 when no child has it.
     */
    public final int findSpecialChildIndex() {
        int count = LayoutContainer.safeChildCount(this);
        for(int i=0; i < count; i++) {
            if (this.getChildAt(i).getId() == 34) {
                return i;
            }
        }
        return -1;
    }

    public void removeAllChildren() {
        // Walks from the last index down so each removal leaves the indices still to visit
        // unchanged.
        for(int i = safeChildCount(this) - 1; i >= 0; i--) {
            this.removeChild(this.getChildAt(i));
        }
    }

    /**
     * Returns true only when the child was in this container; the parent is cleared and a relayout
     * requested only in that case.
     */
    public boolean removeChild(Item2 child) {
        int index = this.indexOfChild(child);
        if (index != -1) {
            child.setParent(null);
            this.children.removeElement(child);
            this.requestLayout();
        }
        if (index != -1) {
            return true;
        } else {
            return false;
        }
    }

    protected void paintChildrenAt(Graphics g, int offsetX, int offsetY) {
        // Children paint relative to offsetX and offsetY; the translation is undone after the loop
        // so the caller's origin is unchanged.
        g.translate(offsetX, offsetY);
        int count = LayoutContainer.safeChildCount(this);
        for(int i = 0; i < count; i++) {
            LayoutContainer.paintChild(g, this.getChildAt(i));
        }
        g.translate(-offsetX, -offsetY);
    }

    /**
     * Picks one painting path per child in this priority: managed painting through Lock, then the
     * child's custom painter, then its own paint.
     */
    protected static void paintChild(Graphics g, Item2 child) {
        Text.pushClip(g); // a child's clip (MultilineText.paint) does not leak to its siblings
        if(child.usesManagedPaint()) {
            Lock.paintManaged(child, g);
        } else if(child.hasCustomPainter()) {
            child.getCustomPainter().paint(child, g);
        } else {
            child.paint(g);
        }
        Text.popClip(g);
    }

    protected void paintContent(Graphics g) {
        // Children paint from the inner top-left corner: bounds position plus left and top
        // padding.
        paintChildrenAt(g, getBounds().getX() + getPaddingLeft(), getBounds().getY() + getPaddingTop());
    }

    protected static synchronized int safeChildCount(LayoutContainer ov) {
        // both paths yield the current child count
        try {
            if (Text.isBusy()) {
                throw new Exception();
            }
            return ov.getChildCount();
        } catch (Exception e) {
            return ov.getChildCount();
        }
    }
    public void propagateState(int state) {
        // Applies the state to this item first, then to every child in list order, which recurses
        // through nested containers.
        super.propagateState(state);
        int count = LayoutContainer.safeChildCount(this);
        for(int i = 0; i < count; i++) {
            this.getChildAt(i).propagateState(state);
        }
    }

    /**
     * Translates the event into inner coordinates, then offers it to visible children in list
     * order and stops at the first that consumes it. Type 3 goes to pointerPressed, 4 to
     * pointerReleased, 5 to pointerCancelled and 6 to pointerDragged, each followed by the
     * matching Lock notification. A cancel never sets consumed, so every visible child receives
     * it. The finally block restores the translation even if a child throws.
     */
    private boolean dispatchInputEvent(PointerEvent action) {
        boolean consumed = false;
        int childIndex = 0;
        int childCount = LayoutContainer.safeChildCount(this);
        beginDispatch(action);
        try {
            while (childIndex < childCount) {
                Item2 child = this.getChildAt(childIndex);
                PointerEvent childAction = action;
                int type = childAction.type;
                if(child.isVisible()) {
                    switch(type) {
                        case 3 : {
                            consumed = child.pointerPressed(childAction);
                            Lock.notifyPressed(child, child, childAction, consumed);
                            break;
                        } case 4 : {
                            consumed = child.pointerReleased(childAction);
                            Lock.notifyReleased(child, child, childAction, consumed);
                            break;
                        } case 5 : {
                            child.pointerCancelled(childAction);
                            Lock.notifyBreak(child, child, childAction);
                            break;
                        } case 6 : {
                            consumed = child.pointerDragged(childAction);
                            Lock.notifyMoved(child, child, childAction, consumed);
                            break;
                        }
                        default : {
                            break;
                        }
                    }
                }
                // consumed is not reset per child, but the method returns as soon as it turns
                // true, so only false ever carries over.
                if (consumed) {
                    return true;
                }
                childIndex++;
            }
        } finally {
        	endDispatch(action);
        }
        return false;
    }

    public boolean pointerPressed(PointerEvent action) {
        // Children get the event first; this container's own handler runs only when none of them
        // consumed it.
        boolean consumed = dispatchInputEvent(action);
        if(!consumed) {
            consumed = super.pointerPressed(action);
        }
        return consumed;
    }

    public boolean pointerReleased(PointerEvent action) {
        boolean consumed = dispatchInputEvent(action);
        if(!consumed) {
            consumed = super.pointerReleased(action);
        }
        return consumed;
    }

    public boolean pointerDragged(PointerEvent action) {
        boolean consumed = dispatchInputEvent(action);
        if(!consumed) {
            consumed = super.pointerDragged(action);
        }
        return consumed;
    }

    public void pointerCancelled(PointerEvent action) {
        // A cancel reaches both the children and this container, whatever they do with it.
        dispatchInputEvent(action);
        super.pointerCancelled(action);
    }

    // the children see the event in this container's inner coordinates
    protected void beginDispatch(PointerEvent action) {
        // PointerEvent.translate subtracts, so with bounds x 10 and left padding 2 a translatedX
        // of 50 becomes 38 for the children.
        action.translate(getBounds().getX() + getPaddingLeft(), getBounds().getY() + getPaddingTop());
    }

    protected void endDispatch(PointerEvent action) {
        // Must undo exactly what beginDispatch applied, so bounds and padding must not change
        // during dispatch.
        action.translate(-(getBounds().getX() + getPaddingLeft()), -(getBounds().getY() + getPaddingTop()));
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // the spec mode lives in the top two bits, the size in the rest
        int widthSpecMode = widthMeasureSpec & -1073741824;
        int heightSpecMode = heightMeasureSpec & -1073741824;
        // Largest measured width and height over all children; an empty container keeps both at 0
        // and falls back to its minimum size plus padding.
        int maxWidth = 0;
        int maxHeight = 0;
        int count = LayoutContainer.safeChildCount(this);
        for (int i = 0; i < count; i++) {
            Item2 child = this.getChildAt(i);
            Item2 childRef = child;
            Item2 thisRef = this;
            LayoutParams lp = childRef.getLayoutParams();
            // Each child's spec is this container's spec less its padding, narrowed by the child's
            // requested width or height.
            childRef.measure(LayoutContainer.resolveChildSpec(widthMeasureSpec, thisRef.getHorizontalPadding(), lp.width), LayoutContainer
                    .resolveChildSpec(heightMeasureSpec, thisRef.getVerticalPadding(), lp.height));
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if (maxWidth < childWidth) {
                maxWidth = childWidth;
            }
            if (maxHeight < childHeight) {
                maxHeight = childHeight;
            }
        }
        // In mode 1073741824 the container takes the spec's size as it stands; otherwise it wraps
        // its widest child, at least the minimum width, plus padding. Example: children 40 and 60
        // wide, minimum width 0 and horizontal padding 8 give 68, which resolveSize then
        // reconciles with the spec.
        int maxWidth2 = widthSpecMode == 1073741824 ? widthMeasureSpec & 1073741823 : Math.max(this.getMinWidth(), maxWidth)
                + this.getHorizontalPadding();
        int maxHeight2 = heightSpecMode == 1073741824 ? heightMeasureSpec & 1073741823 : Math.max(this.getMinHeight(),
                maxHeight)
                + this.getVerticalPadding();
        this.setMeasuredDimension(Item2.resolveSize(maxWidth2, widthMeasureSpec), Item2.resolveSize(maxHeight2, heightMeasureSpec));
    }

    protected void onLayout(boolean changed, int left, int top, int width, int height) {
        // Each child keeps its measured size and is offset inside width and height by its own
        // align flags; no child is placed relative to another, so children may overlap.
        int count = LayoutContainer.safeChildCount(this);
        int i = 0;
        while (i < count) {
            Item2 child = this.getChildAt(i);
            int childLeft = computeAlignedX(child.getAlign(), width, child.getMeasuredWidth());
            int childTop = computeAlignedY(child.getAlign(), height, child.getMeasuredHeight());
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            child.layout(childLeft, childTop, childWidth, childHeight);
            i++;
        }
    }
    private boolean isChildFocusable(int index) {
        return Lock.requestFocus(this.getChildAt(index));
    }

    protected void requestLayoutFromChild(Item2 child) {
        // Looks for a sibling after the child, then before it, for which Lock.requestFocus returns
        // true, and stops there. Only when none does is the request passed up with this container
        // as the child. If the child is not in the list, index is -1 and the first loop covers
        // every child.
        int index = this.children.indexOf(child);
        int count = LayoutContainer.safeChildCount(this);
        for (int i = index + 1; i < count; i++) {
            if (isChildFocusable(i)) {
                return;
            }
        }
        for (int idx = index - 1; idx >= 0; idx--) {
            if (isChildFocusable(idx)) {
                return;
            }
        }
        super.requestLayoutFromChild(this);
    }

    /**
     * When true, moveFocus wraps from one end of the child list to the other instead of failing.
     */
    public boolean cyclic;

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    static boolean containsFocus(Item2 item) {
        // Depth-first: true when the item or any descendant reports focus.
        if (item.isFocused()) {
            return true;
        }
        int count = item.getChildCount();
        for (int i = 0; i < count; i++) {
            if (containsFocus(item.getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    static Item2 findFocusable(Item2 item, boolean forward) {
        // Invisible subtrees are skipped whole, and a focusable item wins over its descendants;
        // forward returns the first match in child order, backward the last.
        if (!item.isVisible()) {
            return null;
        }
        if (item.canFocus()) {
            return item;
        }
        int count = item.getChildCount();
        for (int i = 0; i < count; i++) {
            Item2 found = findFocusable(item.getChildAt(forward ? i : count - 1 - i), forward);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public final int indexOfFocusedChild() {
        // Returns -1 when no child's subtree holds focus, which includes the case where this
        // container itself is focused.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (containsFocus(getChildAt(i))) {
                return i;
            }
        }
        return -1;
    }

    // moves the focus from the child that holds it to the next child, step children on, that can take it
    protected boolean moveFocus(int step) {
        int count = getChildCount();
        int index = indexOfFocusedChild();
        if (index < 0) {
            // the box itself has the focus (TableFilterScreen focuses its box): it goes to the first (last) child that can take it
            for (int i = 0; isFocused() && i < count; i++) {
                Item2 target = findFocusable(getChildAt(step > 0 ? i : count - 1 - i), step > 0);
                if (target != null) {
                    Lock.setFocus(target);
                    return true;
                }
            }
            // Also reached when neither this container nor any child holds focus, since the loop
            // condition then fails at once.
            return false;
        }
        // Steps from the focused child, skipping children whose subtree has nothing focusable.
        // Past an end it fails unless cyclic; if cyclic it restarts at the last child going back
        // or the first going forward, and reaching the start index again means no other child can
        // take focus. Example: 4 children, focus in child 3, step 1, cyclic: it tries 0, 1 and 2,
        // then returns false at 3. A step of 0 returns false at once.
        int i = index;
        while (true) {
            i += step;
            if (i < 0 || i >= count) {
                if (!cyclic) {
                    return false;
                }
                i = i < 0 ? count - 1 : 0;
            }
            if (i == index) {
                return false;
            }
            Item2 target = findFocusable(getChildAt(i), step > 0);
            if (target != null) {
                Lock.setFocus(target);
                return true;
            }
        }
    }

    /**
     * Packs mode and size into one int, with the mode in the top two bits and the size in the
     * rest, so the result is their sum. A child dimension of 0 or more always yields that size in
     * mode 1073741824. For -1 or -2 the available size is the spec size less padding, never below
     * 0. In mode Integer.MIN_VALUE both keep that mode; in mode 0 both give size 0 in mode 0; in
     * mode 1073741824, -1 keeps that mode while -2 drops to Integer.MIN_VALUE.
     */
    public static int resolveChildSpec(int spec, int padding, int childDimension) {
        int specMode = spec & -1073741824;
        int resultSize = 0;
        int resultMode = 0;
        int size = Math.max(0, (spec & 1073741823) - padding);
        switch (specMode) {
            case Integer.MIN_VALUE : {
                if (childDimension >= 0) {
                    resultSize = childDimension;
                    resultMode = 1073741824;
                    break;
                } else if (childDimension == -1) {
                    resultSize = size;
                    resultMode = Integer.MIN_VALUE;
                    break;
                }
                if (childDimension == -2) {
                    resultSize = size;
                    resultMode = Integer.MIN_VALUE;
                }
                break;
            }
            case 0 : {
                if (childDimension >= 0) {
                    resultSize = childDimension;
                    resultMode = 1073741824;
                    break;
                } else if (childDimension == -1) {
                    resultSize = 0;
                    resultMode = 0;
                    break;
                }
                if (childDimension == -2) {
                    resultSize = 0;
                    resultMode = 0;
                }
                break;
            }
            case 1073741824 : {
                if (childDimension >= 0) {
                    resultSize = childDimension;
                    resultMode = 1073741824;
                    break;
                } else if (childDimension == -1) {
                    resultSize = size;
                    resultMode = 1073741824;
                    break;
                }
                if (childDimension == -2) {
                    resultSize = size;
                    resultMode = Integer.MIN_VALUE;
                }
                break;
            }
        }
        // Example: spec 1073741824 + 200, padding 10 and child -1 give 1073741824 + 190. Any other
        // negative dimension, or a spec with both top bits set, gives 0.
        return resultSize + resultMode;
    }

    /**
     * new_order[i] is the old index of the child that moves to position i: with children A, B, C,
     * the order {2, 0, 1} gives C, A, B. It throws unless the array length equals the child count,
     * and with 0 or 1 child nothing changes. The new list is filled from the old one, so no read
     * sees an earlier write.
     */
    protected final void reorderChildren(int[] new_order) {
        int i = 0;
        int count;
        count = this.getChildCount();
        if (new_order == null || new_order.length != count) {
            throw new RuntimeException("The size of new indexes array mismatch");
        }
        if (count > 1) {
            ObjectList new_children_list;
            new_children_list = new ObjectList(count, (byte) 0);
            new_children_list.setSize(count);
            while (i < count) {
                Object child_obj;
                child_obj = this.children.elementAt(new_order[i]);
                new_children_list.setElementAt(child_obj, i);
                i++;
            }
            this.children = new_children_list;
            this.requestLayout();
        }
    }

}
