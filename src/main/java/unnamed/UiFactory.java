/*
 * Listener for the URL query dialog that holds the URL to open, plus static builders that
 * configure labels, avatars, list panels and searchable screens.
 */
package unnamed;

public final class UiFactory implements Listener {
	private String  caption;
	private boolean autoClose;

	/**
	 * Only this constructor sets caption; showQuery passes it the full question text.
	 */
	UiFactory(String text){
		caption = text;
		autoClose = false;
	}

	public final void onAction(int actionId, Item2 source, Item2 childItem) {
		// Action 2 with dialog state 0 opens caption as a URL without exiting.
		if (actionId == 2) {
			BaseScreen box = (BaseScreen)childItem;
			if(box.state == 0){
				GameShell.openUrl(caption, false);
			}
		}
	}

    public UiFactory() {
    }

	public static Label createLabel(String name) {
		Label lbl = new Label(name, false);
		lbl.drawBackground = false;
		lbl.setAlign(6);
		return lbl;
	}

	/**
	 * Returns null when avatar thumbnails are disabled, so callers must check.
	 */
	public static AvatarItem createStatusItem(long id) {
		if (AppConfig.isAvatarThumbnailsEnabled()) {
			final AvatarItem avatar = new AvatarItem(id, true);
			avatar.setAlign(3);
			return avatar;
		}
		return null;
	}

	public static ListFrame createPanel(final ItemModel model) {
		final ListFrame owner;
		owner = new ListFrame(model);
		owner.requestLayout();
		owner.backgroundColor = -15713960;
		owner.setHeight(AppConfig.getButtonHeight());
		return owner;
	}

	/**
	 * Copies the screen's items into a new player list model inside a panel. Without
	 * box.initialized the bare panel is returned. Otherwise the search field and a scroller around
	 * the panel are stacked in a two-row form, and box.menu receives the model's filter view.
	 */
	public static Item2 createScreen(ItemListScreen box) {
		Item2 list = null;
		Form2 frame;
		final FilterableList model  = new PlayerListModel();
		for (int i = 0; i < box.items.size(); i++) {
			model.addItem(box.getItem(i));
		}
		list = createPanel(model);
		if (box.initialized) {
			TextItem searchBox = box.searchField;
			searchBox.setInputMode(1);
			searchBox.setLabel("_filtercaption");
			searchBox.label.setVisible(true);
			searchBox.setAlign(2);

			GroupFrame searchGroup = new GroupFrame(searchBox);
			searchGroup.setMinHeight(AppConfig.getButtonHeight());
			searchGroup.setFocusable(false);

			Motion scroller = new Motion(list);

			frame = new Form2(new int[]{-200}, new int[]{-201, -200});
			frame.scrollable = false;
			frame.addCell(searchGroup, 0, 0);
			frame.addCell(scroller, 0, 1);

			list = frame;
			box.menu = model.getFilterModel();
		}

		return list;
	}


	/**
	 * The id is set on the item itself before it is wrapped in a selectable group.
	 */
	public static GroupFrame wrapWithId(Item2 item, int id) {
		item.setId(id);
		GroupFrame group = new GroupFrame(item);
		group.setSelectable(true);
		group.setPadding(10, 1, 1, 1);
		return group;
	}
}
