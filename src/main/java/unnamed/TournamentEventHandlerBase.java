/*
 * Reacts to tournament events by updating the tournament data held on matching tables and by
 * showing timers, dialogs and popups. tournamentEvent switches on eventType, and for type 3 also
 * on subCode. Most branches find the table or its DocumentMessage by tournament id through
 * TableManager and do nothing when none is found. getTournamentInfo is the shared lookup. The
 * static instance field is shared so that TournamentEventHandler creates and registers only one
 * handler.
 */
package unnamed;

import java.util.Vector;

public class TournamentEventHandlerBase implements Listener {
	/**
	 * Null until TournamentEventHandler.initialize sets it; that null check is what stops a second
	 * registration.
	 */
	protected static Listener instance;

	public final void onOperationBound(Class type) {
	}

	public final void onOperationRejected(Class type, boolean enabled) {
	}

	/**
	 * Each event type reads only some of the arguments. Several branches call longValue on
	 * tournamentId, so it must be non-null for those types. Any type not listed has no effect.
	 */
	public final void tournamentEvent(int eventType, Long tournamentId, int subCode, String message, Long deadline, Boolean dialog, Long expiresAt, RecordEntry record, Long extraId, int height, DocumentMessage tournament, String extraText) {
		GameShell.getLogger().debug(new StringBuffer().append("**************************\nTournamentEventHandlerImpl.tournamentEvent() handle tournament event with type ").append(eventType).append("\n**************************").toString());
		switch(eventType) {
		// Type 3 handles sub-codes 4 and 8. Afterwards, for any sub-code, a non-null message is
		// shown in a timed dialog with 15000 as the duration argument.
		case 3:
			switch(subCode) {
			case 4:
				// Stores the current time under the tournament id in TournamentService2.cache; the
				// check below looks the cache up by startInfo.createdAt instead.
				TournamentService2.cache.put(tournamentId, new Long(System.currentTimeMillis()));
				DocumentMessage startInfo = getTournamentInfo(tournamentId);
				Table startTable = TableManager.getTableByKey(tournamentId.longValue());
				Long startTime;
				long timeLeft;
				// The timer starts only when endTime is set, a cached start exists and start +
				// endTime − now is positive. Example: a start stored 10000 ms ago with endTime
				// 60000 leaves 50000.
				if(startInfo != null && startInfo.endTime != null && (startTime = (Long)TournamentService2.cache.get(new Long(startInfo.createdAt))) != null && (timeLeft = startTime.longValue() + startInfo.endTime.longValue() - System.currentTimeMillis()) > 0L) {
					startTable.tableView.startTournamentTimer(timeLeft, startInfo.name, "_tournamentwillstart", null);
				}
				break;
			case 8:
				// Sub-code 8 shows a critical alert and sets the same text as the status of every
				// table of this tournament.
				Popups.showCriticalAlert("_tournamentwaitingfinish");
				Vector waitingTables = TableManager.getTablesByKey(tournamentId);
				int index = 0;

				while(true) {
					if(index >= waitingTables.size()) {
						break;
					}

					Table waitingTable = (Table)waitingTables.elementAt(index);
					waitingTable.tableView.setStatusText(Localizer.expand("_tournamentwaitingfinish"));
					++index;
				}
			}

			if(message != null) {
				WindowManager.showTimedDialog("_info", message, 15000);
				return;
			}
			break;
		case 5:
			return;
		// Types 6 and 7 set the info's published flag to true and false respectively. Types 8 and
		// 9 only look the info up and change nothing.
		case 6:
			DocumentMessage temp;
			if((temp = getTournamentInfo(tournamentId)) != null) {
                temp.published = Boolean.TRUE;
				return;
			}
			break;
		case 7:
			if((temp = getTournamentInfo(tournamentId)) != null) {
                temp.published = Boolean.FALSE;
				return;
			}
			break;
		case 8:
			if((temp = getTournamentInfo(tournamentId)) != null) {
				return;
			}
			break;
		case 9:
			if((temp = getTournamentInfo(tournamentId)) != null) {
				return;
			}
			break;
		// Type 10 builds a rebuy prompt on the tournament's table from its rebuystack and
		// rebuycash properties; with no table, nothing is shown.
		case 10:
			Table temp2;
			if((temp2 = TableManager.getTableByKey(tournamentId.longValue())) != null) {
                RebuyPopup popup;
                popup = new RebuyPopup();
                popup.tournamentId = tournamentId.longValue();
                popup.phase = 1;
                popup.session = temp2;
                popup.title = "_rebuy";
				TournamentData tournamentData = popup.session.getTournamentData();
                popup.variant = TournamentHelper.getCurrencyType(tournamentData);
				Param rebuyStack = TournamentHelper.findProperty(tournamentData, "rebuystack");
				Param rebuycash = TournamentHelper.findProperty(tournamentData, "rebuycash");
				String stackComment = rebuyStack.comment;
				String cashText = rebuycash.comment + TournamentHelper.getCurrencySuffix(tournamentData.info);
				int buttonType = 0;
				String promptText = "_rebuydealtext";
				popup.message = Strings.formatArgs(promptText, new String[] {stackComment, cashText});
				String buttonLabel = "_makerebuybtnlabel";
				// missing is the rebuycash price minus the total and blocked balances of the
				// popup's currency; any other currency leaves it at 0. Example: price 500, total
				// 300 and blocked 100 give 100 missing.
				int missing = 0;
				int price = rebuycash.type.intValue.intValue();
				if("jm".equals(popup.variant)) {
					missing = price - AppInfo.getTotalJm() - AppInfo.getBlockedJm();
				} else if("chips".equals(popup.variant)) {
					missing = price - AppInfo.getTotalChips() - AppInfo.getBlockedChips();
				}

				// When funds are short, the text switches to a not-enough-money message with the
				// currency and the missing amount. The first button becomes refill with type 3,
				// and popup.immediate is cleared.
				if(missing > 0) {
					String currency = TournamentHelper.buildCurrencySuffix(tournamentData.info, true);
					buttonType = 3;
					String[] args = new String[3];
					args[0] = currency;
					args[1] = new StringBuffer().append("").append(missing).toString();
					args[2] = currency;
					promptText = Strings.formatArgs("_rebuynotenoughmoney", args);
					buttonLabel = "_refill";
					popup.immediate = false;
				}

				// The labels pair with the types: the first button is rebuy (0) or refill (3), and
				// the second gives up (1); deadline is passed through.
				popup.showPrompt(promptText, stackComment, cashText, new String[] {buttonLabel, "_giveup"}, new int[] {buttonType, 1}, deadline);
				temp2.tableView.showOrQueue(popup, false, -1, true, true);
				return;
			}
			break;
		// When dialog is true, type 11 shows a message dialog if there is no deadline, or else a
		// timed dialog using deadline cast to int. Otherwise it shows an alert.
		case 11:
			GameShell.getLogger().debug(new StringBuffer().append("tournament notification: ").append(message).append(" dialog = ").append(dialog).toString());
			if(dialog != null && dialog.booleanValue()) {
				if(deadline == null) {
					WindowManager.showMessageDialog("_info", message, null);
				} else {
					WindowManager.showTimedDialog("_info", message, (int)deadline.longValue());
				}
			} else {
				Popups.showAlert(message, false);
			}
			break;
		// Type 13 stores height on the tournament info of the matching table.
		case 13:
			if((temp2 = TableManager.getTableByKey(tournamentId.longValue())) != null && temp2.getTournamentData() != null) {
                temp2.getTournamentData().info.height = height;
				return;
			}
			break;
		// Type 14 ignores a null or non-positive expiresAt. The first value is only recorded. If a
		// value was already stored, the tournament's table is destroyed and sendJoinTable is
		// called with the new expiresAt.
		case 14:
			if(expiresAt != null && expiresAt.longValue() > 0L) {
				if((temp = getTournamentInfo(tournamentId)) != null) {
					Long previous = temp.expiresAt;
                    temp.expiresAt = expiresAt;
					if(previous != null) {
						if((temp2 = TableManager.getTableByKey(tournamentId.longValue())) != null) {
							TableManager.destroyTable2(temp2);
						}
						GameServiceManager.sendJoinTable(expiresAt, null, false, null);
					}
				}
				return;
			}
			break;
		// Type 18 acts on every table of the tournament that has data: it sets version 1, restarts
		// the countdown from deadline, stops the timer and shows the break header.
		case 18:
			Vector temp4 = TableManager.getTablesByKey(tournamentId);
			GameShell.getLogger().debug(new StringBuffer().append("*********\nTournamentEventHandlerImpl.tournamentEvent() tournament ").append(tournamentId.longValue()).append("tables count ").append(temp4.size()).append("\n*********").toString());

			for(int i = 0; i < temp4.size(); ++i) {
                Table table = (Table)temp4.elementAt(i);
				TournamentData tournamentData;
				if((tournamentData = table.getTournamentData()) != null) {
					tournamentData.info.version = 1;
					tournamentData.setDeadline(deadline);
					table.tableView.stopTournamentTimer();
					TournamentHelper.showBreakHeader(table);
				}
			}
			return;
		// Type 19 does the same with version 2 and shows no break header.
		case 19:
			Vector vector = TableManager.getTablesByKey(tournamentId);
			GameShell.getLogger().debug(new StringBuffer().append("*********\nTournamentEventHandlerImpl.tournamentEvent() tournament ").append(tournamentId.longValue()).append("tables count ").append(vector.size()).append("\n*********").toString());

			for(int i = 0; i < vector.size(); ++i) {
				Table table = (Table)vector.elementAt(i);
				TournamentData tournamentData;
				if((tournamentData = table.getTournamentData()) != null) {
                    tournamentData.info.version = 2;
					tournamentData.setDeadline(deadline);
					table.tableView.stopTournamentTimer();
				}
			}
			return;
		// Type 50 sets version 3 on each table with data and puts the breakduration value from
		// seats into the waiting message.
		case 50:
			Vector activeTables = TableManager.getTablesByKey(tournamentId);
			GameShell.getLogger().debug(new StringBuffer().append("*********\nTournamentEventHandlerImpl.tournamentEvent() tournament ").append(tournamentId.longValue()).append("tables count ").append(activeTables.size()).append("\n*********").toString());
			for(int activeTable = 0; activeTable < activeTables.size(); ++activeTable) {
                TournamentData tournamentData;
                Table table = (Table)activeTables.elementAt(activeTable);
                if((tournamentData = table.getTournamentData()) == null) {
                    continue;
                }
                tournamentData.info.version = 3;
				Integer breakDuration = TournamentHelper.getIntProperty(tournamentData.seats, "breakduration");
				String breakDurationMsg = Strings.formatArgs("_trnbreakwaitingmsg", new String[] {String.valueOf(breakDuration)});
				// A table whose currentEventId is -1 gets a timer started with 3600000 and the
				// message. Any other table stores the message as timeoutTag and shows it as a
				// critical alert.
				if(table.currentEventId == -1L) {
					table.tableView.startTournamentTimer(3600000L, "", breakDurationMsg, null);
				} else {
                    table.timeoutTag = breakDurationMsg;
                    Popups.showCriticalAlert(breakDurationMsg);
				}
			}
			return;
		case 55:
			// Type 55 acts only when the record's timestamp equals the login time. It writes
			// record.count into the height of the table's info when that table has data.
			if(AppInfo.getLoginTime() == record.timestamp) {
				Table rankTable = TableManager.getTableByKey(tournamentId.longValue());
				DocumentMessage rankInfo = null;
				if(rankTable != null && rankTable.getTournamentData() != null) {
					TournamentData rankData = rankTable.getTournamentData();
					(rankInfo = rankData.info).height = record.count;
				}

				String rankText;
				// A detail with priority other than 4 uses the two-argument rank text, whose prize
				// part is filled only for priorities 1 and 3 when the table info is known.
				// Priority 4 uses the rank-only text, and a null detail shows nothing.
				if(record.detail != null && record.detail.priority != 4) {
					StringBuffer prizeText = new StringBuffer();
					if(rankInfo != null && (record.detail.priority == 1 || record.detail.priority == 3)) {
						// The prize is duration plus " JM" or " _chips" depending on the prize
						// cash name; any other name leaves the bare number.
						prizeText.append(record.detail.duration.toString());
						String cashName = TournamentHelper.getPrizeCashName(rankInfo);
						if("jm".equals(cashName)) {
							prizeText.append(" ");
							prizeText.append("JM");
						} else if("chips".equals(cashName)) {
							prizeText.append(" ");
							prizeText.append("_chips");
						}
					}

					rankText = Strings.formatArgs("_tournamentrank2", new String[] {record.detail.start.toString(), prizeText.toString()});
				} else if(record.detail != null) {
					rankText = Strings.formatArgs("_tournamentrank1", new String[] {record.detail.start.toString()});
				} else {
					return;
				}

				SelectionScreen alert = WindowManager.showAlert("_info", rankText);
                alert.label.color = AppConstants.textColor;
				WindowManager.showWindow(alert, false, WindowManager.defaultShowMode, true);
				return;
			}
		}

	}

	/**
	 * Returns null for an unknown table, and also, after logging an error, for a table without
	 * tournament data, so callers treat both cases as not found.
	 */
	private static DocumentMessage getTournamentInfo(Long tournamentId) {
		DocumentMessage info = null;
		Table table;
		if((table = TableManager.getTableByKey(tournamentId.longValue())) != null) {
			if(table.getTournamentData() == null) {
				GameShell.getLogger().error("Table tournament data is null!");
				return null;
			}
            info = table.getTournamentData().info;
		}

		return info;
	}
}
