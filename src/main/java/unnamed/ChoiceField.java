package unnamed;

import javax.microedition.lcdui.Graphics;

/** A combo box: shows the chosen item; FIRE or a tap opens the list of items in a popup window. */
public class ChoiceField extends Container {
	public static Style openIcon;
	public static Style closedIcon;

	public int selectedIndex = -1;
	/** The items, one Label each; the popup shows a row for each. */
	public final Container2 listView = new Container2();
	private final Label shown = new Label("");
	private final IconItem icon = new IconItem(closedIcon);

	public ChoiceField(String[] items) {
		for (int i = 0; i < items.length; i++) {
			Label label = new Label(items[i]);
			label.setId(i);
			label.setSelectable(true);
			this.listView.addChild(label);
		}
		ScrollList row = new ScrollList(5);
		this.shown.setAlign(2);
		this.icon.setAlign(2);
		row.addChild(this.shown);
		row.addChild(this.icon);
		setContent(row);
		setFocusable(true);
		if (items.length > 0) {
			setSelectedIndex(0);
		}
	}

	public final void setSelectedIndex(int index) {
		if (index >= 0 && index < this.listView.getChildCount()) {
			this.selectedIndex = index;
			this.shown.setText(((Label) this.listView.getChildAt(index)).text);
		}
	}

	public final Label getSelectedItem() {
		return this.selectedIndex >= 0 ? (Label) this.listView.getChildAt(this.selectedIndex) : null;
	}

	/** The focused field is marked as a focused label is: filled orange under its text. */
	protected void paintBackground(Graphics g) {
		if (isFocused()) {
			Text.fillRect(g, getBounds(), 0xffe06b1e);
		}
		super.paintBackground(g);
	}

	public boolean onKeyPressed(int key) {
		if (key == 8) {
			open();
			return true;
		}
		return super.onKeyPressed(key);
	}

	public boolean onPointerReleased(PointerEvent e) {
		if (hitTest(e)) {
			open();
			return true;
		}
		return super.onPointerReleased(e);
	}

	private void open() {
		// each popup has rows of its own (an earlier popup's keep its focus and listeners): a selectable row takes the
		// taps on it and paints its label over the highlight, as the menus' entries do
		Container2 rows = new Container2();
		rows.setSpacing(this.listView.spacing);
		for (int i = 0; i < this.listView.getChildCount(); i++) {
			Form2 row = new Form2(new int[]{-200}, new int[]{-201}, false, true);
			row.addCell(new Label(((Label) this.listView.getChildAt(i)).text), 0, 0);
			row.setId(i);
			rows.addChild(row);
		}
		this.icon.setSprite(openIcon);
		// a menu of the rows: its soft keys choose the entry under the cursor (left) or close the list (right)
		BaseScreen popup = new Menu() {
			protected void onAction(int index) {
				setSelectedIndex(index);
				hide(0);
				ChoiceField.this.fireEvent(9);
			}

			/** Backspace (-8) and Esc (MicroEmulator gives it no key code: 0) close the list as the right soft key does. */
			public boolean onKeyPressed(int key) {
				if (key == -8 || key == 0) {
					hide(0);
					return true;
				}
				return super.onKeyPressed(key);
			}

			public void onHide() {
				ChoiceField.this.icon.setSprite(closedIcon);
			}
		};
		popup.autoClose = false; // a window of the form, not a menu that quick-game matching closes (Lock.hide)
		popup.defaultFocusId = this.selectedIndex;
		popup.showWithLabel(rows, null, 0, -11, true);
		WindowManager.registerWindow(popup, null);
		WindowManager.showWindow(popup, false, WindowManager.defaultDialogMode, true);
	}
}
