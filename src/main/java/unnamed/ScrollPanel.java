package unnamed;

final public class ScrollPanel
        implements Listener {
    private Item2 widget;
    private Listener next;
    private boolean active;
    private boolean pending = false;
    private boolean notifyWidget;
    public boolean trackFocus = true;

    public ScrollPanel(Item2 widget, Listener listener, boolean trackFocus) {
        this.widget = widget;
        this.next = listener;
        this.notifyWidget = trackFocus;
        widget.addListener(this);
        setActive(true);
    }

    public final void setActive(boolean active) {
        if (this.active != active) {
            this.active = active;
            if (this.notifyWidget) {
                widget.setTouchable(active);
            }
            pending = false;
        }
    }

    public final void onWidgetLayoutChanged(Item2 widget) {
        if (this.active) {
            pending = false;
        }
    }

    public final void onWidgetLeft(Item2 widget, PointerEvent pointerEvent) {
        if ((this.active) &&
                ((this.trackFocus) && (widget == this.widget))) {
            if ((this.pending) && (!widget.containsPointer(pointerEvent))) {
                Lock.cancelPressFeedback();
            }
        }
    }

    public final void onWidgetEntered(Item2 widget, PointerEvent pointerEvent, boolean canTap) {
        if ((this.active) && ((this.notifyWidget) || (!canTap))) {
            if ((widget == this.widget) &&
                    (widget.containsPointer(pointerEvent))) {
                this.pending = true;
                Lock.startPressFeedback();
            }
        }
    }

    public final void onWidgetClicked(Item2 widget, PointerEvent pointerEvent) {
        if (this.active) {
            if ((widget == this.widget) &&
                    (this.pending) && (widget.containsPointer(pointerEvent))) {
                this.next.onSelect();
            }
            this.pending = false;
        }
    }
}
