package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GroupFrame extends Container implements Listener {

	private boolean active = false;
	// attribute: need perform key-up event
	private boolean pending = false;
	public boolean focusOnExit = true;

	public GroupFrame(Item2 item) {
		init(item);
	}

	public GroupFrame(Item2[] children) {
		Container2 container = new Container2();
		container.setSpacing(0);
		container.addItems(children);
		container.setAlign(2);
		init(container);
	}

	private void init(Item2 wrapped) {
		setSelectable(true);
		reset();
		super.attach(wrapped);

		if (wrapped instanceof Label) {
			setWrapping(true);
		}

		if (Lock.getFocusedItem(wrapped) != null) {
			active = true;
		}

		// every child of the body reports to this frame
		ObjectList childList = new ObjectList();
		Lock.collectChildren(body, 3, childList, true);

		for (int i = 0; i < childList.size(); i++) {
			Item2 childItem = (Item2) childList.elementAt(i);
			childItem.setOwner(this);
			childItem.reset();
		}

		if (!wrapped.isEnabled()) {
			setEnabledState(false);
		}
	}

	public final int getId() {
		return body.getId();
	}

	public final void onChildShown(Item2 child) {
		setActive(true);
		this.markDirty();
	}

	public final void onChildHidden(Item2 child) {
		setActive(false);
	}

	public final void onChildChanged(Item2 child) {
		// do nothing
	}

	protected final void onActivate() {
		setActive(true);
		super.onActivate();
	}

	protected final void onDeactivate() {
		setActive(false);
		super.onDeactivate();
	}

	private void setActive(boolean value) {
		if (active != value) {
			active = value;
			refreshState();
		}
	}

	// events
	public final boolean handleKeyDown(PointerEvent event) {
		this.pending = isPressEvent(event);

		if (this.pending && !this.active) {
			Lock.lockFocus(body);
		}

		boolean processed = super.handleKeyDown(event);
		if (this.pending && !processed && isEnabled()) {
			Lock.releaseFocus();
		}
		this.pending ^= processed;
		return processed || this.pending;
	}

	public final boolean handleKeyUp(PointerEvent event) {
		boolean processed = this.pending && isPressEvent(event);
		if (processed) {
			Item2 focused = Lock.getFocusedItem(this);
			if (focusOnExit) {
				if (focused == this) {
					focused = this.body;
				}
				if (focused != null) {
					focused.activate();
				}
			}
		}
		this.pending = false;
		return super.handleKeyUp(event) || processed;
	}

	public final void handleKeyRelease(PointerEvent event) {
		this.pending = false;
		super.handleKeyRelease(event);
	}

	protected final void paint(Graphics g) {
		if (active) {
			Text.fillGradient(g, getBounds(), -613331, -2730984, -3128816,
					-7921643);
		} else {
			super.paint(g);
		}
	}

	protected final int getBackgroundColor() {
		int retval;
		if (isEnabled()) {
			if (active) {
				retval = -2069730;
			} else {
				retval = getDefaultColor();
			}
		} else {
			retval = 5460819;
		}
		return retval;
	}

	public final void setEnabledState(boolean value) {
		ObjectList enabledList;
		enabledList = new ObjectList();
		Lock.collectChildren(body, 2, enabledList, true);
		for (int i = 0; i < enabledList.size(); i++) {
			Item2 enabledItem = (Item2) enabledList.elementAt(i);
			enabledItem.setEnabledState(value);
			if (!value && enabledItem.isSelected()) {
				enabledItem.setSelected(false);
			}
		}
		super.setEnabledState(value);
	}

	protected final boolean canFocus() {
		return isEnabled() && super.canFocus();
	}
}
