/*
 * Shows a table's players and spectators in one sorted list under two headers. Each entry's
 * sortKey sets its place: 0 is the players header, 1 a name the owner reports as a player, 2 the
 * spectators header, 3 anyone else. Names are ordered within each group. Entries are kept both in
 * the inherited items and in itemModel, which feeds the shown panel. onLoad registers with the
 * owning Table and either requests the list or replays owner.players; later callbacks add or
 * remove rows.
 */
package unnamed;

import java.util.Vector;

public final class SpectatorsPanel extends PlayerInfoScreen implements Listener {
	private static final Integer ACTION_ZERO = new Integer(0);
	private static final Integer ACTION_ONE = new Integer(1);
	private static final Integer ACTION_TWO = new Integer(2);
	private static final Integer ACTION_THREE = new Integer(3);
	private Table owner;
	private ListFrame container;
	private FilterableList itemModel;
	private ListItem searchKey;
	private static Listener ITEM_ORDER = new ListItemComparator();

	public SpectatorsPanel(Table owner) {
		this.owner = owner;
	}

	/**
	 * Overriding this makes inherited sorting by the parent use ITEM_ORDER.
	 */
	public final Listener getParent() {
		return ITEM_ORDER;
	}

	public final void onActionsList(Vector destination, Object selectedItem) {
		new StringBuffer().append("getActionsList() selectedItemName=")
				.append(selectedItem).toString();
		IdNameEntry record;
		// Only entries with a positive id get actions. Kick is offered when the table's ownerId
		// equals AppInfo.getLoginTime() and the entry is not that same id.
		if ((record = (IdNameEntry) selectedItem ).id > 0L) {
			boolean isLocalPlayer = record.id == AppInfo.getLoginTime();
			if (owner != null
					&& ((Table) owner).tableInfo.ownerId
							.longValue() == AppInfo.getLoginTime()
					&& !isLocalPlayer) {
				destination.addElement("_kick");
			}
		}
	}

	public final boolean handleAction(Command2 command, String selectedItemName) {
		boolean isHandled = false;
		if (command.name
				.equals("_kick")) {
			// selectedItemName must hold a decimal id here, since parseLong throws on anything
			// else.
			GameServiceManager.kickPlayer(new Long(Long
					.parseLong(selectedItemName)), ((Table) owner).tableInfo.timestamp);
			isHandled = true;
		}

		new StringBuffer().append("handleActionItem() selectedItemName=")
				.append(selectedItemName).append(" isHandled=").append(
						isHandled).toString();

		return isHandled;
	}

	public final void onPlayersChanged(Vector userRecords) {
		new StringBuffer().append("onSpectatorListSet() playersInfo.size()=")
				.append(userRecords.size()).toString();

		int i;
		// Each record goes into both lists, and a single re-sort follows the whole batch.
		for (i = 0; i < userRecords.size(); i++) {
			addSpectatorRow((Meta) userRecords
					.elementAt(i));
		}

		refreshList(true);
	}

	public final void onPlayerAdded(Meta userRecord) {
		new StringBuffer().append("onSpectatorListAdd() name=").append(
				userRecord.name).toString();

		addSpectatorRow(userRecord);
		refreshList(true);
	}

	public final void onPlayerRemoved(Meta userRecord) {
		new StringBuffer().append("onSpectatorListRemove() name=").append(
				userRecord.name).toString();

		String name = userRecord.name;
		// reuse one probe entry to look the name up
		if (searchKey == null) {
			searchKey = new ListItem(name, null, 0L);
		} else {
			searchKey.name = name;
		}
		ListItem item;
		int index;
		if ((index = items.indexOf(searchKey)) != -1) {
			item = getItem(index);
			items.removeElementAt(index);
			// The row leaves both lists; removal keeps the order, so refreshList(false) only lays
			// out again.
			itemModel.removeItem(item);
		}

		refreshList(false);
	}

	private void addSpectatorRow(Meta userRecord) {
		ListItem item;
		(item = addItem(userRecord.name, createPlayerRow(
				userRecord, userRecord.name.hashCode()), userRecord.offset.longValue())).sortKey =
				owner.hasPlayerNamed(userRecord.name)
						? ACTION_ONE : ACTION_THREE;

		item.recordId = userRecord.offset.longValue();
		itemModel.addItem(item);
	}

	private void refreshList(boolean refresh) {
		if (refresh) {
			// Sorts a copy of all model items with ITEM_ORDER, writes the copy back in place, and
			// then notifies listeners so the panel redraws; keys 3, 0, 1, 2 come back as 0, 1, 2,
			// 3.
			ObjectList list = itemModel.allItems;
			Object[] data = new Object[list.size()];
			list.copyInto(data);
			GameSorter.sortRange(data, ITEM_ORDER, data.length);
			for (int i = 0; i < data.length; i++) {
				list.setElementAt(data[i], i);
			}
			itemModel.notifyListeners();
		}

		setLayout(container);
	}

	/**
	 * Leaving the owner's listeners stops further updates until onLoad registers again.
	 */
	public final void onRefresh() {
		if (owner != null) {
			if (owner.listeners != null) {
				owner.listeners.removeElement(this);
			}
		}
	}

	private static Label createHeader(String title) {
		Label header = new Label(title);
		header.color = 0xC0FFFF;
		header.setAlign(3);
		header.setFont(MixedFont.getMediumBold());
		return header;
	}

	public final void onLoad() {
		if (container == null) {
			onInit();
			setLayout(container);
		}

		// register for spectator updates; request the list if not yet known
		if (owner.listeners == null) {
			owner.listeners = new Vector();
		}
		if (!owner.listeners.contains(this)) {
			owner.listeners.addElement(this);
			// With no player list known yet, a request is sent and rows arrive later through the
			// callbacks; otherwise the known list is replayed at once.
			if (owner.players == null) {
				GameServiceManager.requestSpectatorList(owner.tableInfo.timestamp);
				return;
			}
			onPlayersChanged(owner.players);
		}
	}

	private void onInit() {
		// The headers have empty names and zero ids, and their sortKeys 0 and 2 put them first and
		// between the two groups.
		addItem("", createHeader("_plrsingame"), 0L).sortKey = ACTION_ZERO;
		addItem("", createHeader("_spectators"), 0L).sortKey = ACTION_TWO;
		itemModel = new PlayerListModel();
		container = UiFactory.createPanel(itemModel);

		int i;
		// Copies the items present at this point, the two headers included, into itemModel.
		for (i = 0; i < items.size(); i++) {
			itemModel.addItem(getItem(i));
		}
	}
}
