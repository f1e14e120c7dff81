/*
 * Lets the user search for players by nick. The first onLoad builds a two-cell form: a text field
 * with a search button on top, and a scrollable result box below. Pressing the button (command 1
 * from the item with id -2) upper-cases the nick. If the nick has at least three characters it
 * goes to UserProfileService with this screen as the callback; shorter input shows an error
 * dialog. Results arrive in onScreenList, which fills the result box from the inherited item list
 * under the shared monitor. A null or empty result shows a not-found error instead.
 */
package unnamed;

public final class FindUserScreen extends PlayerListScreen2 implements
		ScreenListHandler {
	private TextItem nickField;
	private Form2 menu;
	private Container2 resultList;

	public final void onLoad() {
		// menu doubles as the built-once flag, so later loads neither rebuild the form nor reset
		// the typed nick.
		if (menu == null) {
			onInit();
			setLayout(menu);
		}
	}

	private void onInit() {
		if (menu == null) {
			this.menu = new Form2(new int[] { -200 }, new int[] { -201, -200 });
			this.menu.cyclic = false;
			Container2 settings = ScreenFactory.createVerticalBox();
			nickField = GameForms.buildTextPanel(settings,
					"_findplayerlabel:",
					"");

			nickField.resetEditFlag();
			Button searchBtn = ScreenFactory.createAlignedItem("_dosearch", -2, 3);
			searchBtn.setListener(this);

			settings.addChild((Item2) searchBtn);

			resultList = ScreenFactory.createVerticalBox();

			menu.addCell(settings, 0, 0);
			menu.addCell(new Motion(resultList), 0, 1);
		}
	}

	public final void onAction(int cmd, Item2 item, Item2 par) {
		boolean processed = false;
		if (cmd == 1) {
			int id = par.getId();
			if (id == -2) {
				String nick;

				// The text is upper-cased before the length check, so "abc" passes and is sent as
				// "ABC".
				if ((nick = ((TextItem) nickField).editor.getText()
						.toUpperCase()).length() < 3) {
					showSearchError("_searchusererrornicklength");
				} else
					// ask for search
					UserProfileService.requestSearch(nick, this);

				processed = true;
			}
		}
		// Commands other than the search button go to the parent handler.
		if (!processed)
			super.onAction(cmd, item, par);
	}

	private void showSearchError(String error) {
		WindowManager.showOptionDialogDefault("_searchusererror", error, null,
				null, null, -1, -1, -14, 0);
		// Focus returns to the nick field so the user can retype at once.
		Lock.requestFocus(nickField);
		return;
	}

	public final void onOperationBound(Class type) {
	}

	public final void onOperationRejected(Class type, boolean _value) {
	}

	public final void onScreenList(TournamentInfo[] users) {
		synchronized (Lock.getMonitor()) {
			if (users != null && users.length > 0) {
				synchronized (Lock.getMonitor()) {
					new StringBuffer()
							.append("findUsersResponse() users.length=")
							.append(users.length).toString();
					resultList.removeAllChildren();
					showPlayers(users);

					// The loop reads the inherited items after showPlayers, so it relies on that
					// call having filled them; each row's widget moves into resultList in item
					// order.
					for (int i = 0; i < items.size(); i++)
						resultList.addChild(((ListItem) getItem(i)).widget);

					setLayout(menu);
					if (items.size() > 0)
						Lock.setFocus(((ListItem) getItem(0)).widget);
				}
			} else
				showSearchError("_searchusererrornotfound");
		}
	}
}
