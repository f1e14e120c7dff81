/*
 * A focusable push button that wraps a label or an icon as its content. Pointer, key and
 * activation input call press, which moves state from 0 to 1. completePress moves 1 to 2 and fires
 * event 1. paint then queues a return to 0 through pendingState, and the next tick applies it.
 * With repeating set, a held pointer press fires again every 100 ms after a 500 ms delay. Drawing
 * uses the skin frame for the current state when a skin is set, and a filled rounded rectangle
 * otherwise.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Button extends Container implements Listener {

    /**
     * Press state: 0 idle, 1 held down, 2 just released. It is changed through setState so that
     * any change is redrawn.
     */
    int state = 0;
    private String label;
    /**
     * Set by disable. Focus changes are then ignored, the focus outline is not drawn, and press no
     * longer needs focus or the lock.
     */
    private boolean pressedByKey = false;
    public static Style skin;
    boolean repeating = false;
    /**
     * Milliseconds left until the next auto-repeat. A pointer press sets it to 500, and release or
     * drag set it to -1, which stops repeating.
     */
    private int repeatTimer = 0;
    private boolean hasFocusChild = false;
    /**
     * State to apply on the next tick, or -1 for none. paint sets it so that state 2 lasts one
     * drawn frame.
     */
    int pendingState = -1;
    /**
     * Set to 1 on entering state 1. isPressed counts it as pressed, so even a very short press is
     * drawn pressed until tick clears it.
     */
    private int pressFlash = 0;
    private boolean initialized = false;

    public Button() {
        this("");
    }

    public Button(String text) {
        this.label = text;
        setContent(new Label(text, true, false), -2, -2);
        setId(9796);
    }

    public Button(int height, String text) {
        this.label = text;
        setContent(new Label(text, true, false), -2, height);
        setId(9796);
    }

    /**
     * Icon buttons keep a null label, so toString shows the id and setLabel never touches the
     * content.
     */
    public Button(Style iconSkin, int frameId) {
        IconItem icon = new IconItem(iconSkin);
        icon.setFrame(frameId);
        setContent(icon, -2, -2);
    }

    /**
     * Ignores contentWidth and always passes -2 for the width, with padding on.
     */
    public final void setContent(Item2 item, int contentWidth, int contentHeight) {
        setContent(item, -2, contentHeight, true);
    }

    /**
     * The content reports its focus back to this button, so hasFocusChild follows it. Every call
     * ends with a layout request and state 0.
     */
    public final void setContent(Item2 item, int contentWidth, int contentHeight, boolean highlight2) {
        if (highlight2) {
            setPadding(10, 10, 10, 10);
        }
        if (item != null) {
            setContent(item);
            item.setFocusListener(this);
        }
        this.content.setAlign(3);
        setFocusable(true);
        setBackgroundColor(8956637);
        setWidth(contentWidth);
        setHeight(contentHeight);
        setSkin(skin);
        requestLayout();
        this.setState(0);
    }

    public String toString() {
        return "Button@" + Integer.toHexString(this.hashCode()) + " \"" + ((this.label == null) ? ("with id (" + this.getId() + ")") : this.label) + "\"";
    }

    public final void disable() {
        pressedByKey = true;
        this.content.setHighlighted(false);
    }

    protected final void onFocusGained() {
        if (!pressedByKey) {
            super.onFocusGained();
        }
    }

    protected final void onFocusLost() {
        if (!pressedByKey) {
            super.onFocusLost();
        }
    }

    protected final void paintBackground(Graphics g) {
    }

    protected final void tick(int elapsed) {
        super.tick(elapsed);
        if (this.pressFlash == 1) {
            this.pressFlash = 0;
            this.invalidate();
        }
        if (this.pendingState != -1) {
            this.setState(this.pendingState);
            this.pendingState = -1;
        }
        // auto-repeat while held: release and press again every 100 ms
        if (this.repeating && this.repeatTimer > 0 && this.state == 1) {
            this.repeatTimer -= elapsed;
            // If elapsed is large, one cycle runs per 100 ms step. For example, a timer of 30 with
            // elapsed 250 drops to -220, runs three release-and-press cycles and leaves 80. Each
            // cycle fires event 1.
            while (this.repeatTimer <= 0) {
                this.repeatTimer += 100;
                this.completePress();
                if (state == 2) {
                    setState(0);
                }
                this.press();
            }
        }
    }

    public void paint(Graphics g) {
        if (!isVisible()) return;
        int fg;

        Rect bounds = this.getBounds();
        if (this.getSkin() == null) {
            fg = this.getBackgroundColor();
            if (!this.isEnabled()) {
                fg = 0x444444;
            } else if (this.isPressed()) {
                // XOR with 0x3f3f3f flips the low six bits of each colour channel to give the
                // pressed shade.
                fg ^= 0x3f3f3f;
            }
            g.setColor(fg);
            g.fillRoundRect(bounds.getX(), bounds.getY(), bounds.width, bounds.height, 10, 11);
            // The outline uses the bitwise inverse of the fill colour.
            g.setColor(~fg);
            g.drawRoundRect(bounds.getX(), bounds.getY(), bounds.width - 1, bounds.height - 1, 10, 10);
            if ((this.isFocused() && !this.pressedByKey) || this.hasFocusChild) {
                fg = this.getPaddingLeft() + this.getBounds().getX();
                int y = this.getPaddingTop() + this.getBounds().getY();
                if (this.isPressed()) {
                    // Moved one pixel to match the pressed content, which is translated below.
                    ++fg;
                    ++y;
                }
                Text.draw(g, fg, y, this.getWidth() - this.getHorizontalPadding(), this.getHeight() - this.getVerticalPadding(), -2069730);
            }
        } else {
            // Picks the skin frame state: 3 if disabled, 1 if pressed, 2 if the button or its
            // content has focus, otherwise 0. For example, an enabled, focused, unpressed button
            // gets 2.
            this.getSkin().setState(!this.isEnabled() ? 3 : this.isPressed() ? 1 : (this.isFocused() || this.hasFocusChild ? 1 : 0) != 0 ? 2 : 0);
            // A single-frame skin is drawn at the top-left corner; any other skin goes through
            // Text.draw with the full bounds.
            if (this.getSkin().frameCount == 1) {
                this.getSkin().draw(g, bounds.getX(), bounds.getY());
            } else {
                Text.draw(g, bounds, this.getSkin());
            }
        }
        // Pressed content is drawn one pixel right and down; the translation is undone right after
        // super.paint.
        if (this.isPressed()) {
            g.translate(1, 1);
        }
        super.paint(g);
        if (this.isPressed()) {
            g.translate(-1, -1);
        }
        if (this.pressFlash == 1) {
            this.pressFlash = 1;
        }
        // The released look is shown for this frame only; the next tick sets state back to 0.
        if (this.state == 2) {
            this.pendingState = 0;
        }
    }

    public final void press() {
        if (!this.isEnabled()) {
            return;
        }
        // Press needs the button enabled and idle, plus one of three: disable was called, it has
        // focus, or the lock is held.
        if ((this.pressedByKey || (this.isFocused() || Lock.isHeld())) && 
            this.state == 0) {
            this.setState(1);
        }
    }

    private void completePress() {
        if (this.state == 1) {
            // An invisible button goes straight back to 0 instead of showing the released look.
            // The event still fires if the button is enabled.
            this.setState(this.isVisible() ? 2 : 0);
            if (this.isEnabled()) {
                this.fireEvent(1);
            }
        }
    }

    private void cancelPress() {
        if (this.state == 1) {
            this.setState(0);
        }
    }

    /**
     * On a hit, the lock is taken if the button is enabled and the 500 ms repeat delay starts
     * before pressing. The hit result is returned whether or not a press happened.
     */
    public final boolean onPointerPressed(PointerEvent event) {
        boolean handled;
        boolean handled2 = ((handled = this.hitTest(event)) & true);
        if (handled && handled2) {
            if (this.isEnabled()) {
                Lock.acquire();
            }
            if (this.repeating) {
                this.repeatTimer = 500;
            }
            this.press();
        }
        return handled;
    }

    /**
     * A release inside the button completes the press and fires; a release outside cancels it.
     * Auto-repeat stops in both cases.
     */
    public final boolean onPointerReleased(PointerEvent event) {
        boolean pressed;
        if (pressed = (this.hitTest(event) & true)) {
            this.completePress();
        } else {
            this.cancelPress();
        }
        this.repeatTimer = -1;
        return pressed;
    }

    /**
     * Any drag cancels a held press and stops repeating, after letting the container handle the
     * drag.
     */
    public final boolean onPointerDragged(PointerEvent event) {
        this.repeatTimer = -1;
        boolean handled = super.onPointerDragged(event);
        this.cancelPress();
        return handled;
    }

    /**
     * Key code 8 presses on key down and completes on key up. Repeats of it are consumed and do
     * nothing.
     */
    public final boolean onKeyPressed(int keyCode) {
        if (keyCode == 8) {
            this.press();
            return true;
        }
        return super.onKeyPressed(keyCode);
    }

    public final boolean onKeyReleased(int keyCode) {
        if (keyCode == 8) {
            this.completePress();
            return true;
        }
        return super.onKeyReleased(keyCode);
    }

    public final boolean onKeyRepeated(int keyCode) {
        if (keyCode == 8) {
            return true;
        }
        return false;
    }

    protected final boolean isPressed() {
        if (this.state == 1 || this.pressFlash != 0) {
            return true;
        }
        return false;
    }

    /**
     * Drops the released state early, before paint and tick would do it.
     */
    protected final void cancelPressIfPending() {
        if (this.state == 2) {
            this.setState(0);
        }
    }

    /**
     * The shown text changes only if a label existed and the content is a Label; the stored label
     * is updated either way.
     */
    public final void setLabel(String text) {
        if ((this.label != null) && (this.content instanceof Label)) {
            ((Label) this.content).setText(text);
        }
        this.label = text;
    }

    public final void onActivate() {
        this.press();
    }

    public final void release() {
        this.completePress();
    }

    /**
     * A text button's content label takes the same id.
     */
    public final void setId(int c) {
        super.setId(c);
        if ((this.label != null) && (this.content instanceof Label)) {
            ((Label) this.content).id = c;
        }
    }

    public final void setStyle(MixedFont pic) {
        super.setStyle(pic);
        if (this.content != null) {
            this.content.setStyle(pic);
        }
    }

    public final void onFocusGained(Item2 item) {
        this.hasFocusChild = true;
    }

    public final void onFocusLost(Item2 item) {
        this.hasFocusChild = false;
    }

    public final void onFocusableChanged(Item2 item) {
    }

    /**
     * The first call turns on the square measuring in onMeasure and requests layout; later calls
     * do nothing.
     */
    public final void initOnce() {
        if (!this.initialized) {
            this.initialized = true;
            this.requestLayout();
        }
    }

    /**
     * Only a real change redraws. Entering state 1 also sets pressFlash.
     */
    protected void setState(int i) {
        if (this.state != i) {
            if (i == 1) {
                this.pressFlash = 1;
            }
            this.invalidate();
        }
        this.state = i;
    }

    /**
     * Redraws and updates the enabled flag only when the value actually changes.
     */
    public final void setEnabled(boolean enabled) {
        if (this.isEnabled() != enabled) {
            this.invalidate();
            super.setEnabled(enabled);
        }
    }

    protected final void onMeasure(int wSpec, int hSpec) {
        super.onMeasure(wSpec, hSpec);
        // once initialized, lay out again as a square sized by the measured height
        if (this.initialized && this.getMeasuredWidth() != this.getMeasuredHeight()) {
            // The same spec, built from the resolved measured height, is passed for both
            // dimensions.
            int size = Item2.resolveSize(this.getMeasuredHeight(), wSpec) + 1073741824;
            super.onMeasure(size, size);
        }
    }
}
