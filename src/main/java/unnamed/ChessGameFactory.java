/*
 * Chess-specific factory for the client. It builds screens for window ids, assembles the main menu
 * and games submenus, creates or joins game tables, supplies the new-game option form, and formats
 * table titles and descriptions. createGame links a table from TableManager to a canvas window
 * whose id is 4096 plus the table id, fills static GameCanvas2 sprites and fonts the first time,
 * and then starts the game. Every non-null screen made by createScreen gets this factory as its
 * listener, and the factory's onAction ignores all events.
 */
package unnamed;

import java.util.Vector;

public final class ChessGameFactory extends GameWindowFactory implements Listener {

	/**
	 * TableManager is initialised before the shared game type is set. createNewGameScreen reads
	 * that type back and offers no form only when it is "jm".
	 */
	public ChessGameFactory() {
		TableManager.init();
		TableManager.selectedGameType = "ordinary";
	}

	/**
	 * The current table's window id is checked before the fixed ids, so a table window whose id
	 * equals 800, 121 or 4094 still gets a game canvas. Ids not handled here go to the superclass,
	 * and a null result is returned without a listener. The cast to GameTable runs for every id.
	 */
	public final BaseScreen createScreen(final int windowId) {
		final GameTable localGameClient = (GameTable) TableManager.getCurrentTable();
		BaseScreen screen = null;
		if (windowId == TableManager.getCurrentTableWindowId()) {
			Table.logInfo("creating gameCanvas window...");
			screen = new GameCanvas2(localGameClient);
		} else
			switch (windowId) {
			case 800:
				screen = new TableInfoScreen(Lock.getScreenWidth(), Lock.getScreenHeight(), localGameClient);
				break;
			case 121:
				screen = new TournamentScreen();
				break;
			case 4094:
				Lock.getScreenWidth();
				Lock.getScreenHeight();
				screen = new GameMenu();
				break;
			default:
				screen = super.createScreen(windowId);
				break;
			}
		if (screen != null)
			screen.setListener(this);
		return screen;
	}

	/**
	 * Ids 0 and 113 fill a fresh vertical box. Id 400 reuses the superclass submenu and removes
	 * its special child only when findSpecialChildIndex does not return -1. Every other id is
	 * delegated unchanged.
	 */
	protected final LayoutContainer buildSubmenu(final int submenuId) {
		final LayoutContainer localVBox2 = ScreenFactory.createVerticalBox();
		switch (submenuId) {
		case 0:
			localVBox2.removeAllChildren();
			final String str = "_fstgm";

			Object localEntry = null;
			localVBox2.addChild(createMenuEntry(str, null, 504));
			localVBox2.addChild(createMenuEntry("_cashtables", null, 533));

			localVBox2.addChild(createMenuEntry("_createtable", null, 534));

			localVBox2.addChild(createMenuEntry("_mygames", null, 511));

			localVBox2.addChild(createMenuEntry("_communictn", "_communictndescr", 2));

			localVBox2.addChild(createMenuEntry("_players", "", 40));

			// On Android the profile entry is left out, so the main menu there has one entry
			// fewer.
			if (!AppConfig.isAndroidPlatform())
				localVBox2.addChild(createMenuEntry("_prfl", null, 21));

			localVBox2.addChild(createMenuEntry("_sttngs", "_sttngsdescr", 3));
			localVBox2.addChild(createMenuEntry("_hlp", "_hlpdescr", 4));
			break;

		case 113:
			localVBox2.addChild(createMenuEntryWithFlag("_gameslist", null, 510, true));

			localVBox2.addChild(createMenuEntryWithFlag("_teamgames", null, 512, true));

			final String str2 = "_mygames";

			Object localEntry2 = null;
			localVBox2.addChild(createMenuEntry(str2, null, 511));

			localVBox2.addChild(createMenuEntry("_cshdsk", null, 22));
			break;
		case 400:
			final LayoutContainer localVBox3 = super.buildSubmenu(submenuId);
			int index = 0;
			final LayoutContainer localVBox1 = localVBox3;
			if ((index = localVBox1.findSpecialChildIndex()) != -1)
				localVBox1.removeChild(localVBox1.getChildAt(index));
			return localVBox1;

		default:
			return super.buildSubmenu(submenuId);
		}
		return localVBox2;
	}

	public final void onAction(final int eventType, final Item2 eventSource, final Item2 sourceContainer) {
	}

	/**
	 * The window id is offset by 4096, so table id 3 maps to window 4099. A registered window with
	 * that id is reused, and otherwise a new one is created with the id as both arguments.
	 */
	public final Table createGame(final Record tableInfo, final Snapshot snapshotData) {
		final GameTable localChessGame = (GameTable) TableManager.createTable(tableInfo, snapshotData);
		final int windowBase = 4096;
		final int windowId = windowBase + localChessGame.tableId;
		GameCanvas2 localWindow;
		// Only an already registered window is stored as the table's tableView on this path; a
		// newly created one is not assigned here.
		if ((localWindow = (GameCanvas2) WindowManager.getWindowById(windowId)) == null) {
			localWindow = (GameCanvas2) WindowManager.createWindowWithId(windowId, windowId);
		} else
			localChessGame.tableView = localWindow;
		Table.logInfo(new StringBuffer().append("gameCanvas = ").append(localWindow).toString());
		// While reconnect requests are pending, the window is still prepared but not shown.
		if (!GameServiceManager.hasReconnectRequests())
			WindowManager.showWindow(localWindow, true, 16, false);
		final GameTable localGameClient2 = localChessGame;
		final GameCanvas2 localGameCanvas2 = localWindow;
		localWindow.game = localGameClient2;
		final GameCanvas2 localGameCanvas3 = localGameCanvas2;
		// These sprites and fonts are static fields loaded only while null, so the first game
		// fetches them and later canvases share them.
		if (GameCanvas2.boardImage == null)
			GameCanvas2.boardImage = ResourceLoader.getSprite(49);
		if (GameCanvas2.pieceSprite == null)
			GameCanvas2.pieceSprite = ResourceLoader.getSprite(51);
		if (GameCanvas2.cursorSprite == null)
			GameCanvas2.cursorSprite = ResourceLoader.getSprite(50);
		if (GameCanvas2.frameSprite == null)
			GameCanvas2.frameSprite = ResourceLoader.getSprite(52);
		final GameCanvas2 localGameCanvas1 = localGameCanvas3;
		// The font reached through the Item2 cast is the per-canvas field; GameCanvas2.font below
		// is a separate static field.
		if (((Item2) localGameCanvas1).font == null)
			((Item2) localGameCanvas1).font = ResourceLoader.getFont(1);
		if (GameCanvas2.font == null)
			GameCanvas2.font = ResourceLoader.getFont(2);
		if (GameCanvas2.coordFont == null)
			GameCanvas2.coordFont = ResourceLoader.getFont(5);
		if (GameCanvas2.textFont == null)
			GameCanvas2.textFont = ResourceLoader.getFont(0);
		// The board cursor takes the game, the canvas and the cursor sprite, so it is built after
		// they are set. With the cursor inactive and the viewport repainted, the board is drawn
		// before startGame runs.
		localGameCanvas2.menu = new BoardCursor(localGameCanvas2.game, localGameCanvas2, GameCanvas2.cursorSprite);
		localGameCanvas2.menuActive = false;
		localGameCanvas2.repaintViewport();
		localChessGame.startGame();
		return localChessGame;
	}

	/**
	 * Unlike createGame, no window or resources are prepared here and TableManager is not called;
	 * the table is built directly with the value 2.
	 */
	public final Table joinGame(final Record gameInfo, final Snapshot initialState) {
		return new GameTable(2, gameInfo, initialState);
	}

	/**
	 * Both option slots get the label "chesstype" and id 2. The choices pair value 1 with the
	 * classic label and value 2 with the Fischer label, the same codes that getTitle and
	 * getDescription read.
	 */
	public final OptionData createNewGameScreen() {
		if (TableManager.selectedGameType.equals("jm"))
			return null;
		final OptionData setupFormData = new OptionData();
		setupFormData.labels = new String[2];
		setupFormData.ids = new int[2];
		for (int i = 0; i < 2; ++i) {
			setupFormData.labels[i] = "chesstype";
			setupFormData.ids[i] = 2;
		}
		// Only extraItems is created here, so items must already exist in OptionData or the
		// addElement calls fail.
		setupFormData.extraItems = new Vector();
		setupFormData.items.addElement(new Integer(1));
		setupFormData.extraItems.addElement(Localizer.translate("_classic"));
		setupFormData.items.addElement(new Integer(2));
		setupFormData.extraItems.addElement(Localizer.translate("_fischer"));
		return setupFormData;
	}

	/**
	 * Example: chesstype 2, matches 3 and stake 50 give " _in _fischerchess", then ", _matchto"
	 * formatted with "3", then ". _partytime: " with the formatted time, then ".\n _bet: 50 " with
	 * the currency label, and finally ".\n\n". The match count is added only when it is above
	 * zero, and the stake whenever it is present, including 0. A chesstype other than 1 or 2 adds
	 * nothing, and a missing one fails at intValue.
	 */
	public final String getTitle(final Record gameParams) {
		final StringBuffer localStringBuffer = new StringBuffer();
		localStringBuffer.append(" _in ");
		switch (((Integer) GameUtils.getValue2(gameParams.bundle, "chesstype")).intValue()) {
		case 1:
			localStringBuffer.append("_classicchess");
			break;
		case 2:
			localStringBuffer.append("_fischerchess");
			break;
		}
		final Integer matches;
		if ((matches = GameUtils.getMatches(gameParams.bundle)) != null && matches.intValue() > 0)
			localStringBuffer.append(
					Strings.formatArgs(", _matchto", new String[] { new StringBuffer().append(matches).append("").toString() }));
		localStringBuffer
				.append(new StringBuffer().append(". _partytime: ").append(GameUtils.formatTime(gameParams.bundle)).toString());
		final Integer stake;
		if ((stake = GameUtils.getStake(gameParams.bundle)) != null)
			localStringBuffer.append(new StringBuffer().append(".\n _bet: ").append(stake.intValue()).append(" ")
					.append(Table.getCurrencyLabel(gameParams.bundle)).toString());
		localStringBuffer.append(".\n\n");
		return localStringBuffer.toString();
	}

	/**
	 * A chesstype other than 1 or 2 yields the empty string; a missing value fails at the cast's
	 * intValue call.
	 */
	public final String getDescription(final Record gameInfo) {
		switch (((Integer) GameUtils.getValue2(gameInfo.bundle, "chesstype")).intValue()) {
		case 1:
			return "_classicchess";
		case 2:
			return "_fischerchess";
		default:
			break;
		}
		return "";
	}

	public final boolean isClosable() {
		return false;
	}
}
