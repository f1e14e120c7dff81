/*
 * A listener that turns a press and release on one widget into a selection. A press inside the
 * widget marks it pending and starts press feedback. Dragging outside while pending cancels the
 * feedback. A release inside while pending calls onSelect on the next listener. Every release or
 * cancel clears the pending state.
 */
package unnamed;

final public class ScrollPanel
        implements Listener {
    private Item2 widget;
    private Listener next;
    private boolean active;
    private boolean pending = false;
    private boolean notifyWidget;
    public boolean focusable = true;

    public ScrollPanel(Item2 widget, Listener listener, boolean trackFocus) {
        this.widget = widget;
        this.next = listener;
        this.notifyWidget = trackFocus;
        widget.addListener(this);
        setTouchEnabled(true);
    }

    public final void setTouchEnabled(boolean active) {
        if (this.active != active) {
            this.active = active;
            if (this.notifyWidget) {
                widget.setInteractive(active);
            }
            pending = false;
        }
    }

    public final void onPointerCancel(Item2 widget) {
        if (this.active) {
            pending = false;
        }
    }

    public final void onPointerDrag(Item2 widget, PointerEvent pointerEvent) {
        if ((this.active) &&
                ((this.focusable) && (widget == this.widget))) {
            if ((this.pending) && (!widget.hitTest(pointerEvent))) {
                Lock.cancelPressFeedback();
            }
        }
    }

    public final void onPointerDown(Item2 widget, PointerEvent pointerEvent, boolean canTap) {
        // Without focus tracking, only presses that cannot tap are handled.
        if ((this.active) && ((this.notifyWidget) || (!canTap))) {
            if ((widget == this.widget) &&
                    (widget.hitTest(pointerEvent))) {
                this.pending = true;
                Lock.startPressFeedback();
            }
        }
    }

    public final void onPointerUp(Item2 widget, PointerEvent pointerEvent) {
        if (this.active) {
            if ((widget == this.widget) &&
                    (this.pending) && (widget.hitTest(pointerEvent))) {
                this.next.onSelect();
            }
            // Cleared on every release, so a later release without a new press selects nothing.
            this.pending = false;
        }
    }
}
