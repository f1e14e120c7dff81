package unnamed;

/** A combo box: shows the chosen item; FIRE or a tap opens the list of items in a popup window. */
public class ChoiceField extends Container {
	public static Style openIcon;
	public static Style closedIcon;

	public int selectedIndex = -1;
	/** The items, one Label each, as the popup shows them. */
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
		if (this.listView.getParent() instanceof LayoutContainer) {
			((LayoutContainer) this.listView.getParent()).removeChild(this.listView);
		}
		this.icon.setSprite(openIcon);
		BaseScreen popup = new BaseScreen() {
			protected void onAction(int index) {
				setSelectedIndex(index);
				hide(0);
				ChoiceField.this.icon.setSprite(closedIcon);
				ChoiceField.this.fireEvent(9);
			}
		};
		popup.defaultFocusId = this.selectedIndex;
		popup.showWithLabel(this.listView, null, 0, -11, true);
		WindowManager.registerWindow(popup, null);
		WindowManager.showWindow(popup, false, WindowManager.defaultDialogMode, true);
	}
}
