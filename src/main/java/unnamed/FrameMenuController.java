/*
 * Makes a single Item2 act as a menu entry of a BaseScreen by handling its focus, keys, pointer
 * and painting, and turns a completed press into screen.dispatchAction with the item's id. A key
 * press is latched on FIRE, or on KEY_NUM5 when the screen's selectOnKey5 is set, and acts on the
 * following key release. In pointer mode, a press inside the item is remembered and acts on
 * release if it ends on the focused item without a drag. While focused, the controller is the
 * screen's focusedController and the frame's paint delegate.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class FrameMenuController implements ItemListener, ItemHandler
{
	public final void onFocusGained(final Item2 container) {
		this.screen.focusedController = this;
		frame.setPaintDelegate(this);
		frame.invalidate();
	}

	public final void onFocusLost(final Item2 container) {
		// Clears the screen's reference only if no other controller has taken focus since.
		if (this.screen.focusedController == this) {
			this.screen.focusedController = null;
		}
		this.keyPressed = false;
		container.setPaintDelegate(null);
		frame.invalidate();
	}

	public final boolean onKeyDown(final Item2 container, final int action) {
		if (action == Canvas.KEY_NUM5 && this.screen.selectOnKey5 || action == Canvas.FIRE) {
			this.keyPressed = true;
		}
		return false;
	}

	public final boolean onKeyUp(final Item2 container, final int action) {
		if (this.keyPressed) {
			this.keyPressed = false;
			this.performAction();
		}
		return false;
	}

	public final boolean onKeyRepeat(final Item2 container, final int action) {
		return false;
	}

	public final void onPointerDrag(final Item2 container, final PointerEvent evt) {
	}

	public final void onPointerDown(final Item2 container, final PointerEvent evt, final boolean inside) {
		if (container.hitTest(evt)) {
			if (inside) {
				if (Lock.isInteractive(container)) {
					this.pointerPressed = true;
					if (Lock.isPointerMode()) {
						Lock.setFocus(container);
					    Lock.refresh();
					} else if (container.isFocused()) {
						this.performAction();
					} else {
						Lock.setFocus(container);
					}
				}
			}
		}
	}

	public final void onPointerUp(final Item2 container, final PointerEvent evt) {
		if (container == frame) {
			if (Lock.isPointerMode() && !Lock.isDragging() && container.isFocused() && container.hitTest(evt) && 
					Lock.isInteractive(container) && this.pointerPressed) {
				this.performAction();
			}
			// Reset on every release over this frame, so a later release cannot act on an old
			// press.
			this.pointerPressed = false;
		}
	}

	public final void onPointerCancel(final Item2 container) {
		this.pointerPressed = false;
	}

	public final void onFocusableChanged(final Item2 container) {
		if (!container.isFocusable()) {
			System.out.println(">>>WindowFrame.MenuItem.onSetFocusable() lost");
			this.screen.restoreFocus();
		}
	}

	public final void paint(final Item2 container, final Graphics g) {
		if (!container.isHighlightSuppressed()) {
			container.paintBackground(g);
			Text.fillGradient(g, container.getBounds(), -613331,
					-2730984, -3128816, -7921643);
			// The finally block keeps beginContentPaint and endContentPaint paired even if
			// painting the content throws.
			try {
				container.beginContentPaint();
				container.paintContent(g);
			} finally {
				container.endContentPaint();
			}
		} else {
			container.paintContent(g);
		}
	}

	private boolean keyPressed;
	private boolean pointerPressed;
	private final BaseScreen screen;
	public Item2 frame;

	private void performAction() {
		this.screen.dispatchAction(this.frame.getId());
	}

	public FrameMenuController(final BaseScreen menu, final Item2 m) {
		this.keyPressed = false;
		this.pointerPressed = false;
		this.screen = menu;
		this.frame = m;
		this.frame.setFocusable(true);
		this.frame.setFocusListener(this);
		this.frame.setKeyListener(this);
		this.frame.addListener(this);
		this.frame.setInteractive(true);
	}
}
