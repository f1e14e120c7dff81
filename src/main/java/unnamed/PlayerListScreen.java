/*
 * Shows the instant-messaging roster. The first onLoad shows a loading view, reads the roster
 * array, builds one row per entry sorted by the parent order, and then swaps in the built screen.
 * Each row holds an optional status avatar and a panel with the name and an online or offline
 * label colored by level.
 */
package unnamed;

public final class PlayerListScreen extends ItemListScreen {
	public static final Listener PLAYER_NAME_ORDER = new PlayerNameComparator();
	private Item2 content;
	private boolean loaded;

	public PlayerListScreen() {
		loaded = false;
	}

	public final void onLoad() {
		if (!loaded) {
			// loaded is set before the rest of the block, so any later call skips it and the
			// roster is read only on the first load.
			loaded = true;
			content = createLoadingView();
			setLayout(content);
			// The loading view stays up while getRosterArray runs, because the read happens on
			// this call.
			IdNameEntry[] records = IMService.getRosterArray();
			setPlayerRecordList(records);
			content = UiFactory.createScreen(this);
			setLayout(content);
		}
	}

	private void setPlayerRecordList(IdNameEntry[] playersRecords) {
		int i;
		new StringBuffer().append("setPlayerRecordList() playersRecords.size()").append(playersRecords.length).toString();
		items.removeAllElements();
		if (getParent() != null) {
			GameSorter.sort(playersRecords, getParent());
		}
		for (i = 0; i < playersRecords.length; ++i) {
			// The index i becomes the row's wrapper id, and the entry's id becomes its record id.
			addItem(playersRecords[i].name, UiFactory.wrapWithId(createPlayerRow(playersRecords[i]), i), playersRecords[i].id);
		}
	}

	private Item2 createPlayerRow(IdNameEntry playerRecord) {
		LayoutContainer itemLayout = new ScrollList(5);
		AvatarItem avatarItem = UiFactory.createStatusItem(playerRecord.id);
		if (avatarItem != null) {
			itemLayout.addChild((Item2) avatarItem);
		}
		Container2 panel = new Container2();
		Label playerNameLabel = UiFactory.createLabel(playerRecord.name);
		playerNameLabel.setFillWidth(true);
		panel.addChild(playerNameLabel);
		// Only level 1 counts as online; every other level shows as offline.
		String statusMessage = playerRecord.level == 1 ? "_online" : "_offline";
		Label statusLabel = new Label(statusMessage);
		statusLabel.setFont(MixedFont.getSmall());
		statusLabel.color = playerRecord.level == 1 ? 0x5DDE00 : 0x96A3AF;
		panel.addChild(statusLabel);
		panel.setAlign(6);
		itemLayout.addChild(panel);
		return itemLayout;
	}
}
