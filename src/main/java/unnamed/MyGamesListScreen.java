/*
 * Screen listing the user's games. On each show it rebuilds a four-column ListView with one row
 * per table in TableManager, then sends a quick-join request if connected. updateTables appends
 * server records whose timestamps match no open table. The games vector runs parallel to the rows:
 * each cell's id is its row index, which is also the index of that row's TableEntry. Selecting an
 * open table's row switches to that table's window, while selecting a server row sends a join
 * request; hovering a row shows its players in titleField.
 */
package unnamed;

import java.util.Vector;

public final class MyGamesListScreen extends BaseScreen {
	/**
	 * The list stays null until the first onShowing(true), and updateTables and the row actions
	 * rely on it being built.
	 */
	private ListView table = null;
	private TextLabel titleField;
	private Vector games;
	private Item2 container;
	private PlayerListRenderer itemFactory;

	public MyGamesListScreen(final int n, final int n2) {
		super(n, n2, null);
		// The font is set before the renderer is created with it, and the cells reuse it.
		super.font = ResourceLoader.getFont(0);
		this.itemFactory = new PlayerListView(super.font);

		final MyGamesListScreen screen = this;

		screen.titleField = new TextLabel("");
		// The list is placed at cell (0,0) of this form in onShowing.
		final Item2 container = screen.container = new Form2(new int[]{-200}, new int[]{-200, -201});

		ScreenFactory.loadCachedIcon(-11);

		screen.showWithLabel(container, "_mygames", 106, -11, true);
	}

	public final void onAction(final int n, final Item2 source, final Item2 item) {
		super.onAction(n, source, item);


		Table.logInfo(new StringBuffer().append("MyGamesListScreen.onAction(").append(n).append(")").toString());

		switch (n) {
			case 7: {
				// Action 7 simulates a press and release of key 8.
				Lock.handleKeyPressed(8);
				Lock.handleKeyReleased(8);
				break;
			}
			case 8: {
				// Action 8 destroys this window with flag true.
				WindowManager.destroyWindow2(this.getId(), true);
				break;
			}
			default: {

				break;

			}
			case 10: {
				// The cell id is the row index, which is also the row's index in games.
				final int id = item.getId();

				Table.logInfo(new StringBuffer().append("pressedIndex = ").append(id).toString());

				final TableEntry entry = (TableEntry)this.games.elementAt(id);

				Table.logInfo(new StringBuffer().append("Selected item: ").append(entry).toString());
				Table.logInfo("All items:");

				for (int i = 0; i < this.games.size(); ++i) {
					Table.logInfo(new StringBuffer().append("[").append(i).append("]:").toString());
					Table.logInfo(this.games.elementAt(i).toString());
				}

				// Only rows built from open tables have hasNamedSeats set, so this branch handles
				// those rows.
				if (entry.hasNamedSeats) {
					// The row index works as a table index because open tables fill the first rows
					// in TableManager's order.
					final Table selectedTable = TableManager.getTableAt(item.getId());
					if (selectedTable == null) {
						// If no table is at that index, nothing happens and this window stays
						// open.
						break;
					}
					WindowManager.destroyWindow2(this.getId(), false);

					Table.logInfo(new StringBuffer().append("switch to table ").append(selectedTable).toString());


					// The current game is set from the table's position in getTables, then that
					// table's window is shown.
					TableManager.setCurrentGame(TableManager.getTables().indexOf(selectedTable));
					WindowManager.showWindowById(TableManager.getCurrentTableWindowId(), true, 16, false);

					// selectedGameType is filled from this table's currency name only while it is
					// still null.
					if (TableManager.selectedGameType == null) {
						TableManager.selectedGameType = selectedTable.getCurrencyName();
					}

				} else {
					// A server row joins by its record's timestamp.
					GameServiceManager.sendJoinTable(entry.player.timestamp, "", true, null);
				}
				break;
			}
			case 11: {
				// games is null before the first show, so no description is written then.
				if (this.games != null) {
					final String describePlayers = PlayerListRenderer.describePlayers((TableEntry)this.games.elementAt(item.getId()));
					this.titleField.setText(describePlayers);
					break;
				}
				break;
			}
		}
	}

	public final void updateTables(final Record[] array) {
		final Record[] array2 = array;

		final Vector elements = new Vector();
		for (int i = 0; i < array2.length; ++i) {
			boolean b = false;

			// A record is skipped when an open table has the same timestamp, and a record with a
			// null timestamp is always kept. For example, open tables 5 and 9 with records 5, 7
			// and null add rows for 7 and null.
			for (int j = 0; j < TableManager.getTables().size(); ++j) {
				if (array2[i].timestamp != null && ((Table) TableManager.getTables().elementAt(j)).tableInfo.timestamp.longValue() == array2[i].timestamp.longValue()) {
					b = true;
					break;
				}
			}

			if (b) {
				Table.logInfo(new StringBuffer().append("Skipping existing table with index ").append(i).toString());
			} else {
				elements.addElement(array2[i]);
			}
		}

		final Record[] array3 = new Record[elements.size()];

		for (int k = 0; k < array3.length; ++k) {
			array3[k] = (Record) elements.elementAt(k);
		}

		for (int k = 0; k < array3.length; ++k) {
			final Record obj = array3[k];
			final PlayerListRenderer factory = this.itemFactory;

			final Vector entries = this.games;

			final ListView listView = this.table;

			final Record record = obj;

			final ListView rows = listView;
			final Vector vector = entries;
			final PlayerListRenderer renderer = factory;


			TableEntry entry;
			(entry = new TableEntry()).hasNamedSeats = false;
			entry.player = record;
			vector.addElement((Object)entry);


			// rowIndex is read before appendRow, so it is the new row's index and matches the
			// games index just added.
			final int rowIndex = rows.getRowCount();
			rows.appendRow();
			final Item2 cell;
			(cell = renderer.getCell(record, 0, null)).setId(rowIndex);
			cell.setFont(renderer.font);
			rows.addCell(cell, 0, rowIndex);


			final Item2 cell2;
			(cell2 = renderer.getCell(record, 1, null)).setId(rowIndex);
			cell2.setFont(renderer.font);
			rows.addCell(cell2, 1, rowIndex);


			final Item2 cell3;
			(cell3 = renderer.getCell(record, 2, null)).setId(rowIndex);
			cell3.setFont(renderer.font);
			rows.addCell(cell3, 2, rowIndex);


			final Item2 cell4;
			(cell4 = renderer.getCell(record, 3, null)).setId(rowIndex);
			cell4.setFont(renderer.font);
			rows.addCell(cell4, 3, rowIndex);

		}

		UiHelper.refreshList(this.table);
		// Clears the "_loading" text set when the screen was shown.
		this.titleField.setText("");
	}

	protected final void onAction(final int n) {
	}

	public final void onShowing(final boolean b) {


		super.onShowing(b);

		// Nothing happens on hide. Each show discards the old entries and builds games and the
		// list from scratch.
		if (!b) {
			return;
		}

		try {
			final MyGamesListScreen screen = this;

			screen.games = new Vector();


			// The row count is taken from the number of open tables.
			final ListView listView = new ListView(new int[]{-201, -200, -200, -201}, PlayerListRenderer.filledArray(TableManager.getTables().size()));
			final ListView list = listView;

			list.setHeaderVisible(true);
			list.setSelectable(true);
			list.setRowHeight(AppConfig.getButtonHeight());
			list.setVisibleGrid(true);
			list.setGridColor(-15713960);
			final ListView list2 = list;
			final PlayerListRenderer playerListRenderer = this.itemFactory;

			final ListView headerList = list2;

			final PlayerListRenderer renderer = playerListRenderer;


			final Label tableHeader = new Label("_table");
			final Label label = tableHeader;
			label.setAlign(3);
			label.setPadding(0, 0, 5, 0);
			final Label label2 = label;
			label2.setFont(renderer.font);
			headerList.setHeaderCell(label2, 0);

			final Label matchHeader = new Label("_match");
			final Label label3 = matchHeader;
			label3.setAlign(3);
			label3.setFont(renderer.font);
			final Label label4 = label3;
			headerList.setHeaderCell((Item2)label4, 1);

			final Label timeHeader = new Label("_controltime");
			final Label label5 = timeHeader;
			label5.setAlign(3);
			label5.setFont(renderer.font);
			final Label label6 = label5;
			headerList.setHeaderCell((Item2)label6, 2);

			final Label playersHeader = new Label("_players");
			final Label label7 = playersHeader;
			label7.setAlign(3);
			label7.setFont(renderer.font);
			final Label label8 = label7;
			headerList.setHeaderCell((Item2)label8, 3);
			// The screen listens to the list, so row actions 10 and 11 reach onAction.
			list2.setListener(screen);

			int i = 0;
			while (i < list2.getRowCount()) {

				final TableEntry entry = new TableEntry();

				// Each open table's row keeps its Table in seats and is marked as named.
				entry.hasNamedSeats = true;
				entry.seats = TableManager.getTableAt(i);
				screen.games.addElement((Object)entry);

				for (int j = 0; j < list2.getColumnCount(); ++j) {


					final int row = i;
					final int column = j;

					final MyGamesListScreen owner = screen;
					final ListView list3 = list2;


					final Table tableAt = TableManager.getTableAt(row);


					// Cells for open tables get both the table's tableInfo and the Table itself;
					// updateTables passes null for the Table.
					final Item2 cell = owner.itemFactory.getCell(tableAt.tableInfo, column, tableAt);


					cell.setId(row);
					cell.setFont(owner.font);
					list3.addCell(cell, j, i);

				}

				++i;
			}

			UiHelper.refreshList(list2);
			list2.setScrollable(true);
			list2.setSelectedIndex(0);
			list2.setCyclic(true);
			screen.table = list2;
			((Form2)screen.container).addCell(screen.table, 0, 0);
			// Focus goes to the current table's row; indexOf gives -1 when the current table is
			// not in the list.
			screen.defaultFocusId = TableManager.getTables().indexOf(TableManager.getCurrentTable());

			// The quick-join request is sent only when connected. Meanwhile titleField shows
			// "_loading", which updateTables later clears.
			if (NetworkManager.isConnected()) {
				screen.titleField.setText("_loading");
				GameServiceManager.sendQuickJoin();
			}
		} catch (Throwable t) {
			// A failure anywhere in the build is logged and printed, and the screen keeps whatever
			// had been built by then.
			Table.logError(new StringBuffer().append("MyGamesListScreen.onShow(): ").append(t.toString()).toString());
			t.printStackTrace();
		}
	}

}
