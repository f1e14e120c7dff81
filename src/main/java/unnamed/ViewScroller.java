/*
 * Slides one view onto or off the screen and keeps its measured size, position and focused
 * descendant current. scroll lays the view out when needed and starts two ScrollAxis animations
 * between its resting position and a point just off one screen edge. advance steps those
 * animations and moves the view, or forwards the time to the view while none runs. layoutAndPlace
 * measures the view from its LayoutParams and places it by its align flags, and moveFocus with
 * setFocusedChild moves focus among the descendants Lock.collectChildren gathers.
 */
package unnamed;

final class ViewScroller {
    int row;
    public int column;
    public Item2 view;
    Item2 focusedChild;
    private int lastAlign;
    /**
     * True while an animation runs: animateTo sets it and advance clears it once both axes finish.
     */
    boolean positioned;
    /**
     * Set when the view is leaving, so that advance hides it when the animation ends.
     */
    private boolean wasAnimating;
    ScrollAxis scrollX;
    private ScrollAxis scrollY;
    private int savedX;
    private int savedY;
    boolean dirty;
    ObjectList focusables;

    public ViewScroller(Item2 view, int column, int row) {
        this.focusedChild = null;
        this.lastAlign = 0;
        this.positioned = false;
        this.wasAnimating = false;
        this.scrollX = new ScrollAxis();
        this.scrollY = new ScrollAxis();
        this.dirty = false;
        this.focusables = new ObjectList();
        this.view = view;
        this.column = column;
        this.row = row;
    }

    /**
     * If an animation is already running, it starts from the axes' current positions instead of
     * the given start, so a reversal does not jump.
     */
    private void animateTo(int init_x, int init_y, int end_x, int end_y, boolean animation) {
        if (this.positioned) {
            init_x = this.scrollX.getPosition();
            init_y = this.scrollY.getPosition();
        }
        int duration = animation ? Features.getAnimationDuration() : 0;
        this.scrollX.start(2, init_x, end_x, duration);
        this.scrollY.start(2, init_y, end_y, duration);
        this.positioned = true;
    }

    final void scroll(int direction, boolean entering, boolean animation) {
        // Relayout is skipped only for directions 8 and 32 while the view's align has not changed.
        if (direction != 8 && direction != 32 || this.lastAlign != this.view.getAlign()) {
            this.layoutAndPlace();
        }
        ViewScroller viewScroller;
        viewScroller = this;
        // An idle view's current offset becomes its resting position; during an animation the view
        // is first put back at the saved resting position.
        if (!viewScroller.positioned) {
            viewScroller.savedX = viewScroller.view.getBounds().offsetX;
            viewScroller.savedY = viewScroller.view.getBounds().offsetY;
        } else {
            viewScroller.setPosition(viewScroller.savedX, viewScroller.savedY);
        }
        Rect vb = this.view.getBounds();
        int end_x;
        int end_y;
        // Off-screen point: 8 is just past the right edge, 32 just below the screen, 16 one view
        // height above the top, and any other direction one view width to the left.
        switch (direction) {
            case 8 : {
                end_x = Lock.getScreenWidth();
                end_y = this.savedY;
                break;
            } case 16 : {
                end_x = this.savedX;
                end_y = -vb.height;
                break;
            } case 32 : {
                end_x = this.savedX;
                end_y = Lock.getScreenHeight();
                break;
            }
            default : {
                end_x = -vb.width;
                end_y = this.savedY;
                break;
            }
        }
        this.view.propagateState(0);
        // Entering animates from the off-screen point to rest and leaving goes the other way;
        // advance(0) then applies the start position at once.
        if (entering) {
            this.animateTo(end_x, end_y, this.savedX, this.savedY, animation);
        } else {
            this.animateTo(this.savedX, this.savedY, end_x, end_y, animation);
        }
        this.wasAnimating = !entering;
        this.advance(0);
    }

    private void setPosition(int scroll_x, int scroll_y) {
        this.view.setPosition(scroll_x, scroll_y);
    }

    public final void advance(int dt) {
        // While an animation runs, the view gets no propagateState call. When it ends, a leaving
        // view is hidden, and in either case its bounds go back to the saved position.
        if (this.positioned) {
            this.scrollX.update(dt);
            this.scrollY.update(dt);
            this.setPosition(this.scrollX.getPosition(), this.scrollY.getPosition());
            this.positioned = !this.scrollX.isFinished() || !this.scrollY.isFinished();
            if (!this.positioned) {
                if (this.wasAnimating) {
                    this.wasAnimating = false;
                    this.view.setVisible(false);
                }
                this.view.getBounds().setPosition(this.savedX, this.savedY);
            }
        } else {
            this.view.propagateState(dt);
        }
    }

    /**
     * Candidates come from Lock.collectChildren on the view, with 5 after start_view when one is
     * given and with 4 otherwise. The step starts from start_view, else from the focused child,
     * and going back from a child not in the list starts at 0. With loop the index wraps: with 3
     * candidates, index 2 forward gives 0. Without loop it is bounded by Text.clamp with n-1 as
     * the upper limit.
     */
    final void moveFocus(boolean direction, Item2 start_view, boolean loop) {
        int step = direction ? 1 : -1;
        this.focusables.removeAllElements();
        if (start_view != null) {
            this.focusables.addElement(start_view);
            Lock.collectChildren(this.view, 5, this.focusables, true);
            this.focusables.removeElementAt(0);
        } else if (this.focusables.isEmpty()) {
            Lock.collectChildren(this.view, 4, this.focusables, true);
        }
        if (!this.focusables.isEmpty()) {
            int index = this.focusables.indexOf(start_view != null ? start_view : this.focusedChild);
            int n = this.focusables.size();
            if (!direction && index == -1) {
                index = 0;
            }
            if (loop) {
                index = (index + step + n) % n;
            } else {
                index += step;
                index = Text.clamp(index, n-1);
            }
            this.setFocusedChild((Item2) this.focusables.elementAt(index));
            this.focusables.removeAllElements();
        }
    }

    final void setFocusedChild(Item2 view) {
        // Ignores the child already focused and any that cannot take focus; otherwise the old
        // child is unfocused before the new one is focused.
        if (view != this.focusedChild && view.canFocus()) {
            if (this.focusedChild != null) {
                this.focusedChild.setFocused(false);
            }
            this.focusedChild = view;
            this.focusedChild.setFocused(true);
        }
    }

    public final void layoutAndPlace() {
        // Does nothing unless the view is showing and visible. resolveChildSpec(0, 0, size) gives
        // an exact spec for a size of 0 or more, and 0 for -1 or -2. A PopupWindow that wraps is
        // instead bounded in mode Integer.MIN_VALUE by the saved width or height in its
        // DialogLayoutParams.
        if (this.view.isShowing() && this.view.isVisible()) {
            if (this.focusedChild == null) {
                Lock.initFocus(this.view);
            }
            int widthSpec;
            int heightSpec;
            LayoutParams layoutParams = this.view.getLayoutParams();
            if (layoutParams.width != -2 || !(this.view instanceof PopupWindow)) {
                widthSpec = LayoutContainer.resolveChildSpec(0, 0, layoutParams.width);
            } else {
                widthSpec = -2147483648 + ((DialogLayoutParams) this.view.getLayoutParams()).savedX;
            }
            if (layoutParams.height != -2 || !(this.view instanceof PopupWindow)) {
                heightSpec = LayoutContainer.resolveChildSpec(0, 0, layoutParams.height);
            } else {
                heightSpec = -2147483648 + ((DialogLayoutParams) this.view.getLayoutParams()).savedY;
            }
            this.view.measure(widthSpec, heightSpec);
            // Position is recomputed only when the align flags change, and lastAlign starts at 0,
            // so align 0 never moves the view here. Height is aligned against the full height when
            // flag 2 is set. When none of the flags 0xd is set the x offset is kept, and likewise
            // 0x32 for y.
            if (this.lastAlign != this.view.getAlign()) {
                this.lastAlign = this.view.getAlign();
                int scroll_x = Item2.computeAlignedX(this.lastAlign, Lock.getScreenWidth(), this.view.getMeasuredWidth());
                int scroll_y = Item2.computeAlignedY(this.lastAlign, (this.lastAlign & 2) == 2 ? Lock.getFullHeight()
                        : Lock.getScreenHeight(), this.view.getMeasuredHeight());
                if ((this.lastAlign & 0xd) == 0) {
                    scroll_x = this.view.getBounds().offsetX;
                }
                if ((this.lastAlign & 0x32) == 0) {
                    scroll_y = this.view.getBounds().offsetY;
                }
                this.setPosition(scroll_x, scroll_y);
            }
            this.view.layout(this.view.getBounds().baseX, this.view.getBounds().baseY, this.view.getMeasuredWidth(), this.view.getMeasuredHeight());
        }
    }
}
