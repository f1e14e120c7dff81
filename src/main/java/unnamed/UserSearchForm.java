/*
 * A form with a nickname field and a search item. It sends the entered nickname to
 * UserProfileService and receives the results through the ScreenListHandler callback. Results are
 * shown as a player list sorted by name, and bad input or an empty result brings up an error
 * dialog.
 */
package unnamed;

public final class UserSearchForm extends BaseScreen implements ScreenListHandler {
	private TextItem searchField;

	public UserSearchForm() {
		final Container2 container = ScreenFactory.createVerticalBox();

		searchField = GameForms.buildTextPanel(container, "_findplayerlabel:", "");

		Item2 mn_select = (Item2) ScreenFactory.createAlignedItem("_dosearch",
				1, 3);

		container.addChild(mn_select);
		ScreenFactory.loadCachedIcon(-20);

		this.showWithLabel(container, "_srchplr", this.getId(),
				-20, true);
		relayout();
	}

	public final void applyStyle(Style style) {
		// Replaces the applied style with fixed background and border colours and hides the title.
		setBackgroundColor(0x4488bb);
		setBorderColor(-15713960);
		showTitle = false;
	}

	protected final void onAction(int time) {
	}

	/**
	 * Selecting the item with id 1 (reason 1) or the default action (reason 7) runs the search.
	 * Cancel (reason 8) closes the form.
	 */
	public final void onAction(int actionId, Item2 source, Item2 target) {
		if (actionId == 1) {
			if (target.getId() == 1) {
				searchUser();
			}
		} else if (actionId == 8) {
			hide(0);
		} else if (actionId == 7) {
			searchUser();
		}
	}

	private static void showError(String message) {
		WindowManager.showOptionDialogDefault("_searchusererror", message,
				null, null, null, -1, -1, -14, 0);
	}

	private void searchUser() {
		final TextItem uid_tf = searchField;
		// The nickname is uppercased and normalized, and fewer than 3 remaining characters show an
		// error instead of sending a request.
		String msg = Objects.normalizeNick(uid_tf.editor.getText()
				.toUpperCase());
		if (msg != null && msg.length() < 3) {
			showError("_searchusererrornicklength");
		} else {
			UserProfileService.requestSearch(msg, this);
		}
	}

	public final void onScreenList(TournamentInfo screens[]) {
		// the result screen is built while holding the UI monitor
		Object openingMonitor = Lock.getMonitor();
		// The result screen is built and shown while holding the shared UI monitor.
		synchronized (openingMonitor) {

			// A null or empty result shows the not-found error.
			boolean res = screens != null && screens.length > 0;

			if (res) {
				final PlayerListScreen2 list = new PlayerListScreen2();
				list.sortOrder = PlayerListScreen2.nameComparator;
				list.initSearch();
				list.showPlayers(screens);

				final PlayerScreen screen = new PlayerScreen(list, "_userslist");
				// The player list is registered with the window manager before it is shown.
				WindowManager.registerWindow(screen, null);
				WindowManager.showWindow(screen, true, WindowManager.defaultShowMode, true);
			} else {
				showError("_searchusererrornotfound");
			}
		}
	}

	public final void onOperationBound(Class clazz) {
	}

	public final void onOperationRejected(Class clazz, boolean b) {
	}
}
