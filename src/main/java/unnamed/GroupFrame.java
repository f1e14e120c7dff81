/*
 * Wraps one item, or a row of items placed in a zero-spacing container, in a selectable frame that
 * tracks whether the framed content holds focus. Every collected child of the content gets this
 * frame as its owner, and its focus changes reach the frame as onFocusGained/onFocusLost(child).
 * The `active` flag that these set switches painting to a gradient and changes the background
 * colour. Pointer handling works in pairs: a press inside the frame sets `pending` and locks focus
 * on the content, and a release inside the frame then activates the focused item.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GroupFrame extends Container implements Listener {

	/**
	 * True while the frame or something inside it has focus; it is changed through setActive so
	 * that a repaint happens only on a real change.
	 */
	private boolean active = false;
	// attribute: need perform key-up event
	private boolean pending = false;
	public boolean focusOnExit = true;

	public GroupFrame(Item2 item) {
		init(item);
	}

	/**
	 * The children share one container with no spacing between them, so the frame treats the row
	 * as a single content item.
	 */
	public GroupFrame(Item2[] children) {
		Container2 container = new Container2();
		container.setSpacing(0);
		container.addChildren(children);
		container.setAlign(2);
		init(container);
	}

	/**
	 * Runs before the child loop, so setContent must already have set `content`, which the rest of
	 * this method reads.
	 */
	private void init(Item2 wrapped) {
		setSelectable(true);
		reset();
		setContent(wrapped);

		if (wrapped instanceof Label) {
			setFillWidth(true);
		}
		// a frame around an item that fills the width fills it too
		if (wrapped.getLayoutParams().width == -1) {
			setFillWidth(true);
		}

		// Content that already holds focus when it is wrapped starts the frame in the active look,
		// because no focus-gained event will arrive for it.
		if (Lock.getFocusedItem(wrapped) != null) {
			active = true;
		}

		// every child of the content reports to this frame
		ObjectList childList = new ObjectList();
		Lock.collectChildren(content, 3, childList, true);

		for (int i = 0; i < childList.size(); i++) {
			Item2 childItem = (Item2) childList.elementAt(i);
			childItem.setOwner(this);
			childItem.reset();
		}

		// Goes through this class's setEnabled, so a disabled content item also disables every
		// collected child.
		if (!wrapped.isEnabled()) {
			setEnabled(false);
		}
	}

	/**
	 * The frame takes its content's id, so actions coming from it carry the id of the item it
	 * frames.
	 */
	public final int getId() {
		return content.getId();
	}

	public final void onFocusGained(Item2 child) {
		setActive(true);
		this.invalidate();
	}

	public final void onFocusLost(Item2 child) {
		setActive(false);
	}

	public final void onFocusableChanged(Item2 child) {
		// do nothing
	}

	protected final void onFocusGained() {
		setActive(true);
		super.onFocusGained();
	}

	protected final void onFocusLost() {
		setActive(false);
		super.onFocusLost();
	}

	/**
	 * The comparison means repeated focus events on an already active or inactive frame cause no
	 * invalidate.
	 */
	private void setActive(boolean value) {
		if (active != value) {
			active = value;
			invalidate();
		}
	}

	// events
	public final boolean onPointerPressed(PointerEvent event) {
		// A press outside the bounds clears `pending` at once, so a later release cannot activate
		// anything.
		this.pending = hitTest(event);

		if (this.pending && !this.active) {
			Lock.lockFocus(content);
		}

		// If the children do not handle a press that hit the frame, the focus lock taken above is
		// released again, but only while the frame is enabled.
		boolean processed = super.onPointerPressed(event);
		if (this.pending && !processed && isEnabled()) {
			Lock.releaseFocus();
		}
		// After this line `pending` is true only when exactly one of the hit and the child's
		// handling holds. For example, a hit the children ignored leaves it true, so the release
		// activates the item. A hit a child handled clears it, so the release does not activate
		// the item a second time.
		this.pending ^= processed;
		return processed || this.pending;
	}

	public final boolean onPointerReleased(PointerEvent event) {
		// A release counts only when it follows a pending press and also falls inside the frame,
		// so dragging off the frame before letting go cancels activation.
		boolean processed = this.pending && hitTest(event);
		if (processed) {
			Item2 focused = Lock.getFocusedItem(this);
			// When the frame itself has focus, the content is activated in its place.
			if (focusOnExit) {
				if (focused == this) {
					focused = this.content;
				}
				if (focused != null) {
					focused.activate();
				}
			}
		}
		this.pending = false;
		return super.onPointerReleased(event) || processed;
	}

	// the frame takes the focus for the item it frames: FIRE goes on to that item
	public final boolean onKeyPressed(int key) {
		if (key == 8 && content.onKeyPressed(key)) {
			return true;
		}
		return super.onKeyPressed(key);
	}

	public final void onPointerCancel(PointerEvent event) {
		this.pending = false;
		super.onPointerCancel(event);
	}

	/**
	 * While active, the gradient replaces the normal painting of the frame.
	 */
	public final void paint(Graphics g) {
		if (active) {
			Text.fillGradient(g, getBounds(), -613331, -2730984, -3128816,
					-7921643);
		} else {
			super.paint(g);
		}
	}

	/**
	 * A disabled frame gets its own colour whether or not it is active. An enabled frame uses the
	 * highlight only while active and otherwise keeps the inherited colour.
	 */
	public final int getBackgroundColor() {
		int retval;
		if (isEnabled()) {
			if (active) {
				retval = -2069730;
			} else {
				retval = super.getBackgroundColor();
			}
		} else {
			retval = 5460819;
		}
		return retval;
	}

	/**
	 * Children are disabled and deselected before the frame itself, so no selected item is left
	 * inside a disabled frame.
	 */
	public final void setEnabled(boolean value) {
		ObjectList enabledList;
		enabledList = new ObjectList();
		Lock.collectChildren(content, 2, enabledList, true);
		for (int i = 0; i < enabledList.size(); i++) {
			Item2 enabledItem = (Item2) enabledList.elementAt(i);
			enabledItem.setEnabled(value);
			if (!value && enabledItem.isSelected()) {
				enabledItem.setSelected(false);
			}
		}
		super.setEnabled(value);
	}

	/**
	 * A disabled frame can never take focus, whatever the container would allow.
	 */
	public final boolean canFocus() {
		return isEnabled() && super.canFocus();
	}
}
