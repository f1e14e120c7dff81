/*
 * Shows a list of players from Meta records. setPlayerInfos clears the inherited items, sorts the
 * array with the parent order when there is one, and adds one row per player keyed by name and
 * offset. onLoad builds the screen view once and reuses it until new records arrive. Each row
 * shows the name plus any flags and an optional status avatar; after enableHighlight, the name
 * color depends on elementCount.
 */
package unnamed;

public class PlayerInfoScreen extends ItemListScreen {
	public static final Listener PLAYER_INFO_ORDER = new PlayerInfoComparator();
	private boolean highlightOnline = false;
	private Item2 content;
	private boolean loaded;

	public PlayerInfoScreen() {
		loaded = false;
	}

	public final void setPlayerInfos(Meta[] playersInfo) {
		// Clearing loaded makes the next onLoad build a new view from the replaced items.
		loaded = false;
		int i;
		items.removeAllElements();
		if (getParent() != null) {
			GameSorter.sort(playersInfo, getParent());
		}
		// Rows are added in array order after the sort, and the index i becomes each row's wrapper
		// id.
		for (i = 0; i < playersInfo.length; ++i) {
			addItem(playersInfo[i].name,
					createPlayerRow(playersInfo[i], i), playersInfo[i].offset
							.longValue());
		}
	}

	public void onLoad() {
		if (!loaded) {
			content = UiFactory.createScreen(this);
			loaded = true;
		}
		setLayout(content);
	}

	/**
	 * recordId is only the id passed to wrapWithId, not the player's offset; an available avatar
	 * goes before the name label.
	 */
	protected final Item2 createPlayerRow(Meta playerInfo,
			int recordId) {
		LayoutContainer layoutContainer = new ScrollList(5);
		StringBuffer buffer = new StringBuffer(playerInfo.name);
		if (playerInfo.flags != null) {
			buffer.append(" " + playerInfo.flags);
		}
		Label playerNameLabel = UiFactory.createLabel(buffer.toString());
		playerNameLabel.setFillWidth(true);
		if (highlightOnline) {
			// With highlighting on, elementCount 1 picks the first color and any other count the
			// second.
			playerNameLabel.color = playerInfo != null
					&& playerInfo.elementCount == 1 ? 0xA4A4A4 : 0xFFFFFF;
		} else {
			playerNameLabel.color = 0xFFFFFF;
		}
		Label label = playerNameLabel;
		AvatarItem avatarItem = UiFactory.createStatusItem(playerInfo.offset
				.longValue());
		if (avatarItem != null) {
			layoutContainer.addChild((Item2) avatarItem);
		}
		layoutContainer.addChild(label);
		return UiFactory.wrapWithId(layoutContainer, recordId);
	}

	public final void enableHighlight() {
		this.highlightOnline = true;
	}
}
