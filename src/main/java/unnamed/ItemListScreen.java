package unnamed;

import java.util.Vector;

/**
 * Base for list screens. It keeps ListItems in insertion order and can filter the menu through a
 * search field that is created on demand.
 */
public abstract class ItemListScreen implements Listener {

	public String name = "";
	public Listener layoutHandler;
	public Listener sortOrder;

	public Listener getParent() {
		return this.sortOrder;
	}

	public boolean initialized = false;

	/**
	 * Runs only once. Later calls leave the existing search field and its listener untouched.
	 */
	public final void initSearch() {
		if (!this.initialized) {
			this.initialized = true;


			if (this.initialized) {
				searchField = new TextItem();
				searchField.resetEditFlag();
				((Item2) searchField).setListener(this);
			}
		}
	}

	/**
	 * Filtering happens only after initSearch, only for events from the search field, and only
	 * when a menu is set.
	 */
	public void onAction(int accel, Item2 item, Item2 child) {
		if (this.initialized) {
			if (child == searchField && menu != null) {
				menu.applyFilter(((TextItem) searchField).editor.getText());
			}
		}
	}

	/**
	 * Fills the actions list for the selected item.
	 * Callback that defines which actions appear in the context menu.
	 * By default adds nothing.
	 * @param actionsList - actions list
	 * @param selectedItemName - selected item title
	 */
	public void onActionsList(Vector actionsList, Object selectedItemName) {
		new StringBuffer().append("getActionsList() selectedItemName=").append(selectedItemName).append(" actionsList.size()=").append(actionsList.size()).toString();
	}

	/**
	 * Handle action item.
	 * Executes when action item selected.
	 * If action is processed returns true, in other case returns false.
	 * By default processes nothing.
	 * @param action - selected action
	 * @param selectedItemName - selected item title
	 * @return result if action processed - true 
	 */
	public boolean handleAction(Command2 action, String selectedItemName) {
		new StringBuffer().append("handleActionItem() selectedItemName=").append(selectedItemName).toString();
		return false;
	}

	/**
	 * Compares widgets by identity and returns the first match, or null when no item holds this
	 * widget.
	 */
	public final String findItemName(Item2 c) {
		for (int i = 0; i < this.items.size(); i++) {
			ListItem item = (ListItem) this.items.elementAt(i);
			if (item.widget == c) {
				return item.name;
			}
		}
		return null;
	}

	/**
	 * Items are only appended, so getItem indexes follow the order of addItem calls.
	 */
	protected final ListItem addItem(String itemName, Item2 itemComponent, long roomId) {
		new StringBuffer().append("addNewItem() itemName=").append(itemName).append(" itemComponent=").append(itemComponent).toString();

		ListItem newItem = new ListItem(itemName, itemComponent, roomId);
		this.items.addElement(newItem);
		return newItem;
	}

	/**
	 * Throws for an index outside 0 to size minus one.
	 */
	public final ListItem getItem(int i) {
		return (ListItem) this.items.elementAt(i);
	}

	public void onRefresh() {
	}


	/**
	 * Start loading data.
	 * The loaded view is passed on with setLayout().
	 */
	public abstract void onLoad();

	public ContactVector items = new ContactVector();

	public TextItem searchField;

	/**
	 * Set widget with data view layout.
	 * Notifies the layout handler about the new data view.
	 * @param dataView - new data view
	 */
	protected final void setLayout(Item2 dataView) {
		new StringBuffer().append("setDataViewLayout() layoutHandler=").append(this.layoutHandler).append(" newDataLayout:\n").append(SyncLock.describe(dataView)).toString();

		// Without a layout handler the new view is not passed anywhere.
		if (this.layoutHandler != null) {
			this.layoutHandler.onItemSelected(dataView, this);
		}
	}

	public SelectionList menu;

	ListItem currentItem;


	/**
	 * Expanding container holding only the "_loading" label.
	 */
	public static Item2 createLoadingView() {
		Container loadingView = new Container();
		loadingView.setExpand(true);

		// add text item
		TextItem loadingLabel = new TextItem("_loading");
		loadingLabel.setAlign(3);
		loadingView.addChild(loadingLabel);

		return loadingView;
	}

	/**
	 * Expanding container with no children, so it still takes the available space.
	 */
	public static Item2 createEmptyView() {
		Container loadingView = new Container();
		loadingView.setExpand(true);

		return loadingView;
	}
}
