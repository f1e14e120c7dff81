/*
 * A pop-up window that puts its body into a borderless Form2 container, optionally under a title
 * label, and keeps one FrameMenuController for each item collected from that body. setContent and
 * refresh rebuild those controllers, detach the old ones, and find the one whose frame holds the
 * focus. onShowing then picks the initial focus and updateTitle copies the title into the window's
 * layer. The window can also close itself after a countdown driven by tick, and it can be dragged
 * by a pointer pressed inside its root frame.
 */
package unnamed;

abstract public class BaseScreen
        extends PopupWindow {
    /**
     * Holds one controller per item that collectChildren returned. It is replaced as a whole on
     * each rebuild, and it stays null until the first non-null content is set.
     */
    private FrameMenuController[] children;
    public FrameMenuController focusedController;
    /** Whether key 5 acts as FIRE on the menu entries. */
    public boolean selectOnKey5 = false;
    public int state;
    /**
     * Milliseconds left before tick closes the window. Any negative value means no countdown is
     * running.
     */
    private int dismissLeft = -1;
    public boolean autoFocus = true;
    public boolean showTitle = false;

    /**
     * Id of the child that onShowing focuses. -1 means none, and the first child is focused
     * instead when nothing has focus.
     */
    public int defaultFocusId = -1;
    /**
     * Set by a press inside the root frame and cleared by any release. While it is set, drags move
     * the window instead of going to the superclass.
     */
    private boolean dragging = false;

    public BaseScreen() {
        this("");
    }

    public BaseScreen(String title) {
        this(Lock.getScreenWidth(), Lock.getScreenHeight(), title);
    }

    public BaseScreen(int width, int height, String title) {
        super(width, height);
        setPadding(1, 1, 1, 1);
        this.title = title;
    }

    public final void show(Item2 body, String title, int id, int layerId) {
        showWithLabel(body, title, id, layerId, false);
    }

    public final void showWithLabel(Item2 body, String title, int id,
                                    int layerId, boolean showTitle) {
        Label label = null;
        // The label is built only when the caller does not ask the layer to show the title and
        // there is a title. Otherwise init gets null and adds no label cell.
        if (!showTitle && title != null) {
            label = new Label(title);
            label.color = 0xc0ffff;
            label.setFont(MixedFont.getMediumBold());
            label.setAlign(3);
        }

        init(body, id, layerId, label, title);
    }

    public final void init(Item2 body, int id, int layerId,
                           Item2 label, String title) {
        this.title = title;
        this.layerId = layerId;
        setId(id);

        int[] normalOptions = new int[]{-200};
        int[] longOptions = new int[]{-201, -200};
        // The two option arrays are passed to Form2 as they stand.
        container = new Form2(normalOptions, longOptions);
        container.setExpand(true);
        container.drawBorder = false;
        container.drawBackground = false;
        container.drawFocus = false;

        // The label takes cell (0,0) and the panel cell (0,1), so the label sits above the panel.
        if (label != null) {
            container.addCell(label, 0, 0);
        }
        container.addCell(panel, 0, 1);

        // setContent also rebuilds the controllers for the new body.
        setContent(body);

        // The layer is shown and the window updated only when this window is on top. A window that
        // is hidden or covered keeps its new content until it is shown.
        if (Lock.getTopWindow() == this) {
            Lock.showLayer(this.layerId);
            Lock.updateWindow(this);
        }
    }

    public final void rebuildChildren() {
        ObjectList uis = new ObjectList();
        Lock.collectChildren(content, 3, uis, true);
        // The old controllers are removed as item, key and focus listeners first. Without this, an
        // item collected again would report to both its old and its new controller.
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                FrameMenuController tied = children[i];
                tied.frame.removeListener(tied);
                tied.frame.removeKeyListener(tied);
                tied.frame.removeFocusListener(tied);
            }
        }
        children = new FrameMenuController[uis.size()];
        for (int i = 0; i < uis.size(); i++) {
            Item2 ui = (Item2) uis.elementAt(i);
            // Items that already have an owner keep it. Only ownerless ones are claimed by this
            // window.
            if (ui.getOwner() == null) {
                ui.setOwner(this);
            }
            children[i] = new FrameMenuController(this, ui);
        }

        // The focused controller is the one whose frame's focus target is the focused item. It
        // stays null when no frame matches.
        focusedController = null;
        Item2 f = Lock.getFocusedItem(this);
        if (f != null) {
            for (int i = 0; i < children.length; i++) {
                if (Lock.getFocusTarget(children[i].frame) == f) {
                    focusedController = children[i];
                    break;
                }
            }
            // If the focused item can no longer take focus, the focus moves to the window itself
            // rather than staying on that item.
            if (!Lock.canFocus(this, f)) {
                Lock.setFocus(this);
            }
        }
    }

    /** The listener that the window had before it was registered: the window manager forwards its events there. */
    public final Listener defaultListener() {
        return getListener();
    }

    public void setState(int state) {
        this.state = state;
    }

    /** The result that the window closes with is its state, which the listeners of its closing (event 2) read. */
    public void hide(int result) {
        this.state = result;
        super.hide(result);
    }

    /** Closes the window after the given number of seconds (0: now). */
    public final void dismiss(int seconds) {
        if (seconds <= 0) {
            hide(0);
        } else {
            // Example: dismiss(3) sets 3000. Ticks of 1000 ms leave 2000, 1000 and then 0, which
            // is not below zero, so the fourth tick closes the window. After that, dismissLeft
            // stays negative and the check never fires again.
            dismissLeft = seconds * 1000;
        }
    }

    protected void tick(int elapsed) {
        super.tick(elapsed);
        if (dismissLeft >= 0) {
            dismissLeft -= elapsed;
            if (dismissLeft < 0) {
                hide(0);
            }
        }
    }

    /** After the focused entry can no longer be focused: the focus goes to the first entry that can. */
    public final void restoreFocus() {
        Item2 f = Lock.getFocusedItem(this);
        if (f == null || !Lock.canFocus(this, f)) {
            Lock.initFocus(this);
        }
    }

    public final void refresh() {
        rebuildChildren();
    }

    public final int getFocusedId() {
        return focusedController != null ? focusedController.frame.getId() : -1;
    }

    /**
     * A press inside the root frame starts a drag and is consumed. Presses elsewhere go to the
     * superclass.
     */
    public boolean onPointerPressed(PointerEvent pointerEvent) {
        if (getRootFrame().contains(toLocalX(pointerEvent.translatedX), toLocalY(pointerEvent.translatedY))) {
            dragging = true;
            return true;
        }
        return super.onPointerPressed(pointerEvent);
    }

    public boolean onPointerReleased(PointerEvent pointerEvent) {
        dragging = false;
        return super.onPointerReleased(pointerEvent);
    }

    public boolean onPointerDragged(PointerEvent pointerEvent) {
        int deltaX = pointerEvent.deltaX;
        int deltaY = pointerEvent.deltaY;

        if (dragging) {
            // A drag with no movement skips setPosition but is still consumed while dragging.
            if (deltaX != 0 || deltaY != 0) {
                setPosition(getBounds().getX() + deltaX, getBounds().getY() + deltaY);
            }
            return true;
        } else {
            return super.onPointerDragged(pointerEvent);
        }
    }

    public String toString()
    {
        String desc = "Window ";
        if (title != null) {
            desc = new StringBuffer().append(desc).append(Text.quote(title)).append(" ").toString();
        }
        desc = new StringBuffer().append(desc).append("with id (").append(getId()).append("): ").append(getBounds().describe()).append(" sksId=").append(layerId).toString();
        return desc;
    }

    public final void setContent(Item2 content) {
        super.setContent(content);
        // A null body skips the rebuild, so the old controllers stay as they are.
        if (content != null) {
            rebuildChildren();
        }
    }

    public final void updateTitle() {
        Item2 f = Lock.getLayer(layerId);
        if (f != null && f instanceof ScreenBase) {
            ScreenBase sks = (ScreenBase) f;
            // the title is left out when the window shows it itself, in its root frame
            String text = (!showTitle && !(getRootFrame() instanceof Spacer)) ? null : title;
            sks.titleLabel.setText(text);
            // The title label is made 3 pixels taller than its font.
            sks.titleLabel.setHeight(sks.titleLabel.getFont().getHeight() + 3);
            // a full-screen window keeps its items between the layer's title and its soft-key bar, if the layer shows
            if (sks.isVisible() && !((DialogLayoutParams) getLayoutParams()).heightWrapped && getLayoutParams().height >= Lock.getScreenHeight()) {
                sks.layoutFullScreen();
                // Top padding is the layer's bars height minus its soft-key bar height, and bottom
                // padding is the soft-key bar height.
                container.setPadding(0, sks.getBarsHeight() - sks.getSoftKeyBarHeight(), 0, sks.getSoftKeyBarHeight());
            }
        }
    }

    public void onShowing(boolean showing) {
        super.onShowing(showing);
        if (showing && children != null) {
            if (defaultFocusId != -1) {
                // The loop does not stop at the first match. If several children share the id,
                // each one gets focus in turn and the last one keeps it.
                for (int i = 0; i < children.length; i++) {
                    if (children[i].frame.getId() == defaultFocusId) {
                        Lock.setFocus(children[i].frame);
                    }
                }
            } else if (Lock.getFocusedItem(this) == null && children.length > 0) {
                Lock.setFocus(children[0].frame);
            }
        }
        // Runs on both showing and hiding.
        updateTitle();
    }
}
