/*
 * Hosts one or more ItemListScreens of players and opens PlayerMenu actions for the focused
 * player. When there are several screens, a tabbed ListContainer holds them. When there is one,
 * its content is set directly. menu.menu is the current screen: select changes it under
 * Lock.getLock(), and the selected id, the name lookup and the command handling all read from it.
 * runCommand first lets that screen handle a command. extraCommand stores the data and may close
 * the screen, and any other command goes on to PlayerMenu.
 */
package unnamed;

import java.util.Vector;

public class PlayerScreen extends BaseScreen implements Listener {
	private Vector screens = new Vector();
	/**
	 * When true, choosing extraCommand hides this screen with code -1.
	 */
	boolean closeOnBack = true;
	ListContainer list;
	boolean multiSelect;
	PlayerMenu menu;

	/**
	 * list is only created by the array constructor.
	 */
	private boolean hasList() {
		if (list != null) {
			return true;
		}
		return false;
	}

	public PlayerScreen(ItemListScreen screen, String title) {
		// initMenu must run first, because select writes into menu.
		initMenu();
		initSingle(screen, title);
	}

	public PlayerScreen(ItemListScreen[] screens, String title) {
		initMenu();
		initList(screens, title);
	}

	private void initMenu() {
		menu = new PlayerMenu();
		menu.listener = this;
		menu.popup = this;
	}

	private void initSingle(ItemListScreen screen, String title) {
		addScreen(screen);
		init((Item2) null, title);
		select(screen);
	}

	public static PlayerScreen createForTable(Table table) {
		SpectatorsPanel panel = new SpectatorsPanel(table);
		panel.name = "_players";
		return new PlayerScreen(panel, null);
	}

	private void init(Item2 item, String title) {
		int iconname = computeId();
		setId(7);
		ScreenFactory.loadCachedIcon(iconname);
		showWithLabel(item, title, getId(), iconname, false);
	}

	/**
	 * Picks the icon id: -14 (18 - 32) if any hosted screen is a TopPlayersScreen, otherwise -18
	 * (18 - 36).
	 */
	protected int computeId() {
		for (int i = 0; i < this.screens.size(); i++) {
			if (this.screens.elementAt(i) instanceof TopPlayersScreen) {
				return 18 - 32;
			}
		}
		return 18 - 36;
	}

	private void initList(ItemListScreen[] screens, String title) {
		list = new ListContainer(true);
		for (int i = 0; i < screens.length; i++) {
			addScreen(screens[i]);
		}
		list.setListener(this);
		init(list, title);
		if (screens.length > 0) {
			select(screens[0]);
		}
	}

	private void addScreen(ItemListScreen screen) {
		this.screens.addElement(screen);
		screen.layoutHandler = this;
		// The search field is registered as an item listener only for screens already initialized.
		if (screen.initialized) {
			addItemListener((ItemActionListener) screen.searchField);
		}
		// Tabs are added in the same order as screens, so a tab index is also an index into
		// screens.
		if (hasList()) {
			MultilineText text = new MultilineText(screen.name, ResourceLoader.getFont(0), true);
			LayoutContainer buttons = new LayoutContainer();
			list.addTab(buttons, text);
		}
	}

	protected void onAction(int code) {
		showPlayerMenu();
	}

	public final void onAction(int action, Item2 item1, Item2 item2) {
		// 7 opens the player menu and 8 hides the screen. 12 is a tab change: it selects the
		// screen at the tab's index and reloads it.
		switch (action) {
		case 7:
			showPlayerMenu();
			return;
		case 8:
			hide(0);
			return;
		case 12:
			select((ItemListScreen) this.screens.elementAt(list.selectedIndex));
			menu.menu.onLoad();
			break;
		}
	}

	private void showPlayerMenu() {
		IdNameEntry entry = new IdNameEntry(getSelectedId(), menu.menu.findItemName(Lock.getFocusedItem(this)));
		Menu menu = new Menu(-55, this, entry);
		// The menu opens only when it has items, so an entry with an id of zero or below shows
		// nothing.
		if (menu.getItemCount() > 0) {
			WindowManager.registerWindow(menu, this);
			WindowManager.showWindowById(-55, false, 16, true);
			return;
		}
	}

	/**
	 * Scans the current screen's items for the one whose widget has focus and returns its
	 * recordId, or -1 if none matches.
	 */
	public final long getSelectedId() {
		ItemListScreen screen = menu.menu;
		Item2 item = Lock.getFocusedItem(this);
		for (int i = 0; i < screen.items.size(); i++) {
			ListItem listItem = (ListItem) screen.items.elementAt(i);
			if (listItem.widget == item) {
				return listItem.recordId;
			}
		}
		return -1;
	}

	private void select(ItemListScreen screen) {
		synchronized (Lock.getLock()) {
			menu.menu = screen;
		}
	}

	public final void runCommand(Command2 command, Object data) {
		String name = command.name;
		String value = data.toString();
		if (data instanceof IdNameEntry) {
			// An IdNameEntry is passed on as its id in text, such as "42".
			value = ((IdNameEntry) data).id + "";
		}
		// handleAction returning true means the current screen has consumed the command.
		if (!menu.menu.handleAction(command, value)) {
			if (name.equals(menu.extraCommand)) {
				userData = data;
				if (closeOnBack) {
					hide(-1);
					return;
				}
				return;
			} else {
				menu.runCommand(command, data);
			}
		}
	}

	public final void onHide() {
		// On hide, each hosted screen is refreshed.
		for (int i = 0; i < this.screens.size(); i++) {
			ItemListScreen screen = (ItemListScreen) this.screens.elementAt(i);
			screen.onRefresh();
		}
	}

	public final void onShowing(boolean show) {
		super.onShowing(show);
		if (show) {
			// Focuses the first tab if nothing has focus yet.
			if (hasList() && list.entries.getChildCount() > 0 && Lock.getFocusedItem(this) == null) {
				list.setSelectedIndex(0);
			}
			menu.menu.onLoad();
		}
	}

	public final Vector getCommands(int extra, Object data) {
		return menu.getCommands(extra, data);
	}

	public final int getKind() {
		return 1;
	}

	public final void onItemSelected(Item2 item, ItemListScreen sender) {
		if (hasList()) {
			// Puts the new item in place of the sender's tab content, found by the sender's index
			// in screens.
			list.replaceAt(this.screens.indexOf(sender), item);
			super.refresh();
			return;
		}
		setContent(item);
	}
}
