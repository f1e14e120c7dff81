/*
 * A dialog screen showing one content item above an optional row of buttons and turning key
 * presses, actions and a countdown into a result id. The result id comes from a button's id, the
 * default id or the cancel id. `immediate` decides whether that id closes the screen at once or is
 * stored in `resultCode` and sent out as event 9. Actions arriving within `delay` milliseconds of
 * the screen being shown are ignored.
 */
package unnamed;

public class SelectionScreen extends BaseScreen {

	public Label label;

	/**
	 * The defaults are -1 for the default action and -2 for cancel, and setActionIds replaces
	 * both.
	 */
	public int defaultActionId = -1;
	public int cancelActionId = -2;
	/**
	 * Counts down in tick steps, and -1 means no timeout.
	 */
	public int timeoutLeft = -1;
	private int mode;
	public long delay;
	private long lastEventTime;
	private boolean interactive = true;
	public LayoutContainer inputView;
	public Button[] items;
	public boolean immediate = true;

	public SelectionScreen() {
		this(true);
	}

	public SelectionScreen(boolean isIputScreen) {
		this.interactive = isIputScreen;
		this.autoClose = false;
		setOpaque(true); // a dialog: the window skin behind it, with a frame
		this.drawBorder = true;
	}

	/**
	 * The message goes into a MultilineText, which serves both as the content and as the label
	 * that applyFont later changes.
	 */
	public final void showMessage(String msg, Button[] items, int mode, int timeout) {
		final MultilineText text = new MultilineText(msg);
		text.setAlign(3);
		showWithItems(text, text, items, mode, timeout);
	}

	public final void showWithItems(Item2 item, Label text, Button[] items,
			int mode, int timeout) {
		this.items = items;
		this.mode = mode;
		final Container2 layout = new Container2();
		layout.setSpacing(5);
		layout.setPadding(0, 0, 0, 5);
		label = text;
		layout.addChild(item);
		if (items != null && items.length > 0) {
			// Mode 1 puts the buttons in a plain container. Any other mode uses a non-cyclic
			// ItemGroup.
			if (mode == 1) {
				inputView = new Container2();
			} else {
				inputView = new ItemGroup(20);
				inputView.setCyclic(false);
			}
			inputView.setAlign(1);
			inputView.setExpand(true);
			inputView.addChildren(items);
			layout.addChild(inputView);
			for (int i = 0; i < items.length; i++) {
				Button itm = items[i];
				itm.setListener(this);
				// On a screen that takes no input the buttons are shown deselected and disabled.
				if (!interactive) {
					itm.setSelected(false);
					itm.disable();
				}
			}
		}
		super.showWithLabel(layout, title, 9999, timeout, false);
		super.wrapContentHeight();
		relayout();
	}

	protected final void onAction(int i) {
	}

	public final void setActionIds(int i, int j) {
		this.defaultActionId = i;
		this.cancelActionId = j;
	}

	/**
	 * Every key is consumed here, so key presses never pass on from this screen.
	 */
	public final boolean onKeyPressed(int keyCode) {
		handleKey(keyCode);
		if (keyCode == 8 && (items == null || items.length == 0)) {
			onAction(7, this, this); // FIRE: a dialog without buttons takes its default action
		}
		super.onKeyPressed(keyCode);
		return true;
	}

	public final boolean onKeyReleased(int keyCode) {
		super.onKeyReleased(keyCode);
		return true;
	}

	public final boolean onKeyRepeated(int keyCode) {
		super.onKeyRepeated(keyCode);
		return true;
	}

	/**
	 * In mode 0, key 5 confirms, key 2 cancels, and keys 1 and 6 scroll the panel up or down by
	 * 20. In other modes, key 1 cancels and key 6 confirms without scrolling.
	 */
	private void handleKey(int keyCode) {
		switch (keyCode) {
		default:
			break;

		case 5:
			if (mode == 0) {
				Lock.confirmAll();
			}

			break;

		case 1:
			if (mode != 0) {
				Lock.cancelAll();
				return;
			}
			setPanelOffset(panel.getPosition() - 20);
			break;

		case 6:
			if (mode != 0) {
				Lock.confirmAll();
				return;
			}
			setPanelOffset(panel.getPosition() + 20);
			break;

		case 2:
			if (mode == 0) {
				Lock.cancelAll();
			}
			break;

		}
	}

	public final void onShowing(boolean state) {
		super.onShowing(state);
		// Showing the screen restarts the period during which actions are ignored.
		lastEventTime = System.currentTimeMillis();
	}

	public void onAction(int reason, Item2 source, Item2 target) {
		super.onAction(reason, source, target);
		// The base class still gets every action; only this screen's own handling is skipped
		// during the delay.
		if (System.currentTimeMillis() - lastEventTime < delay) {
			return;
		}
		switch (reason) {
		default:
			break;

		// Reason 1 uses the id of the item that was acted on, which is the button pressed.
		case 1:
			final int targetId = target.getId();
			fireActionId(targetId);
			break;

		case 7:
			fireActionId(defaultActionId);
			break;

		case 8:
			fireActionId(cancelActionId);
			break;
		}
	}

	private void fireActionId(int id) {
		// Hides the screen at once with the id, or when not immediate keeps it open and reports
		// the id through event 9.
		if (immediate) {
			hide(id);
		} else {
			resultCode = id;
			fireEvent(9);
		}
	}

	protected final void tick(int n) {
		// For example, with 100 left and steps of 60, the screen closes with id 0 on the second
		// tick, when the count reaches -20.
		if (timeoutLeft >= 0) {
			timeoutLeft -= n;
			if (timeoutLeft < 0) {
				hide(0);
			}
		}
		super.tick(n);
	}

	public final void applyFont(MixedFont font) {
		super.setFont(font);
		label.setFont(font);
	}

}
