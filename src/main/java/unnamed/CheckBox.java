/*
 * A check box: a check icon and a label placed in a ScrollList that becomes the box's content.
 * state is 0 or 1 and selects the icon frame, and each real change fires event 9. Key code 8
 * toggles at once. A pointer toggles either on press or on release, depending on the lock, and
 * only when the box has focus or selectable is set. The static skin must be set before any box is
 * built.
 */
package unnamed;

public final class CheckBox extends Container {

    private int state;
    private Label label;
    private CloseButton checkIcon;
    public boolean selectable = false;
    private boolean pressed = false;

    public CheckBox() {
        this("");
    }

    public CheckBox(String text) {
        this.buildLayout(text, false);
    }

    public CheckBox(String labelText, boolean size) {
        this.buildLayout(labelText, size);
    }

    private void buildLayout(String labelText, boolean size) {
        // Building throws until the static skin is set, because the check icon takes its skin from
        // it.
        if (skin == null) {
            throw new RuntimeException("Please set the default skin to CheckBoxFrame first");
        }
        LayoutContainer box = null;
        this.checkIcon = new CloseButton(skin.getCheckSkin());

        this.checkIcon.setAlign(2);

        // true gives a MultilineText label, false a single-line Label.
        this.label = size ? new MultilineText(labelText) : new Label(labelText);

        this.label.setSelectable(true);
        this.label.setAlign(2);

        box = new ScrollList(5);
        box.addChild(this.checkIcon);
        box.addChild(this.label);

        this.setContent(box);
        setSelectable(true);
        // state already starts at 0, so this does nothing on a new box and fires no event 9 during
        // construction.
        this.setChecked(false);
    }

    public static Style skin;

    public final void setTextColor(int color) {
        this.label.color = color;
    }

    public final void setChecked(boolean b) {
        int newIconId = b ? 1 : 0;
        // Only a real change updates the icon frame and fires event 9, so setting the same value
        // twice fires once.
        if (newIconId != this.state) {
            this.state = newIconId;
            this.checkIcon.setFrame(this.state);
            this.fireEvent(9);
        }
    }

    // the box has the focus, itself or through the frame that takes it for the box (GroupFrame)
    private boolean hasFocus() {
        return this.isFocused() || this.getParent() instanceof GroupFrame && this.getParent().isFocused();
    }

    public final void toggle() {
        this.setChecked(!this.isChecked());
    }

    public final boolean isChecked() {
        if (this.state == 1) {
            return true;
        }
        return false;
    }

    public final boolean onKeyPressed(int keyCode) {
        if (keyCode == 8) {
            this.toggle();
            return true;
        }
        return super.onKeyPressed(keyCode);
    }

    public final boolean onPointerPressed(PointerEvent pointerEvent) {
        this.pressed = this.hitTest(pointerEvent);
        if (this.pressed) {
            Lock.acquire();
            // Toggles at press time only when the lock is not held right after acquire; otherwise
            // the toggle is left to onPointerReleased.
            if (!Lock.isHeld() && (this.hasFocus() || this.selectable)) {
                this.setChecked(!this.isChecked());
            }
            return true;
        }
        return super.onPointerPressed(pointerEvent);
    }

    public final boolean onPointerReleased(PointerEvent pointerEvent) {
        boolean handled = false;
        if (Lock.isHeld() && this.hitTest(pointerEvent)) {
            // Toggles on release only if the press began on this box, the box can toggle, and the
            // lock is not busy. pressed is cleared in every case.
            if (this.pressed && (this.hasFocus() || this.selectable) && !Lock.isBusy()) {
                this.setChecked(!this.isChecked());
            }
            handled = true;
        }
        this.pressed = false;
        return handled || super.onPointerReleased(pointerEvent);
    }

    /**
     * Copies the box's layout width and height onto the inner list before measuring, so both are
     * measured with the same size rules.
     */
    protected final void onMeasure(int wSpec, int hSpec) {
        LayoutParams lp = this.getLayoutParams();
        LayoutParams clp = this.content.getLayoutParams();
        clp.width = lp.width;
        clp.height = lp.height;
        super.onMeasure(wSpec, hSpec);
    }

    public final void setStyle(MixedFont pic) {
        this.label.setStyle(pic);
    }

    public final void setId(int c) {
        super.setId(c);
        this.label.id = c;
    }

    // the label's own id, apart from the box's (setId gives both the same)
    public final void setLabelId(int id) {
        this.label.id = id;
    }

    // a box made with a multiline label wraps its text unless this is off
    public final void setMultiline(boolean wrap) {
        if (this.label instanceof MultilineText) {
            ((MultilineText) this.label).setMultiline(wrap);
        }
    }

    /**
     * Replaces the check icon in place. The new icon keeps the old one's list position (0 if it is
     * not found), the left-edge alignment and the current frame.
     */
    public final void setSkin(Style iconSkin) {
        LayoutContainer lc = (ScrollList) this.content;
        int idx = lc.indexOfChild(this.checkIcon);
        if (idx == -1) {
            idx = 0;
        }
        lc.removeChild(this.checkIcon);
        this.checkIcon = new CloseButton(iconSkin);
        this.checkIcon.setAlign(2);
        this.checkIcon.setFrame(this.state);
        lc.insertChild(this.checkIcon, idx);
    }
}
