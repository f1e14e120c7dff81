/*
 * A tournament window with four tabs (info, players, tables, prizes), filled from server
 * responses. The constructor builds the empty tabs. Each onTournamentResponse call runs under the
 * shared monitor from Lock and parses the response into a TournamentData. It builds the info
 * layout once, then refreshes the info texts and timers, the players list, the tables list, the
 * prizes list and the menu item. Registration replies and matching tournament events both lead to
 * a new requestTournament with this window as handler, so the display is redrawn from a fresh
 * response rather than patched from the event. tick requests each tab's data the first time that
 * tab is selected, and the action button registers, unregisters or opens a table according to the
 * id updateButton gives it.
 */
package unnamed;

import java.util.Hashtable;

public class TournamentScreen extends BaseScreen implements Listener, TournamentRegistrationHandler,
        TournamentResponseHandler {
	boolean membersLoading;
	boolean sorted;

	/**
	 * Flags that tick uses so each tab's data is requested at most once; the index follows the tab
	 * order set in the constructor (0 info, 1 players, 2 tables, 3 prizes). Tab 0 starts as
	 * already requested and nothing here resets it, so tick never sends a request for it.
	 */
	private boolean requestedPane0 = true;
	private boolean requestedPane1 = false;
	private boolean requestedPane2 = false;
	private boolean requestedPane3 = false;

	/**
	 * Milliseconds summed by tick since its last check; reset to 0 each time the sum passes 1500.
	 */
	private long idleMillis = 0;

	/**
	 * Null until the first onTournamentResponse; the refresh methods below dereference it, so they
	 * must run after that call.
	 */
	private TournamentData tournament;
	private boolean hasMenu;
	private Form2 form;
	/**
	 * Made anew on every response and put into cell (0,0) of the outer form, above the tab
	 * container.
	 */
	private Item2 userBar = null;
	private ListContainer listContainer;

	private Label nameLabel;
	private SingleLayoutPane infoPane;
	private Label prizePoolLabel;

	private Label prizeLabel;
	private Label guaranteedLabel;
	
	private Label guaranteedLabel2;
	
	private MultilineText timeLabel;

	/**
	 * regTimer, totalTimer and stateTimer are created with the info layout in
	 * onTournamentResponse; stopTimers and updateInfoPane use them, so neither may run before that
	 * layout exists.
	 */
	private CountdownTimer regTimer;
	private Label playerCountLabel;
	private Label maxPlayersLabel;
	private CountdownTimer totalTimer;
	private CountdownTimer stateTimer;
	private MultilineText idLabel;
	private Form2 statusForm;
	/**
	 * Non-null only while updateButton has chosen an action; onAction compares the clicked item
	 * with this field, so clicks on a cleared button are ignored.
	 */
	private Button actionButton;
	private LabelFactory labelFactory;
	private SingleLayoutPane playersPane;
	private SingleLayoutPane tablesPane;
	/**
	 * Maps each cell of the tables list to the MatchMembers of its row; refreshHeader adds an
	 * entry for every cell it creates.
	 */
	private Hashtable tableRows = new Hashtable();
	private SingleLayoutPane prizesPane;

	private ScreenBase screenBase;
	private ListView headerView;

	/**
	 * Builds the outer form and four empty tab panes; their content comes later from
	 * onTournamentResponse.
	 */
	public TournamentScreen() {
		setFont(ResourceLoader.getFont(2));

		form = new Form2(new int[] { -200 }, new int[] { -201, -200 });
		form.setSelectable(false);
		form.setFocusable(true);
		form.setSpacing(0, 0, 0);

		listContainer = new ListContainer(true);
		listContainer.setFocusable(true);
		// The tab order here matters: tick reads listContainer.selectedIndex with 0 as info, 1
		// players, 2 tables and 3 prizes.
		infoPane = new SingleLayoutPane();
		Label l = createLabel("_info");
		l.color = 0;
		listContainer.addTab(infoPane, l);

		labelFactory = createLabelFactory();

		playersPane = new SingleLayoutPane();
		LabelFactory.labelStyle = font;
		l = createLabel("_players");
		l.color = 0;
		listContainer.addTab(playersPane, l);

		l = createLabel("_tables");
		l.color = 0;
		tablesPane = new SingleLayoutPane();
		listContainer.addTab(tablesPane, l);

		l = createLabel("_prizes");
		l.color = 0;
		prizesPane = new SingleLayoutPane();
		listContainer.addTab(prizesPane, l);

		listContainer.setListener(this);
		addItemListener(listContainer);

		// Row 1 of the outer form; row 0 is left for the user bar added by onTournamentResponse.
		form.addCell(listContainer, 0, 1);

		// screenBase must be set before updateMenuState runs at the end of the constructor, since
		// that method reads screenBase.content.
		screenBase = ScreenFactory.loadCachedIcon(-23);
		showWithLabel(form, "", 121, -23, true);
		hasMenu = true;
		
		// With tournament still null, the state stays false, so the menu item is hidden and
		// disabled until a response arrives.
		this.updateMenuState();
	}

	/**
	 * Order matters: updateInfoPane uses the timers and labels made in the layout block, and the
	 * players, tables and prizes tabs all read the parsed tournament. With a null info,
	 * updateInfoPane gets false for both flags, so the flag-gated countdowns are not restarted.
	 */
	public final void onTournamentResponse(IdNameMessage type,
            DocumentMessage info) {
		synchronized (Lock.getMonitor()) {
			if (tournament != null && info != null) {
				GameShell.getLogger().debug("Clean timers by tournament response");
				// A new response carries new timer targets, so running countdowns are stopped
				// first; with a null info they keep running.
				stopTimers();
			}
			if (tournament != null) {
				// An existing tournament is reparsed in place, so the object labelFactory.parent
				// points at stays the same.
				tournament.parseFrom(info);
			} else {
				tournament = new TournamentData().parseFrom(info);
			}
			// addMemberRow reads cash names through labelFactory.parent.info, so it must point at
			// the current tournament before refreshMembers runs.
			labelFactory.parent = tournament;
			// Registered on every response; onHide removes it.
			TournamentService2.addEventHandler(this);

			userBar = GameWindowFactory.createUserBar2(new String[] { TournamentHelper
					.getCurrencyType(tournament) }, this.tournament.info.revision
					.intValue());
			form.addCell(userBar, 0, 0);

			// The info layout is built only when the pane has none; later responses only update
			// its labels and timers.
			Form2 view = (Form2) infoPane.getActiveLayout();
			if (view == null) {
				view = new Form2(new int[] { -200 }, new int[] { -201, -201,
						-201, -201, -200 });

				view.setFillWidth(true);
				view.setBackgroundColor(0x2f333e);

				infoPane.setActiveLayout(view);

				// Top row: totalTimer in the first column, stateTimer in the second.
				Form2 timerForm = new Form2(new int[] { -50, -200 }, new int[] { -201 });

				timerForm.setBackgroundColor(AppConstants.shadowColor);
				totalTimer = new CountdownTimer();
				totalTimer.setFont(font);
				totalTimer.setAlign(6);
				totalTimer.setPadding(2, 2, 2, 2);
				timerForm.addCell(totalTimer, 0, 0);

				stateTimer = new CountdownTimer();
				stateTimer.setFont(font);
				stateTimer.setAlign(8);
				stateTimer.setPadding(2, 2, 2, 2);
				timerForm.addCell(stateTimer, 1, 0);

				// A stack of centred texts: name, prize pool heading, prize, guaranteed pool, then
				// the optional bonus and rebuy lines.
				Container box = new Container2();

				nameLabel = createMultiline("");
				nameLabel.color = 16765440;
				nameLabel.setAlign(3);
				box.addChild(nameLabel);

				prizePoolLabel = createMultiline("_prizepool");
				prizePoolLabel.setAlign(3);
				box.addChild(prizePoolLabel);

				prizeLabel = createMultiline("");
				prizeLabel.color = 16765440;
				prizeLabel.setAlign(3);
				box.addChild(prizeLabel);

				guaranteedLabel = createMultiline("");
				guaranteedLabel.setAlign(3);
				box.addChild(guaranteedLabel);

				// The bonus line is fixed when the layout is built. It is added only if that
				// response had a positive bonus and is never updated; a bonus of 500 gives "(500"
				// + suffix + " _bonusprizepool)".
				long bonus = TournamentHelper.getBonusPrizePool(this.tournament);
				if (bonus > 0) {
					MultilineText l = createMultiline("(" + bonus
							+ TournamentHelper.getCurrencySuffix(this.tournament.info)
							+ " _bonusprizepool)");
					l.setAlign(3);
					box.addChild(l);
				}
				
				// guaranteedLabel2 exists only when rebuys were present at build time.
				if (TournamentHelper.hasRebuys(this.tournament)) {
					guaranteedLabel2 = createMultiline("");
					guaranteedLabel2.setAlign(3);
					box.addChild(guaranteedLabel2);
				}

				// Two cells: the registration text and regTimer on the left, the maximum and
				// current player counts on the right.
				Form2 countsForm = new Form2(new int[] { -200, -200 },
						new int[] { -201, });
				countsForm.setScrollable(false);
				countsForm.setFillWidth(true);
				countsForm.setBackgroundColor(0x2f333e);

				Container timeBox = new Container2();
				timeLabel = createMultiline("");
				timeBox.addChild(timeLabel);
				regTimer = new CountdownTimer();
				regTimer.setFont(font);
				regTimer.setAlign(4);
				regTimer.setPadding(2, 2, 2, 2);
				timeBox.addChild(regTimer);
				countsForm.addCell(timeBox, 0, 0);

				Container countBox = new Container2();
				maxPlayersLabel = createMultiline("");
				countBox.addChild(maxPlayersLabel);
				playerCountLabel = createMultiline("");
				playerCountLabel.color = 16765440;
				countBox.addChild(playerCountLabel);
				countsForm.addCell(countBox, 1, 0);
				countsForm.setDrawBorder(true);
				countsForm.setBorderColor(AppConstants.shadowColor);

				// Cleared here; updateInfoPane calls updateButton, which creates the button in row
				// 3 when an action applies.
				actionButton = null;

				// idLabel goes into row 1 of statusForm, and the whole form is wrapped in an
				// auto-scrolling Motion placed in row 4.
				statusForm = new Form2(new int[] { -200 }, new int[] { -201,
						-201 });
				statusForm.setScrollable(false);
				idLabel = new MultilineText("");
				idLabel.setFont(font);
				idLabel.setPadding(2, 2, 2, 2);
				statusForm.addCell(idLabel, 0, 1);
				Motion scroll = new Motion(statusForm);
				scroll.setBackgroundColor(AppConstants.textColor);
				scroll.setAutoScroll(true);
				addItemListener(scroll);

				// Rows 0, 1, 2 and 4 are filled here; row 3 is left for the action or stat button
				// set by setActionButton and clearActionButton.
				view.addCell(timerForm, 0, 0);
				view.addCell(box, 0, 1);
				view.setSpacing(0, 1, 0);
				view.addCell(countsForm, 0, 2);

				// separator row between the counters and the status text
				view.setCellColor(0, 3, AppConstants.accentColor);
				// The padding is half the font width (shift right by one) on two sides; a width of
				// 10 gives 5.
				view.setCellPadding(0, 3, 0, (font.getWidth() >> 1), 0, (font
						.getWidth() >> 1));

				view.addCell(scroll, 0, 4);
			}

			// Both flags follow whether new info arrived, so the gated countdowns restart only on
			// fresh data.
			updateInfoPane(info != null, info != null);
			refreshMembers();
			refreshHeader();
			// refreshTablesPane fills the prizes tab; refreshHeader above fills the tables tab.
			refreshTablesPane();
			this.updateMenuState();
		}
	}

	/**
	 * Builds the prize list of the prizes tab only when the tab has no layout, so later calls
	 * change nothing and the list reflects the first response. structure.maximum (0 when absent)
	 * sets the row count, and the first min(maximum, details.length) details are written, start in
	 * column 0 and duration plus currency suffix in column 1. A maximum of 3 with 5 details fills
	 * 3 rows; a null maximum fills none.
	 */
	private void refreshTablesPane() {
		Form2 view = (Form2) prizesPane.getActiveLayout();
		if (view == null) {
			view = new Form2(new int[] { -200 }, new int[] { -201, -200 });
			view.addCell(nameLabel, 0, 0);
			view.setSpacing(0, 0, 0);

			prizesPane.setActiveLayout(view);

			int spacing = 0;
			if (tournament.structure != null && tournament.structure.maximum != null) {
				spacing = tournament.structure.maximum.intValue();
			}

			headerView = new ListView(new int[] { -201, -200 }, Form2
					.filledSizes(spacing, -201), true, true);
			int count = headerView.getColumnCount();
			for (int i = 0; i < count; i++) {
				Label label = null;
				switch (i) {
				case 0:
					label = LabelFactory.createLabel("_position", false, null);

					label.color = 0;
					break;
				case 1:
					label = LabelFactory.createLabel("_prize", false, null);

					label.color = 0;
					break;
				}
				headerView.setHeaderCell(label, i);
				headerView.setHeaderCellColor(i, AppConstants.colorScheme);
				headerView.setHeaderCellPadding(i, 1, 1, 10, 1);
			}
			// Both bounds are needed, since maximum can be larger than details.length and details
			// can be longer than maximum.
			for (int i = 0; i < spacing && i < tournament.info.details.length; i++) {
				ItemMessage prize = tournament.info.details[i];
				headerView.addCell(LabelFactory.createLabel(String.valueOf(prize.start), false, null), 0, i);
				headerView.addCell(LabelFactory.createLabel(prize.duration + TournamentHelper.getCurrencySuffix(tournament.info), false, null), 1, i);
			}
			TableStyler.styleAllRows(headerView);
			addItemListener(headerView);
			view.addCell(headerView, 0, 1);
		}
	}

	private Label createLabel(String text) {
		Label l = new Label((byte) 0);
		l.setFont(font);
		l.setText(text);
		return l;
	}

	private MultilineText createMultiline(String text) {
		MultilineText l = new MultilineText();
		l.setFont(font);
		l.setText(text);
		return l;
	}

	/**
	 * Writes the info tab from tournament.info. A switch on pageCount sets the three timers and
	 * the player count texts; then the name, prize, rebuy, guaranteed and id texts are set and the
	 * action button is chosen. updateStateTime gates the regTimer and totalTimer starts, while
	 * updateRegTime gates the stateTimer starts; the one call shown passes the same value for
	 * both.
	 */
	private void updateInfoPane(boolean updateRegTime, boolean updateStateTime) {
		GameShell.getLogger().debug(
				"updateInfoPaneLayout: " + updateRegTime + " "
						+ updateStateTime);

		DocumentMessage data = tournament.info;
		synchronized (Lock.getMonitor()) {
			String dateStr;
			long now;
			// Cases 2 and 3 differ only in the text given to timeLabel.
			switch (data.pageCount) {
			case 2:
				// With flags 2, totalTimer shows the start as fixed "date, time" text instead of
				// counting.
				if (data.flags == 2) {
					now = TournamentHelper.getStartTime(tournament);
					dateStr = TournamentHelper.formatDate(now) + ","
							+ " " + TournamentHelper.formatTime(now);
					totalTimer.setText(dateStr);

					if (updateStateTime && data.endTime != null) {
						timeLabel.setText("_openregtimeout");
						regTimer.setPrefix("_through ");
						regTimer.start(data.endTime.longValue(), true);
					}
					if (updateRegTime && data.startTime != null) {
						stateTimer.setPrefix("_starttimeout _through ");
						stateTimer
								.start(data.startTime.longValue(), true);
					}
				}

				// A null maximum gives the plain "_playersamount" text; a maximum of 9 gives
				// formatArgs("_maxplayers", {"9"}).
				Integer value = TournamentHelper
						.getMaxPlayers(tournament.seats);
				if (value != null) {
					String[] args = { value.toString() };
					maxPlayersLabel.setText(Strings
							.formatArgs("_maxplayers", args));
				} else {
					maxPlayersLabel.setText("_playersamount");
				}
				playerCountLabel.setText(String.valueOf(data.scale));
				break;
			case 3:
				if (data.flags == 2) {
					now = TournamentHelper.getStartTime(tournament);
					dateStr = TournamentHelper.formatDate(now) + ","
							+ " " + TournamentHelper.formatTime(now);
					totalTimer.setText(dateStr);

					if (updateStateTime && data.endTime != null) {
						timeLabel.setText("_closeregtimeout ");
						regTimer.setPrefix("_through ");
						regTimer.start(data.endTime.longValue(), true);
					}
					if (updateRegTime && data.startTime != null) {
						stateTimer.setPrefix("_starttimeout _through ");
						stateTimer
								.start(data.startTime.longValue(), true);
					}
				}

				value = TournamentHelper.getMaxPlayers(tournament.seats);
				if (value != null) {
					String[] args = { value.toString() };
					maxPlayersLabel.setText(Strings
							.formatArgs("_maxplayers", args));
				} else {
					maxPlayersLabel.setText("_playersamount");
				}
				playerCountLabel.setText(String.valueOf(data.scale));
				break;
			// Case 4 clears the registration countdown, and stateTimer counts to endTime rather
			// than to startTime as in cases 2 and 3.
			case 4:
				if (data.flags == 2) {
					now = TournamentHelper.getStartTime(tournament);
					dateStr = TournamentHelper.formatDate(now) + ","
							+ " " + TournamentHelper.formatTime(now);
					totalTimer.setText(dateStr);

					timeLabel.setText("");
					regTimer.setPrefix("");
					regTimer.stop();
					regTimer.setText("");
					if (updateRegTime && data.endTime != null) {
						stateTimer.setPrefix("_starttimeout _through ");
						stateTimer
								.start(data.endTime.longValue(), true);
					}
				}

				value = TournamentHelper.getMaxPlayers(tournament.seats);
				if (value != null) {
					String[] args = { value.toString() };
					maxPlayersLabel.setText(Strings
							.formatArgs("_maxplayers", args));
				} else {
					maxPlayersLabel.setText("_playersamount");
				}
				playerCountLabel.setText(String.valueOf(data.scale));
				break;
			case 5:
				GameShell.getLogger().debug(
						"updateStateTime = " + updateStateTime);
				GameShell.getLogger().debug(
						"info.playTimeout = " + data.lastModified);
				// totalTimer starts from lastModified with false as the second argument, unlike
				// the other start calls here, which pass true.
				if (updateStateTime && data.lastModified != null) {
					totalTimer.setPrefix("_totaltime ");
					totalTimer.start(data.lastModified.longValue(),
							false);
				}

				// break status of a running tournament
				DocumentMessage current = tournament.info;
				// Without breaks, stateTimer is cleared and stopped. With breaks, versions 1 and 2
				// count down the remaining time under different prefixes, version 3 shows a fixed
				// text with the timer stopped, and any other version leaves stateTimer as it was.
				if (TournamentHelper.hasBreaks(tournament.seats)) {
					if (current.version == 1) {
						stateTimer.setPrefix("_breakinprogress ");
						stateTimer.setText("");
						GameShell.getLogger().debug(
								"*********\nTournamentScreen.updateBreakStatusTimer()"
										+ tournament.getRemainingTime()
										+ "\n*********");
						stateTimer.start(tournament.getRemainingTime(), true);
					} else if (current.version == 3) {
						stateTimer.setPrefix("");
						stateTimer.setText("_trnbreakwaitingshortmsg");
						stateTimer.stop();
					} else if (current.version == 2) {
						stateTimer.setPrefix("_nextbreak ");
						stateTimer.setText("");
						stateTimer.start(tournament.getRemainingTime(), true);
					}
				} else {
					stateTimer.setPrefix("");
					stateTimer.setText("");
					stateTimer.stop();
				}

				timeLabel.setText("");
				regTimer.setPrefix("");
				regTimer.stop();
				regTimer.setText("");

				maxPlayersLabel.setText("_playersamount");
				// Quality 12 and scale 40 show "12(40)".
				playerCountLabel.setText(data.quality + "("
						+ data.scale + ")");
				break;
			case 6:
				// With lastModified set, the timer is started from it and then stopped at once, in
				// that order; without it, the timer is only stopped.
				if (updateStateTime) {
					if (data.lastModified != null) {
						totalTimer.setPrefix("_totaltime ");
						totalTimer.start(data.lastModified.longValue(),
								false);
					}
					totalTimer.stop();
				}
				stateTimer.stop();
				stateTimer.setText("_tournamentover");
				maxPlayersLabel.setText("");
				playerCountLabel.setText("");
				timeLabel.setText("");
				regTimer.setPrefix("");
				regTimer.stop();
				regTimer.setText("");
				break;
			case 7:
				totalTimer.stop();
				totalTimer.setPrefix("");
				totalTimer.setText("");
				stateTimer.stop();
				stateTimer.setText("_tournamentaborted");
				timeLabel.setText("");
				regTimer.setPrefix("");
				regTimer.stop();
				regTimer.setText("");
				break;
			// Any other state, such as 1, clears every timer through stopTimers.
			default:
				GameShell.getLogger().debug("Clean timers by update info pane");
				stopTimers();
			}

			nameLabel.setText(data.name);

			RangeMessage meta;
			// data is reread from tournament.info here. The prize line is rebuilt only when meta
			// is present; otherwise prizeLabel keeps its earlier text.
			if ((meta = (data = tournament.info).meta) != null) {
				StringBuffer buf = new StringBuffer();
				switch (meta.priority) {
				// Case 3 has no break and continues into case 1, so it shows the range part, " +
				// ", then the total. Title "T", minimum 5, total 1000 and cash name "jm" give "T
				// (5) + 1000  JM", with two spaces because case 1 and the jm branch each append
				// one. Priority 2 shows only the range part, and other priorities give an empty
				// line.
				case 3:
					buf.append(meta.range.title);
					if (meta.minimum != null) {
						buf.append(" (");
						buf.append(meta.minimum);
						buf.append(")");
					}
					buf.append(" + ");
				case 1:
					buf.append(data.total);
					buf.append(" ");
					String res = TournamentHelper.getPrizeCashName(data);
					if ("jm".equals(res)) {
						buf.append(" ");
						buf.append("JM");
					} else if ("chips".equals(res)) {
						buf.append(" ");
						buf.append("_chips");
					}
					break;
				case 2:
					buf.append(meta.range.title);
					if (meta.minimum != null) {
						buf.append(" (");
						buf.append(meta.minimum);
						buf.append(")");
					}
					break;
				}
				prizeLabel.setText(buf.toString());
			}
			
			// Written only when both minLevel and maxLevel are set, as the two arguments of
			// "_rebuysaddons".
			if(TournamentHelper.hasRebuys(this.tournament)){
				String text;
				Integer cash = tournament.info.minLevel;
				Integer prize = tournament.info.maxLevel;
				if (cash != null && prize != null) {
					text = Strings.format("_rebuysaddons", String.valueOf(cash.intValue()), String.valueOf(prize.intValue()));
					guaranteedLabel2.setText(text);
				}
			}

			long prizePool =  TournamentHelper.getPrizePool(this.tournament);
			// A pool of 0 or less leaves the label unchanged; 5000 shows "(5000" + suffix + "
			// _guaranteed)".
			if (prizePool > 0) {
				guaranteedLabel.setText("(" + prizePool
						+ TournamentHelper.getCurrencySuffix(this.tournament.info)
						+ " _guaranteed)");
			}

			// A non-empty title goes on its own line above the id text.
			if (data.title != null && data.title.length() != 0) {
				idLabel.setText(data.title + "\n" + "_tournamentid: "
						+ data.createdAt);
			} else {
				idLabel.setText("_tournamentid: " + data.createdAt);
			}

			// updateButton takes the same monitor again; Java monitors are reentrant, so this does
			// not block.
			updateButton();

			statusForm.addCell(null, 0, 0);
		}
	}

	/**
	 * Appends one row to the players list in cell (0,1) of the players tab, so refreshMembers must
	 * have set that layout first. The entry is added to tournament.players only when
	 * findMatchingEntry finds no match, so rebuilding rows from that same list adds nothing to it.
	 * The row is always built from the given entry.
	 */
	private void addMemberRow(RecordEntry entry) {
		ListView view;
		Label comp;
		int i;
		boolean isLocalPlayer;
		int count;
		int row;
		RecordEntry memberInfo = TournamentHelper.findMatchingEntry(tournament, entry);
		GameShell.getLogger().debug("memberInfo: " + memberInfo);
		ObjectList players = tournament.players;
		if (memberInfo == null) {
			players.addElement(entry);
		}

		memberInfo = entry;
		view = (ListView) ((Form2) playersPane.getActiveLayout())
				.getCell(0, 1);
		view.appendRow();
		count = view.getColumnCount();
		// Index of the new row; column 0 shows it one-based, so the first row shows "1".
		row = view.getRowCount() - 1;

		int state = tournament.info.pageCount;
		for (int column = 0; column < count; column++) {
			i = column;
			LabelFactory f = labelFactory;
			RecordEntry m = memberInfo;
			// Entries with count 3 get the special content below; all others get the fixed colour
			// at the end of the loop.
			isLocalPlayer = m.count == 3;
			comp = null;
			// States 5 to 7 fill four columns; any other state fills only column 1 with the name
			// label.
			switch (state) {
			case 5:
			case 6:
			case 7:
				switch (i) {
				case 0:
					// Count-3 rows show detail.start if it is positive, else "-"; other rows show
					// row + 1.
					comp = LabelFactory.createLabel(
							(isLocalPlayer) ? ((m.detail.start.intValue() > 0) ? String
									.valueOf(m.detail.start)
									: "-")
									: String.valueOf(row + 1), isLocalPlayer,
							null);
					break;
				case 1:
					comp = LabelFactory.createLabel(m.label, isLocalPlayer, m);
					break;
				case 2:
					// A null or non-positive size leaves the cell empty.
					long scale = (m.size == null) ? 0 : m.size.longValue();
					if (scale > 0) {
						comp = LabelFactory.createLabel(String.valueOf(scale),
								isLocalPlayer, null);
					}
					break;
				case 3:
					// Only count-3 rows get prize text: duration with its cash name, range title,
					// and interval with the additional cash name, joined by ", ". Duration 100
					// with "chips", no range, and interval 2 with "jm" give "100 _chips, 2 JM".
					StringBuffer buffer = new StringBuffer();
					if (isLocalPlayer) {
						if (m.detail.duration != null) {
							buffer.append(m.detail.duration);
							String res = TournamentHelper
									.getPrizeCashName(f.parent.info);
							if ("jm".equals(res)) {
								buffer.append(" ");
								buffer.append("JM");
							} else if ("chips".equals(res)) {
								buffer.append(" ");
								buffer.append("_chips");
							}

						}

						if (m.detail.range != null) {
							if (buffer.length() > 0) {
								buffer.append(", ");
							}
							buffer.append(m.detail.range.title);
						}

						if (m.detail.interval != null) {
							if (buffer.length() > 0) {
								buffer.append(", ");
							}
							buffer.append(m.detail.interval);
							String res = TournamentHelper
									.getAdditionalPrizeCashName(f.parent.info);
							if ("jm".equals(res)) {
								buffer.append(" ");
								buffer.append("JM");
							} else if ("chips".equals(res)) {
								buffer.append(" ");
								buffer.append("_chips");
							}
						}

						comp = LabelFactory.createLabel(buffer.toString(), true, null);
					}
					break;
				}
				break;
			default:
				switch (i) {
				case 1:
					comp = LabelFactory.createLabel(m.label, isLocalPlayer, m);
					break;
				}
				break;
			}

			// Empty cells still get a label, so every column of the row is filled.
			if (comp == null) {
				comp = LabelFactory.createLabel("", isLocalPlayer, null);
			}

			if (!isLocalPlayer) {
				comp.color = 16765440;
			}

			comp.setAlign(6);
			view.addCell(comp, i, row);

			// The padding goes on the cell the view holds, read back with getCell after addCell.
			view.getCell(i, row).setPadding(1, 1, 1, 1);
		}
	}

	/**
	 * Chooses the action button from pageCount, height and width. States 1, 2, 6 and 7 clear it;
	 * state 4 goes on only when width is 1; any other state goes on to the switch on height.
	 * pageCount 3, height 6 and width 1 give "_unregistration" with id 2, while pageCount 4, width
	 * 1, height 2 and a set expiresAt give "_openmytable" with id 3.
	 */
	private void updateButton() {
		GameShell.getLogger().debug("Update button");
		DocumentMessage info;
		int pageCount = (info = tournament.info).pageCount;
		int width = info.width;

		synchronized (Lock.getMonitor()) {
			switch (pageCount) {
			case 1:
			case 2:
			case 6:
			case 7:
				clearActionButton();
				return;
			case 4:
				if (width != 1) {
					clearActionButton();
					return;
				}
				break;
			}

			// onAction reads the ids chosen here: 1 registers, 2 unregisters, and 3 opens the
			// table at expiresAt.
			switch (info.height) {
			case 1:
			case 4:
			case 5:
			case 8:
				switch (width) {
				case 1:
					setActionButton("_registration", 1);
					break;
				default:
					clearActionButton();
				}
				break;
			case 2:
				Long expire = tournament.info.expiresAt;
				GameShell.getLogger().debug("my table id = " + expire);
				if (expire != null) {
					setActionButton("_openmytable", 3);
				} else {
					clearActionButton();
				}
				break;
			case 3:
			case 7:
				clearActionButton();
				break;
			case 6:
				switch (width) {
				case 1:
					setActionButton("_unregistration", 2);
					break;
				default:
					clearActionButton();
				}
				break;
			default:
				clearActionButton();
				break;
			}
		}
	}

	/**
	 * Returns null when there is no rating value; clearActionButton then puts null into row 3.
	 */
	private Button createStatButton() {
		if (TournamentHelper.getRatingValue(tournament) != null) {
			Button b = ScreenFactory.createTextItem("_stat", -2);
			b.setFont(font);
			b.setId(4);
			b.setAlign(3);
			b.setListener(this);
			return b;
		}
		return null;
	}

	/**
	 * The first call builds the button, with an optional stat button below it, puts them in row 3
	 * of the info layout and makes that layout unselectable. Later calls only change the content
	 * and id of the same button, so it can turn from registration into unregistration without
	 * being rebuilt. setLabel runs only in the branches below that lack buy-in text.
	 */
	private void setActionButton(String textKey, int id) {
		Form2 layout;
		Button btnStat;
		if (actionButton == null) {

			actionButton = ScreenFactory.createTextItem(textKey, -2);
			actionButton.setAlign(3);
			actionButton.setListener(this);

			layout = (Form2) infoPane.getActiveLayout();
			layout.setSelectable(false);
			Form2 form = new Form2(new int[] { -200 }, new int[] { -201 });
			form.addCell(actionButton, 0, 0);

			if ((btnStat = createStatButton()) != null) {
				form.appendRow(-201);
				form.addCell(btnStat, 0, form.getRowCount() - 1);
				form.setCellPadding(0, form.getRowCount() - 1, 0, 5, 0, 0);
				form.setFixedWidth(true);
			}

			layout.addCell(form, 0, 3);
			super.relayout();
		}

		boolean isFree;
		Item2 content;

		if (id == 1) {
			String val;
			Param param;
			// isFree needs all three: a "feetype" property, a type value of 3, and archived equal
			// to Boolean.TRUE; a null archived counts as false.
			isFree = (param = TournamentHelper.findProperty(tournament, "feetype")) != null
					&& param.type.intValue.intValue() == 3 && Boolean.TRUE.equals(tournament.info.archived);
			
			// A non-empty buy-in text gives a two-row content, with the key on top and the buy-in
			// text below; an empty one falls back to the key alone.
			val = TournamentHelper.buildBuyInText(tournament, null, true, !isFree);
			if(!Objects.isEmpty(val)) {
				content = new Form2(new int[] {-201 }, new int[] { -201, -201 });
	
				Label l = createLabel(textKey);
				l.setAlign(3);
				((Form2) content).addCell(l, 0, 0);
	
				l = new MultilineText(val, font, true);
				l.setAlign(3);
				((Form2) content).addCell(l, 0, 1);
			} else {
				actionButton.setLabel(textKey);
				content = createLabel(textKey);
			}
		} else {
			actionButton.setLabel(textKey);
			content = createLabel(textKey);
		}

		actionButton.setContent(content);
		// The id is set again on every call, and onAction reads it to pick the request.
		actionButton.setId(id);
	}

	/**
	 * Row 3 of the info layout gets the stat button, or null when there is no rating, and the
	 * layout becomes selectable again, undoing setActionButton. Because the field is now null, the
	 * next setActionButton call builds a new button.
	 */
	private void clearActionButton() {
		actionButton = null;

		Form2 view = (Form2) infoPane.getActiveLayout();
		view.addCell(createStatButton(), 0, 3);
		view.setSelectable(true);
	}

	/**
	 * The menu item is shown and enabled only when width is 1 and height is 6 or 2, and it stays
	 * hidden before the first response. Width 1 with height 2 shows it; width 1 with height 1
	 * hides it.
	 */
	private void updateMenuState() {
		
		int w;
		int h;
		
		boolean state = false;
		
		if(this.tournament != null ){
			w = this.tournament.info.width;
			h = this.tournament.info.height;
			
			state = w == 1 && (h == 6 || h == 2);
		}
	
		Item2 comp = screenBase.content;
		comp.setVisible(state);
		comp.setEnabled(state);
	}

	/**
	 * Stops and blanks all three timers and the registration text; it needs the info layout to
	 * have been built.
	 */
	private void stopTimers() {
		totalTimer.stop();
		totalTimer.setText("");
		stateTimer.stop();
		stateTimer.setText("");
		timeLabel.setText("");
		regTimer.setPrefix("");
		regTimer.stop();
		regTimer.setText("");
	}

	/**
	 * Rebuilds the players tab from scratch on every call: a new sortable layout, a header
	 * matching the state, and one row per entry of tournament.players. States 1 to 4 label only
	 * column 0, states 5 to 7 label all four, and other states leave every header cell empty.
	 */
	private void refreshMembers() {
		Form2 view = new SortedMembersPane(this, new int[] { -200 }, new int[] { -201, -200 });
		view.addCell(nameLabel, 0, 0);
		view.setSpacing(0, 0, 0);

		playersPane.setActiveLayout(view);

		int state = tournament.info.pageCount;
		// Four columns and no rows yet; addMemberRow appends the rows.
		ListView header = new ListView(new int[] { -201, -200, -201, -201 }, new int[0], true, true);
		int count = header.getColumnCount();
		for (int i = 0; i < count; i++) {
			Label c = null;
			switch (state) {
			case 1:
			case 2:
			case 3:
			case 4:
				switch (i) {
				case 0:
					c = LabelFactory.createLabel("_name", false, null);
					break;
				}
				break;
			case 5:
			case 6:
			case 7:
				switch (i) {
				case 0:
					c = LabelFactory.createLabel("_position ", false, null);
					break;
				case 1:
					c = LabelFactory.createLabel("_name", false, null);
					break;
				case 2:
					c = LabelFactory.createLabel("_gamechipses ", false, null);
					break;
				case 3:
					c = LabelFactory.createLabel("_prize", false, null);
					break;
				}
				break;
			}
			if (c != null) {
				c.color = 0;
			}
			header.setHeaderCell(c, i);
			header.setHeaderCellColor(i, AppConstants.colorScheme);
			header.setHeaderCellPadding(i, 1, 1, 1, 1);
		}
		addItemListener(header);
		view.addCell(header, 0, 1);

		GameShell.getLogger().debug("createMembers()");
		ObjectList players = tournament.players;
		GameShell.getLogger().debug("members size = " + players.size());
		for (int i = 0; i < players.size(); i++) {
			// addMemberRow finds each of these entries already in players, so it adds only the
			// row.
			addMemberRow((RecordEntry) players.elementAt(i));
		}
		((Form2) playersPane.getActiveLayout()).getCell(0, 1);
		membersLoading = false;
		GameShell.getLogger().debug("=============> createMembersPaneLayout() completed");
	}

	/**
	 * Each call returns a new factory from the overridable createPaneFactory.
	 */
	protected final PaneFactory getPaneFactory() {
		return this.createPaneFactory();
	}

	protected PaneFactory createPaneFactory() {
		return new PaneFactory();
	}

	protected LabelFactory createLabelFactory() {
		return new LabelFactory();
	}

	protected final void onAction(int itemId) {
	}

	// the server's answer to a registration or unregistration: a refusal is told, the window shows what the server has now
	public final void onRegistrationResponse(IdNameMessage result) {
		if (result.code != 1) {
			TournamentService2.setAdditionalInfo(result, null);
		}
		// The whole tournament is requested again as page 0 with this window as handler, so
		// onTournamentResponse redraws it.
		TournamentService2.requestTournament(tournament.info.createdAt, 0, null, this, false);
	}

	// an event of its tournament: the window shows what the server has now
	public final void tournamentEvent(int eventType, Long tournamentId, int status, String ownerId, Long startTime, Boolean startTimeFixed, Long stateTime, RecordEntry date, Long addonStartTime, int addonTimeLeft, DocumentMessage addonStartDate, String flags) {
		// Events for other tournaments are ignored; createdAt is the value the requests send as
		// the tournament id.
		if (tournamentId.longValue() == tournament.info.createdAt) {
			TournamentService2.requestTournament(tournament.info.createdAt, 0, null, this, false);
		}
	}

	// closed: the events go to the window opened again, not to this one
	public final void onHide() {
		super.onHide();
		TournamentService2.removeEventHandler(this);
	}

	/**
	 * Event 1 on the current action button sends the chosen request, and event 8 from any item
	 * closes the window. Event 1 on any other item, including the stat button, does nothing here.
	 */
	public final void onAction(int event, Item2 source, Item2 target) {
		if (event == 1 && target == actionButton) {
			if (actionButton.getId() == 3) {
				TableManager.openTable(tournament.info.expiresAt, false);
			} else {
				// Id 1 registers; any other id except 3, which from updateButton means 2,
				// unregisters. The reply comes to onRegistrationResponse.
				TournamentService2.requestRegistration(tournament.info.createdAt, actionButton.getId() == 1, this);
			}
		} else if (event == 8) {
			hide(0);
		}
	}

	final SortOrder getSortOrder() {
		return new SortOrder();
	}

	// puts the members in the order and builds their rows again
	final void sortMembers(Listener order) {
		ObjectList players = tournament.players;
		// The entries are sorted in a copy and written back in place, so the players list object
		// stays the same while its order changes. The list view is then cleared and the rows are
		// rebuilt in the new order.
		Object[] sorted = new Object[players.size()];
		players.copyInto(sorted);
		GameSorter.sortRange(sorted, order, sorted.length);
		for (int i = 0; i < sorted.length; i++) {
			players.setElementAt(sorted[i], i);
		}
		((ListView) ((Form2) playersPane.getActiveLayout()).getCell(0, 1)).clear();
		for (int i = 0; i < sorted.length; i++) {
			addMemberRow((RecordEntry) sorted[i]);
		}
	}

	/**
	 * Each tick adds the elapsed time. Once the sum passes 1500 ms, the selected tab's data is
	 * requested if it has not been yet, and the sum resets. With 500 ms ticks, the sum after three
	 * ticks is 1500, which is not above the limit, so the check runs on the fourth tick at 2000.
	 * Each request passes the tab index as the page and TRUE as the third argument.
	 */
	protected final void tick(int deltaMillis) {
		super.tick(deltaMillis);
		
		idleMillis += deltaMillis;
		if(idleMillis > 1500L) {
			switch(this.listContainer.selectedIndex) {
			case 0:
				if(!this.requestedPane0) {
					TournamentService2.requestTournament(this.tournament.info.createdAt, 0, Boolean.TRUE,
												 this, false);
					this.requestedPane0 = true;
				}
				break;
			case 1:
				if(!this.requestedPane1) {
					GameShell.getLogger().debug("requesting members pane");
					TournamentService2.requestTournament(this.tournament.info.createdAt, 1, Boolean.TRUE,
												 this, false);
					this.requestedPane1 = true;
				}
				else {
					GameShell.getLogger().debug("members pane has data");
				}
				break;
			case 2:
				if(!this.requestedPane2) {
					TournamentService2.requestTournament(this.tournament.info.createdAt, 2, Boolean.TRUE,
												 this, false);
					this.requestedPane2 = true;
				}
				break;
			case 3:
				if(!this.requestedPane3) {
					TournamentService2.requestTournament(this.tournament.info.createdAt, 3, Boolean.TRUE,
												 this, false);
					this.requestedPane3 = true;
				}
				break;
			}
			
			// Reset whether or not a request was sent, so the check runs about every 1.5 seconds.
			this.idleMillis = 0;
		}
	}

	protected final void onVisibilityChanged(boolean visible) {
		GameShell.getLogger().debug("onVisibilityChanged() isVisibleNow=" + isVisible());
	}

	/**
	 * Closes the open tournament window, if there is one, found by the same id 121 that the
	 * constructor passes to showWithLabel.
	 */
	public static void destroy() {
		PopupWindow window = (TournamentScreen) WindowManager.getWindowById(121);
		GameShell.getLogger().debug("tournamentScreen = " + window);
		if(window != null) {
			window.hide(0);
		}
	}
	
	/**
	 * Rebuilds the tables tab on each call: a five-column list whose column 0 has no header and
	 * holds an icon, then one row per entry of tournament.levels. Each cell is recorded in
	 * tableRows with its table entry, and the list is relaid out and restyled after every row.
	 */
	private void refreshHeader() {
		Form2 view = new Form2(new int[] { -200 }, new int[] { -201, -200 });
		view.addCell(nameLabel, 0, 0);
		view.setSpacing(0, 0, 0);

		this.tablesPane.setActiveLayout(view);
		
		ListView header = new ListView(new int[] { -201, -201, -200, -201, -201 }, new int[0], true, true);
		int count = header.getColumnCount();
		for(int i = 0 ; i < count ; i++) {
			Label c = null;
			switch(i) {
			case 1:
				c = LabelFactory2.create("_number", null);
				
				c.color = 0;
				c.setAlign(3);
			break;
			case 2:
				c = LabelFactory2.create("_players", null);
				
				c.color = 0;
				c.setAlign(3);
				break;
			case 3:
				c = LabelFactory2.create("_minstack ", null);
				
				c.color = 0;
				c.setAlign(3);
				break;
			case 4:
				c = LabelFactory2.create("_maxstack", null);
				
				c.color = 0;
				c.setAlign(3);
				break;
			}
			header.setHeaderCell(c, i);
			header.setHeaderCellColor(i, AppConstants.colorScheme);
			header.setHeaderCellPadding(i, 1, 1, 1, 1);
		}
		
		header.setHeaderVisible(true);

		header.setSelectable(true);
		header.setScrollable(true);
		header.setCyclic(true);
		header.setFillWidth(true);

		header.setListener(this);

		TableStyler.styleAllRows(header);
		
		addItemListener(header);
		view.addCell(header, 0, 1);
		
		ObjectList levels = tournament.levels;
		for(int i = 0 ; i < levels.size() ; i++ ) {
			SectionMessage msg = ((MatchMembers) levels.elementAt(i)).matchData;

			// reuse the stored entry for this table, or add a new one
			MatchMembers members = null;
			// The search is by matchData.key; a new MatchMembers is appended only when no stored
			// entry has that key.
			ObjectList stored = tournament.levels;
			for(int index = 0 ; index < stored.size() ; index++) {
				MatchMembers candidate = (MatchMembers) stored.elementAt(index);
				if(candidate.matchData.key.equals(msg.key)) {
					members = candidate;
					break;
				}
			}
			if(members == null) {
				members = MatchMembers.fromMatchData(msg);
				tournament.levels.addElement(members);
			}
			
			ListView tv = (ListView) ((Form2) tablesPane.getActiveLayout()).getCell(0, 1);
			tv.appendRow();
			
			int count1 = tv.getColumnCount();
			int row = tv.getRowCount() - 1;
			
			for(int column = 0 ; column < count1 ; column++ ) {
				Item2 comp;
				if(members != null && column == 0) {
					IconItem icon = new IconItem(ResourceLoader.getSprite(41));
					icon.setAlign(3);
					// The icon is shown only for tables that isActive reports as active.
					icon.setVisible(TournamentHelper.isActive(members));
					comp = icon;
				} else {
					Label label = null;
					if(members != null) {
						switch(column) {
						case 1:
							label = LabelFactory2.create(members.matchData.title, members);
							break;
						case 2:
							// A table with 6 members shows "6".
							label = LabelFactory2.create(String.valueOf(members.members.size()), null);
							break;
						case 3:
							label = LabelFactory2.create(TournamentHelper.getMinValue(members), null);
							break;
						case 4:
							label = LabelFactory2.create(TournamentHelper.getMaxValue(members), null);
							break;
						}
					}

					if(label == null) {
						label = LabelFactory2.create("", null);
					}

					label.setAlign(3);
					comp = label;
				}

				tv.addCell(comp, column, row);

				Item2 cell = tv.getCell(column, row);
				tableRows.put(cell, members);

				cell.setPadding(1, 1, 1, 1);
				
			}

			// Relayout and restyling happen inside the loop, once per added row.
			super.relayout();
			TableStyler.styleAllRows(tv);
		}
	}
}
