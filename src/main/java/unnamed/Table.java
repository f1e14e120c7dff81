/*
 * Holds the client-side state of one game table and applies server game events to it and to the
 * table window. The constructor builds one Seat per place record in tableInfo and, when the record
 * or parsed tournament data gives a tournament id, requests tournament data, which comes back
 * through onTournamentResponse. Events are queued with addEvent, taken in arrival order with
 * pollEvent and applied by processTableEvent. That method switches on the numeric event type,
 * updates seats and the record, and calls the abstract hooks a subclass implements. placeNumber
 * holds the local user's own place index, or -1 when the user has no seat. selectedPlaceIdx is a
 * position in places used while the user picks a seat. The player list is changed under a private
 * lock and forwarded to listeners.
 */
package unnamed;

import java.util.Vector;

/**
 * Implements TournamentResponseHandler so the constructor can pass the table itself to
 * TournamentService2.requestTournament and get the answer in onTournamentResponse.
 */
public abstract class Table implements TournamentResponseHandler {

	/**
	 * Guards players and the listener notifications in addPlayer, removePlayer and setPlayerList;
	 * the event queue uses its own monitor and queue pausing uses queueLock, so the three never
	 * block one another.
	 */
	private Object lock = new Object();

	public int tableId;

	/**
	 * Holds the Seat.placeIndex of the local user's seat, not a position in places. It is set by
	 * the sit-down and sit-out responses and set back to -1 by the stand-up response.
	 */
	public int placeNumber;
	/**
	 * Set from the seat count in sitInfo when a game or party starts; stays 0 until then.
	 */
	public int numPlayers;

	/** Maximum count of players at the table **/
	private int maxPlayers;
	
	// place pointer UI
	public int selectedPlaceIdx;

	// player UserStatus
	public int userStatus;

	public long timeStamp;

	/** Timeout for waiting other players to be ready **/
	private long quorumTime;

	/**
	 * Rows that getPlayerResults matches against a seat name by their title; that search reads
	 * results.length directly, so the array has to be assigned before money or rating results are
	 * asked for.
	 */
	public Schema results[];

	/**
	 * Most event cases call this view without checking for null, so it must be assigned before
	 * events are processed; onTournamentResponse does check it because the response can come while
	 * the constructor is still running.
	 */
	public GameWindow tableView = null;

	/** Contains all currently playing users of a table **/
	public Vector players;

	/** Contains the places at the table **/
	public Vector places;

	/** Table information **/
	public Record tableInfo;

	/** Used for working with a table's event queue **/
	Vector eventQueue;

	/**
	 * Listener objects told about player additions, removals and list replacement; when null, no
	 * one is notified.
	 */
	public Vector listeners;

	public String label;
	public String currencyLabel;

	/**
	 * When set and the tournament info version is 3, it is passed to startTournamentTimer after a
	 * party finishes.
	 */
	public String timeoutTag = null;

	/**
	 * Party start time taken from PARTY_STARTED; -1 while no party is running.
	 */
	public long currentEventId = -1;

	private int gameMode;

	/**
	 * Cleared by setQueueReady(false). The queueThread field is created once, and queueLock is the
	 * monitor that setQueueReady waits on and notifies through.
	 */
	public boolean queueReady = true;
	Thread queueThread = null;
	final Object queueLock = new Object();

	private TournamentData tournamentData;

	/**
	 * Switched on and off by events 38 and 39; read only when a spectator comes up, to decide on
	 * the quiet notice.
	 */
	boolean autoSitDown;

	/**
	 * Rejected and bound tournament operations are ignored; both are final, so subclasses cannot
	 * react to them.
	 */
	public final void onOperationRejected(Class clazz, boolean tryAgain){
	}

	public final void onOperationBound(Class clazz){
	}

	public Table(int gameMode, Record table) {

		// gameMode is read only by toString in this class.
		this.gameMode = gameMode;

		this.tableInfo = table;

		// THIS MUST BE AFTER tableInfo HAS BEEN SET

		Long tournamentId = getTournamentId();
		GameShell.getLogger().debug(new StringBuffer().append("open table: tournamentId = ").append(tournamentId).toString());
		// The request is sent before any seat exists; the data arrives later through
		// onTournamentResponse, which only touches tableView when it is already set.
		if (tournamentId != null) {
			TournamentService2.requestTournament(tournamentId.longValue(), 0, Boolean.TRUE, this, true);
		}

		// Both collections are created before the null-record return, so a table built without a
		// record still has empty places and an empty queue.
		this.places = new Vector/* <Place> */();
		this.eventQueue = new Vector();

		this.numPlayers = 0;
		// -1 means the local user has no seat yet; startSelectPlace2 and queueBuyInScreen both
		// depend on this value.
		this.placeNumber = -1;

		if (table == null) {
			return;
		}

		// Counts every place record, empty ones included, so it is the table size and not the
		// number of seated players.
		this.maxPlayers = table.items.length;

		for (int i = 0; i < table.items.length; i++) {
			String playerName = null;
			long timeStamp = -1;

			// Each item describes one place: kind gives its index, ascending its confirmed or
			// sit-out flag, options the occupant (absent for an empty place) and selectors
			// per-player parameters.
			Query place = table.items[i];

			int placeIndex = place.kind;
			Seat xtPlace = new Seat(placeIndex, this);

			// A missing flag counts as not confirmed; a true flag also puts the localized sit-out
			// message on the seat.
			if (place.ascending == null) {
				xtPlace.confirmed = false;
			} else {
				xtPlace.confirmed = place.ascending.booleanValue();
				if (xtPlace.confirmed) {
					xtPlace.setMessage(Localizer.expand("_sitout"));
				}
			}
			// Only occupied places carry options. Their name, offset and elementCount seed the
			// seat, and status 1 marks it taken; an empty place keeps playerName null and
			// timeStamp -1.
			if (place.options != null) {
				playerName = place.options.name;
				timeStamp = place.options.offset;
				xtPlace.seatNumber = place.options.elementCount;

				xtPlace.setStatus(1);
			}

			// Place the name of the active player if he/she exists
			xtPlace.name = playerName != null ? playerName : ""; // If field is null assign it to an empty string
			// For an empty place this gives the name "" and refresh(-1).
			xtPlace.refresh(timeStamp);

			Param[] parameters;
			if ((parameters = place.selectors) != null) {
				if (parameters.length != 0) {
					for (int j = 0; j < parameters.length; j++) {
						if (parameters[j].name.equals("userBuyin")) {
							parameters[j].type.longValue.longValue();
						}
					}
				}
			}

			// Seats are appended in record order, so a position in places, as used by
			// selectedPlaceIdx and findFreePlace, need not equal the seat's placeIndex.
			places.addElement(xtPlace);

		}

		// Runs last because it reads tableInfo.bundle, which the null-record path never reaches.
		this.updateCurrencyLabel();
	}

	private void updateCurrencyLabel() {
		currencyLabel = getCurrencyLabel(tableInfo.bundle);
	}

	/**
	 * Maps the game type "jm" to "JM" and "chips" to "Chips"; a null or any other type gives "",
	 * so the label can be appended to text without a check.
	 */
	public static String getCurrencyLabel(Bundle prop) {
		String s;
		if ((s = GameUtils.getGameType(prop)) == null) {
			return "";
		} else if (s.equals("jm")) {
			return "JM";
		} else if (s.equals("chips")) {
			return "Chips";
		} else {
			return "";
		}
	}

	/**
	 * Appends under the vector's own monitor; pollEvent takes from the front under the same
	 * monitor, so events come out in the order they were added even across threads.
	 */
	public final void addEvent(GameEvent event) {
		synchronized (eventQueue) {
			eventQueue.addElement(event);
		}
	}

	/**
	 * Returns null when the queue is empty, so a caller can drain it by polling until null.
	 */
	public final GameEvent pollEvent() {
		synchronized (eventQueue) {
			if (eventQueue.size() == 0) {
				return null;
			} else {
				// removeElement drops the first occurrence, which is the element just read, so the
				// check and removal stay atomic inside the lock.
				GameEvent event1 = (GameEvent)eventQueue.firstElement();
				eventQueue.removeElement(event1);
				return event1;
			}
		}
	}

	/**
	 * Resolves the event's place before the switch. eventPlace stays null when the event has no
	 * place number or no seat has that index, and several cases return early on that. playerName
	 * starts as tableName and is replaced by tableInfo.name when the event carries one.
	 */
	public final void processTableEvent(GameEvent event) {
		Seat eventPlace = null;
		int eventPlaceNumber = -1;

		this.logInfo(new StringBuffer().append("processTableEventQueue() event = ").append(event.toString()).toString());

		if (event.placeNumber != null) {
			eventPlaceNumber = event.placeNumber.intValue();
			eventPlace = getPlace(eventPlaceNumber);
		}

		String playerName = event.tableName; // for some events it's player name
		if (event.tableInfo != null) {
			playerName = event.tableInfo.name;
		}

		// Every negative code here is labelled as a response; types with no case fall to default
		// and are ignored.
		switch (event.eventType) {
			case 3: // GameEventConstants.GAME_EVENT_STATE_CHANGE :
				updateTableInfo(event.currentPlayer);
				break;

			case 4: // GameEventConstants.GAME_EVENT_TABLE_OWNER_CHANGED :
				tableInfo.ownerName = event.tableName;
				tableInfo.ownerId = event.timestamp;

				this.logInfo(new StringBuffer().append("===> Table Owner changed to ").append(tableInfo.ownerName).toString());

				// The local user is recognised by comparing the new owner id with
				// AppInfo.getLoginTime(), the same value used to stamp the user's own seat on
				// sit-down and to match kick events.
				if (tableInfo.ownerId.longValue() == AppInfo.getLoginTime()) {
					tableView.setStatusText(Localizer.expand("_youbecameowner "));
				}

				tableView.repaintViewport();
				break;

			case 5: // GameEventConstants.GAME_EVENT_SPECTATOR_CAME_UP :

				tableView.setStatusText(new StringBuffer().append(Localizer.expand("_spectcomeup: ")).append(playerName).toString());

				// addPlayer skips a name already in the list, compared without case, so repeated
				// events do not duplicate players.
				this.addPlayer(event.tableInfo);

				// The sound plays only when the name is on a seat that has a listener. The notice
				// also needs auto sit-down on, the table window not on top, and the local user
				// seated.
				if (hasPlayerNamed(playerName)) {
					SoundSettings.playSound();
					if (getAutoSitDown() && !WindowManager.isTopWindowById(tableView.getId()) && isPlayerSeated()) {
						Popups.showNoticeQuiet(
						new StringBuffer().append(playerName)
						.append(Localizer.expand(" _cametable "))
						.append(
								tableInfo.caption).toString());
					}
					
				}
				break;

			case 6: // GameEventConstants.GAME_EVENT_SPECTATOR_LEFT :

				tableView.setStatusText(new StringBuffer().append(Localizer.expand("_spectleft: ")).append(playerName).toString());

				this.removePlayer(event.tableInfo);
				break;

			// denied stays false only when isSpectator is an explicit TRUE; then the alert shows
			// endTime, the currency label and the message key in that order.
			case -9: // GameEventConstants.GAME_EVENT_ADDBUYIN_DENY_RESPONSE :
				Seat ownPlace = getPlace(placeNumber);
				boolean denied = false;
				if (event.isSpectator == null) {
					denied = true;
				} else if (!event.isSpectator.booleanValue()) {
					denied = true;
				}

				if (!denied) {
					Popups.showCriticalAlert(new StringBuffer().append(event.endTime).append(currencyLabel).append(" _addbuyinaftermsg").toString());
					event.endTime.longValue();
				} else {

					if (ownPlace != null) {
						event.endTime.longValue();
					}
				}

				break;

			// The stand-up response concerns the user's own seat, so the place comes from
			// placeNumber rather than from the event.
			case -2: // GameEventConstants.GAME_EVENT_STANDUP_RESPONSE :
				eventPlace = getPlace(placeNumber);

				// placeNumber must be -1 before startSelectPlace2 runs, because that method
				// returns at once for a seated user.
				placeNumber = -1;
				setUserStatusIdle();

				if (eventPlace != null) {
					eventPlace.setName("");
					eventPlace.refresh(0L);
					eventPlace.timerTimedTurn = 0;
					eventPlace.setStatus(0);
					eventPlace.setConfirmed(false);
					eventPlace.setSelected(false);
					eventPlace.clearMessage();
					// With sitDown false the record place loses its occupant and limit goes up by
					// one, unless the table is a command table.
					updateSeat(eventPlace, event, false);
				}

				tableView.hideButtons();

                // Closes the window with id 109, the same id queueBuyInScreen clears before it
                // shows a BuyInScreen.
                WindowManager.destroyWindow2(109, true);
				tableView.cancelPendingStart();

				startSelectPlace2();

				tableView.repaintViewport();

				break;

			case -1: // GameEventConstants.GAME_EVENT_SIT_DOWN_RESPONSE :

				this.logInfo(new StringBuffer().append("SITDOWN_SPECTATOR_RESPONSE").toString());
				// Returns before touching any state when the server names a place this table does
				// not have.
				if (eventPlace == null) {
					logError(new StringBuffer().append("SITDOWN_SPECTATOR_RESPONSE: Can't find place #").append(event.placeNumber).toString());
					return;
				}

				eventPlace.setName(AppInfo.getNick());

				eventPlace.refresh(AppInfo.getLoginTime());

				// From here on the user counts as seated at this place index.
				placeNumber = eventPlace.placeIndex;
				
				this.logInfo(new StringBuffer().append("player ").append(AppInfo.getNick()).append(" sit down at place ").append(eventPlace.placeIndex).toString());

				// The ready flag drives both confirmed and selected, so a player who sat down
				// ready is shown as confirmed and selected together.
				boolean confirmed = event.ready;

				eventPlace.setStatus(1);
				eventPlace.setConfirmed(confirmed);
				eventPlace.setSelected(confirmed);

				getPlaceInfo(placeNumber);

				tableView.hideButtons();

				// The record is updated (limit lowered, occupant and rank set) before
				// onPlaceChanged, so the subclass hook sees the new seating.
				updateSeat(eventPlace, event, true);

				onPlaceChanged(eventPlace);

				getPlaceInfo(placeNumber);
				tableView.repaintViewport();

				break;

			case -6: // GameEventConstants.GAME_EVENT_CURRENT_PLAYER_READY_RESPONSE :

				// A rules number other than 1 shows the error and brings the start button back; in
				// both cases the own seat is then shown as ready.
				if (event.rules.number != 1) {
					((GameWindowFactory) WindowManager.getWindowFactory()).showError(event.rules);
					tableView.showStart();
				}

				eventPlace = getPlace(placeNumber);

				Seat currentPlace = eventPlace;
				currentPlace.showReady();
				tableView.repaintViewport();

				break;

			case -10: // GameEventConstants.GAME_EVENT_CHANGE_SITOUT_RESPONSE :
				if (eventPlace == null) {
					logError(new StringBuffer().append("CHANGE_SITOUT_RESPONSE: Can't find place #").append(event.placeNumber).toString());
					return;
				}

				this.logInfo(new StringBuffer().append("CHANGE_SITOUT_RESPONSE: ").append(event.ready).toString());

				eventPlace.setName(AppInfo.getNick());

				eventPlace.refresh(AppInfo.getLoginTime());
				
				placeNumber = eventPlace.placeIndex;
				
				getPlaceInfo(placeNumber);

				// The old confirmed flag is read before it is overwritten, because the button
				// decision needs both states. For example, ready=false, finished=false and
				// old=true (leaving sit-out) hides the buttons, and ready=false, finished=true
				// keeps them.
				boolean oldStatus = eventPlace.isConfirmed();
				eventPlace.setStatus(1);
				eventPlace.setConfirmed(event.ready);
				eventPlace.setSelected(event.finished);

				if (event.ready || (!event.finished && oldStatus)) {
					tableView.hideButtons();
				}

				if (event.ready) {
					eventPlace.setMessage(Localizer.expand("_sitout"));
				} else {
					eventPlace.clearMessage();
				}

				updateSeat(eventPlace, event, true);
				tableView.repaintViewport();

				this.logInfo(new StringBuffer().append("tableInfo.quorumIsReady = ").append(tableInfo.active).toString());

				// When the user returns from sit-out while the quorum flag is TRUE but the
				// subclass reports no quorum, quorum handling runs again for this event.
				if (!event.ready && tableInfo.active != null && (tableInfo.active.booleanValue() && !isQuorumReady())) {
					this.logInfo("handle quorum ready after sit down");

					handleQuorumReady(event);

					// set spectator become ready
					for (int i = 0; i < tableInfo.items.length; i++) {
						// Places marked locked by the spectator-ready event are shown as ready
						// again and their countdown timers are reset.
						if (tableInfo.items[i].locked != null && tableInfo.items[i].locked.booleanValue()) {
							Seat spectPlace = getPlace(tableInfo.items[i].kind.intValue());
							if (spectPlace != null) {
								spectPlace.showReady();
								resetPlace(spectPlace);
								tableView.setStatusText(new StringBuffer().append(spectPlace.getName()).append(Localizer.expand(" _spectplready")).toString());
							}
						}
					}
				} 

				break;

			// The password response is only logged; no state changes.
			case -11: // GameEventConstants.GAME_EVENT_TABLE_PASSWORD_RESPONSE :
				this.logInfo(new StringBuffer().append("TABLE PASSWORD RESPONSE: ").append(event.rules.number).toString());

				break;

			case 12: // GameEventConstants.GAME_EVENT_GAME_STARTED :
				this.logInfo("received GAME_STARTED");

				// The player count comes from the number of seats in sitInfo and is left unchanged
				// when sitInfo is absent.
				if (event.sitInfo != null) {
					numPlayers = event.sitInfo.seats.length;

					this.logInfo(new StringBuffer().append(" at ").append(numPlayers).append(" players").toString());
				}

				onTableEvent(event);

				tableView.repaintViewport();

				break;

			case 15: // GameEventConstants.GAME_EVENT_GAME_OVER :
				this.logInfo("received GAME_OVER");

				// The game-over pieces go straight to the subclass hook; the base class keeps no
				// state for them.
				onSeatsUpdated(event.pieces);

				break;

			case 13: // GameEventConstants.GAME_EVENT_PARTY_STARTED :
				tableView.setStatusText(" ");
				tableView.setStatusText("----------");
				tableView.setStatusText(new StringBuffer().append(Localizer.expand("_party")).append(" ").append(event.startTime).toString());
				this.logInfo("received PARTY_STARTED");

				// Clearing the quorum flag, every seat's message and timers, and every locked mark
				// leaves no quorum countdown running into the party.
				tableInfo.active = null;

				for (int i = 0; i < places.size(); i++) {
					Seat partyStartedPlace = (Seat) places.elementAt(i);
					partyStartedPlace.clearMessage();
					resetPlace(partyStartedPlace);
				}

				for (int i = 0; i < tableInfo.items.length; i++) {
					tableInfo.items[i].locked = new Boolean(false);
				}

				tableView.hideButtons();

				// The leave-table button is offered only to a user who neither holds a seat nor is
				// choosing one.
				if (selectedPlaceIdx == -1 && placeNumber == -1) {
					tableView.showLeaveTable();
				}

				if (event.sitInfo != null) {
					numPlayers = event.sitInfo.seats.length;
				}

				// The id is stored before onPartyStarted so the hook can read the current party
				// id.
				this.setCurrentEventId(event.startTime);

				this.onPartyStarted();

				tableView.repaintViewport();
				
				break;

			case 14: // GameEventConstants.GAME_EVENT_PARTY_FINISHED :
				this.logInfo("received PARTY_FINISHED");

				for (int i = 0; i < places.size(); i++) {
					Seat finishPlace = (Seat) places.elementAt(i);
					// Only seats running timer types 1 or 2 are switched off here; rest-period
					// seats with type 5 are switched off on SEATS_UPDATED.
					if ((finishPlace.timerType == 1) || (finishPlace.timerType == 2)) {
						finishPlace.deactivate();
					}
				}

				this.onPartyFinished();

				// Reset after onPartyFinished, so that hook still sees the finished party's id.
				this.setCurrentEventId(-1);
				if (getTournamentData() != null) {
					if ((getTournamentData().getInfo().version == 3) && (this.timeoutTag != null)) {
						// 3600000 ms is one hour.
						tableView.startTournamentTimer(3600000L, "", this.timeoutTag, null);
					}
				}

				break;

			case 27: // GameEventConstants.GAME_EVENT_MOVE_RECEIVED :
				// An exception from the subclass move handler is logged with its stack trace and
				// the repaint is skipped, so one bad move does not stop event processing.
				try {
					this.onMoveReceived(event.payload, eventPlaceNumber);
					tableView.repaintViewport();
				} catch (Exception e) {
					String st = "Error processing move from place ";
					logError(new StringBuffer().append(st).append(eventPlaceNumber).toString());
					e.printStackTrace();
				}

				break;

			case 25: // GameEventConstants.GAME_EVENT_TIMER_STARTED :
			case 26: // GameEventConstants.GAME_EVENT_TIMER_STOPED :

				// Started and stopped timers share this code; eventType decides whether the seat
				// is activated or deactivated.
				long time = event.endTime.longValue();
				String eventName = event.eventType == 25 ? "TIMER_STARTED" : "TIMER_STOPED";

				this.logInfo(new StringBuffer().append(eventName)
						.append(" received time = ")
						.append(time)
						.append(" timerType = ")
						.append(event.timerType)
						.append(" placeNumber = ")
						.append(event.placeNumber)
						.toString());

				if (eventPlace != null) {
					// Type 1 starts timer one with the given time and zeroes it on stop. Type 2
					// always loads timer two and zeroes timer one. Type 5 loads timer five. Any
					// other type changes nothing but still repaints.
					switch (event.timerType) {
						case 1: // GameEventConstants.TIMER_TYPE_THINK :
							if (event.eventType == 25) {
								eventPlace.activate();
								eventPlace.startTimerOne(time);
							} else {
								eventPlace.deactivate();
								eventPlace.startTimerOne(0);
							}
							break;

						case 2: // GameEventConstants.TIMER_TYPE_THINK_LAG :
							eventPlace.startTimerTwo(time);
							eventPlace.startTimerOne(0);
							if (event.eventType == 26) {
								eventPlace.deactivate();
							} else {
								eventPlace.activate();
							}
							break;

						case 5: // GameEventConstants.TIMER_TYPE_REST_PERIOD :
							eventPlace.startTimerFive(time);
							if (event.eventType == 26) {
								eventPlace.deactivate();
							} else {
								eventPlace.activate();
							}
							break;
					}
					tableView.repaintViewport();
				} else {
					this.logError("received time but place == null!");
				}

				break;

			case 18: // GameEventConstants.GAME_EVENT_NOT_ENOUGH_PLAYERS :

				// Dropping the quorum flag and quorumTime, then resetting every seat and unlocking
				// every record place, undoes what handleQuorumReady and the spectator-ready event
				// set up.
				tableInfo.active = null;
				Seat noEnoughPlace = getPlace(placeNumber);
				quorumTime = 0;

				// Only a user who holds an occupied seat loses the buttons here.
				if (noEnoughPlace != null && noEnoughPlace.getStatus() == 1) {
					getPlaceInfo(noEnoughPlace.placeIndex);
					tableView.hideButtons();
				}

				for (int i = 0; i < places.size(); i++) {
					Seat otherPlace = (Seat) places.elementAt(i);
					otherPlace.clearMessage();
					resetPlace(otherPlace);
				}

				for (int i = 0; i < tableInfo.items.length; i++) {
					tableInfo.items[i].locked = new Boolean(false);
				}

				tableView.repaintViewport();

				break;
				
			case 17: // GameEventConstants.GAME_EVENT_QUORUM_READY :
				this.logInfo("QUORUM_READY");

				// The deadline is stored in the record before handleQuorumReady, which falls back
				// to the stored stamp when an event carries no end time.
				tableInfo.active = new Boolean(true);
				tableInfo.stamp = event.endTime;
				
				handleQuorumReady(event);
				
				break;

			case 10: // GameEventConstants.GAME_EVENT_CHANGE_SPECT_STATE_RESPONSE :

				this.logInfo(new StringBuffer().append("SPECTATOR_IS_READY : place = ")
						.append(eventPlace)
						.append(eventPlace != null ? " #" + eventPlace.placeIndex : "null")
						.toString());

				if (eventPlace != null) {
					Query tmpPlace = getPlaceInfo(eventPlace.placeIndex);
					// The locked mark set here is what the sit-out response later scans for; party
					// start and not-enough-players clear it again.
					tmpPlace.locked = new Boolean(true);
					eventPlace.showReady();
					resetPlace(eventPlace);
					tableView.setStatusText(new StringBuffer().append(eventPlace.getName()).append(Localizer.expand(" _spectplready")).toString());
					tableView.repaintViewport();
				}

				break;

			case 28: // GameEventConstants.GAME_EVENT_SEAT_CLEARED :
				// Unknown places are ignored so a clear for a seat this client does not show
				// changes nothing.
				if (eventPlace == null) {
					return;
				}

				eventPlace.clearListener();
				eventPlace.setName("");
				eventPlace.refresh(0L);
				eventPlace.setConfirmed(false);
				eventPlace.resetTimers();

				// Seat selection is restarted only for a user who has no seat and no current
				// selection.
				if (placeNumber == -1 && selectedPlaceIdx == -1) {
					startSelectPlace2();
				}

				eventPlace.setSeatNumber(1);
				eventPlace.setSelected(false);
				eventPlace.setStatus(0);

				tableView.repaintViewport();
				
				// The subclass hook runs after the seat is fully emptied and repainted.
				this.onSelectPlaceEnd();
				
				break;

			case 40: // GameEventConstants.GAME_EVENT_TOURNAMENT_TABLE_WAITING_TIMER :
				
				tableView.stopTournamentTimer();
				
				break;

			case 29:
				// Handled like the sat and sat-out events, except the confirmed flag and message
				// are left alone and no repaint happens here.
				if (eventPlace != null && playerName != null) {
					eventPlace.setName(playerName);
					if (event.tableInfo != null && event.tableInfo.offset != null) {
						eventPlace.refresh(event.tableInfo.offset.longValue());
					}
				}

				if (eventPlace != null) {
					this.updateSeat(eventPlace, event, true);
					this.handleSpectatorSat(eventPlace);
				}

				break;

			case 7: // GameEventConstants.GAME_EVENT_SPECTATOR_SAT :
			case 8: // GameEventConstants.GAME_EVENT_SPECTATOR_SAT_OUT :

				this.logInfo("SPECTATOR_SAT || SPECTATOR_SAT_OUT");

				if (eventPlace == null) {
					return;
				}

				if (playerName != null) {
					eventPlace.setName(playerName);
				}
				if (event.tableInfo != null) {
					if (event.tableInfo.offset != null) {
						eventPlace.refresh(event.tableInfo.offset.longValue());
					}
				}

				// Only SPECTATOR_SAT_OUT (8) marks the seat confirmed and puts the sit-out message
				// on it; SPECTATOR_SAT (7) clears both.
				eventPlace.setConfirmed(event.eventType == 8);
				if (event.eventType == 8) {
					eventPlace.setMessage(Localizer.expand("_sitout"));
				} else {
					eventPlace.clearMessage();
				}

				this.updateSeat(eventPlace, event, true);
				this.handleSpectatorSat(eventPlace);

				tableView.repaintViewport();

				break;

			case 9: // GameEventConstants.GAME_EVENT_SPECTATOR_STOOD_UP :
				this.logInfo("SPECTATOR_STOOD_UP");

				if (eventPlace == null) {
					return;
				}

				// Standing up only clears the seat message in this class.
				eventPlace.clearMessage();

				break;

			case 30: // GameEventConstants.GAME_EVENT_USER_PARAMETER_CHANGED :
				// The record is updated first, so the place's selectors already hold the new value
				// when handlePlayerParameter runs.
				updateTableParameter(event.placeNumber, event.stats);
				handlePlayerParameter(event.placeNumber, event.stats);
				break;

			case 34: // GameEventConstants.GAME_EVENT_REQUEST_BUYIN :

				this.logInfo("REQUEST_BUYIN");

				TableManager.getTableById(tableInfo.timestamp.longValue());
				// queueBuyInScreen does nothing for a user without a seat, but the buttons are
				// hidden anyway.
				queueBuyInScreen();
				tableView.hideButtons();

				break;

			case 20: // GameEventConstants.GAME_EVENT_REBUYIN_REQUESTED :
				if (eventPlace != null) {
					eventPlace.setStatus(1);

					// Looks up the place record only when the rebuy concerns the user's own seat.
					if (eventPlace.equals(getPlace(placeNumber))) {
						getPlaceInfo(eventPlace.placeIndex);
					}
				}
				break;

			case 11: // GameEventConstants.GAME_EVENT_GAME_EVENT_TOURNAMENT_FINALIZED :
				break;

			case 16: // GameEventConstants.GAME_EVENT_SEATS_UPDATED :

				for (int i = 0; i < places.size(); i++) {
					Seat finishPlace = (Seat) places.elementAt(i);
					// Rest-period seats (timer type 5) are switched off before the new seats reach
					// onSeatsChanged.
					if (finishPlace.timerType == 5) {
						finishPlace.deactivate();
					}
				}

				onSeatsChanged(event.pieces);

				break;

			case 22: // GameEventConstants.GAME_EVENT_INVITATION_ACCEPTED :
				String tempMessage1 = event.tableName + Localizer.expand(" _invaccepted");

				tableView.setStatusText(tempMessage1);

				Popups.showNoticeQuiet(tempMessage1);

				break;

			case 23: // GameEventConstants.GAME_EVENT_INVITATION_DECLINED :
				// The status line gets the plain text; the reason is appended only afterwards and
				// only for messages longer than 3 characters, so it appears in the notice alone.
				String tempMessage2 = event.tableName + Localizer.expand(" _invdecl");

				tableView.setStatusText(tempMessage2);

				if (event.message != null && event.message.length() > 3 ) {
					tempMessage2 += " (" + Localizer.expand(event.message) + ")";
				}

				Popups.showNoticeQuiet(tempMessage2);

				break;

			case 35: // GameEventConstants.GAME_EVENT_GAME_SPECTATOR_STATUS_UPDATE :
				if (eventPlace != null) {
					// The new status comes from tableInfo.elementCount, so this event has to carry
					// tableInfo.
					int updatedStatus = event.tableInfo.elementCount;

					eventPlace.setSeatNumber(updatedStatus);

					this.logInfo(new StringBuffer().append("SPECTATOR_STATUS_CHANGED: name = ").append(eventPlace.getName()).append(" status = ").append(updatedStatus).toString());

					tableView.repaintViewport();
				}

				break;

			case 31: // ITable.GAME_EVENT_BUYIN_CHANGED :
				this.logInfo(new StringBuffer().append("BUYIN_CHANGED: place = ").append(eventPlace).toString());

				if (eventPlace != null) {
					event.endTime.longValue();

					tableView.repaintViewport();
				} else {
					logError(new StringBuffer().append(">>> Error BUYIN_CHANGED handle: place #").append(eventPlaceNumber).append(" is null").toString());
				}

				break;
				
			case 24: // ITable.GAME_EVENT_USER_KICKED_FROM_TABLE :
				this.logInfo("USER_KICKED");
				
				// The alert shows only when the kicked id equals the local login time.
				if ((event.timestamp != null) && (event.timestamp.longValue() == AppInfo.getLoginTime())) {
					Popups.showAlert("_youhavebeenkicked", true);
				}
				
				break;

			case 38: // ITable.GAME_EVENT_AUTO_SIT_DOWN_ON :
				setAutoSitDown(true);
				break;

			case 39: // ITable.GAME_EVENT_AUTO_SIT_DOWN_OFF :
				setAutoSitDown(false);
				break;

			default:
				break;

		}

	}

	/**
	 * Shows the start button only when the own seat is occupied (status 1) and not yet confirmed.
	 * It then picks the deadline from the event's endTime, else the stamp stored in the record,
	 * else 0.
	 */
	private void handleQuorumReady(GameEvent gameEvent) {
		
		Seat quorumReadyPlaceFix = getPlace(placeNumber);
		
		if ((quorumReadyPlaceFix != null) && (quorumReadyPlaceFix.status == 1) && (!quorumReadyPlaceFix.confirmed)) {
			tableView.showStart();
		}
		
		if (gameEvent.endTime != null) {
			quorumTime = gameEvent.endTime.longValue();
		} else {
			if (tableInfo.stamp != null) {
				quorumTime = tableInfo.stamp.longValue();
			} else {
				quorumTime = 0L;
			}
		}
		
		// Every occupied seat loses its message and starts timer four with the same deadline, so
		// all countdowns on the table end together.
		for (int i = 0; i < places.size(); i++) {
			
			Seat quorumReadySeat = (Seat) places.elementAt(i);
			getPlaceInfo(quorumReadySeat.placeIndex);
			
			if ((quorumReadySeat != null) && (quorumReadySeat.status == 1)) {
				
				// reset seat state and start timer 4
				quorumReadySeat.message = null;
				quorumReadySeat.startTimerFour(quorumTime);
				quorumReadySeat.active = true;
			}
		}
		
		tableView.repaintViewport();
		
		// The alert and sound are used only when the table window is not on top and the user holds
		// a seat here.
		if (!WindowManager.isTopWindowById(tableView.getId()) && (getPlace(placeNumber) != null)) {
			Popups.showCriticalAlert(new StringBuffer().append("_quorumreadymsg ").append(tableInfo.caption).toString());
			SoundSettings.playSound();
		}		
	}

	/**
	 * Finds the first place record whose kind equals placeNumber; Integer.equals never matches
	 * null, so a null place number changes nothing.
	 */
	private void updateTableParameter(Integer placeNumber, Param param) {

		if (this.tableInfo.items == null) {
			logInfo("updateTableInfoPlayerSessionParameter: tableInfo.places == null");
			return;
		}

		for (int i = 0; i < tableInfo.items.length; i++) {
			Query place;
			if ((place = tableInfo.items[i]).kind.equals(placeNumber)) {
				Param[] parameters;
				
				// A place without selectors gets a one-element array holding the new parameter.
				if ((parameters = place.selectors) == null) {
					logInfo(new StringBuffer().append("Creating and adding playerSessionParameter ").append(param.name).append(" to place  #").append(placeNumber).toString());
					Param[] params = new Param[] { param };
					place.selectors = params;
				} else {

					// Copies the selectors and replaces the entry with the same name, the last one
					// if names repeat, or appends when none matches. For example, [a,b] with b'
					// becomes [a,b'], and with c becomes [a,b,c].
					Vector newList = new Vector(parameters.length);
					int index = -1;
					for (int j = 0; j < parameters.length; j++) {
						newList.addElement(parameters[j]);
						if (parameters[j].name.equals(param.name)) {
							index = j;
						}
					}

					if (index != -1) {
						logInfo(new StringBuffer().append("Updating parameter ").append(param.name).append(" at index ").append(index).toString());
						newList.setElementAt(param, index);
					} else {
						logInfo(new StringBuffer().append("Adding parameter ").append(param.name).toString());
						newList.addElement(param);
					}

					Param[] newArray = new Param[newList.size()];
					newList.copyInto(newArray);
					place.selectors = newArray;
				}
				break;
			}
		}
	}

	/**
	 * Stops a seat's quorum countdown: inactive, timer four zeroed, other timers reset; used
	 * wherever a quorum is dropped or a seat turns ready.
	 */
	private static void resetPlace(Seat seat) {
		seat.active = false;
		seat.startTimerFour(0);
		seat.resetTimers();
	}

	/**
	 * Reacts only to the names requestRebuy and stack; any other parameter name is ignored.
	 */
	public final void handlePlayerParameter(Integer placeNumber, Param param) {
		Seat place;

		if ("requestRebuy".equals(param.name)) {
			place = getPlace(placeNumber.intValue());
			boolean set = param.type.flag.booleanValue();

			// When the rebuy flag is set, missing tournament data or a missing rebuyrequesttimeout
			// property is logged as an error.
			if (set) {
				TournamentData tournamentData;
				if ((tournamentData = place.game.getTournamentData()) != null) {
					Param prop;
					if ((prop = TournamentHelper.findProperty(tournamentData, "rebuyrequesttimeout")) != null) {
						prop.type.intValue.intValue();
						System.currentTimeMillis();
					} else {
						GameShell.getLogger().error("setIsRebuy: rebuyTimeout is null");
					}
				} else {
					GameShell.getLogger().error("setIsRebuy: tournament data is null");
				}
			}
		} else if ("stack".equals(param.name)) {
			place = getPlace(placeNumber.intValue());
			param.type.longValue.longValue();

		}
	}

	/**
	 * Mirrors a seating change in tableInfo: sitting down lowers limit by one, and standing up
	 * raises it by one. limit must be non-null, since intValue is called on it.
	 */
	private void updateSeat(Seat eventPlace, GameEvent event, boolean sitDown) {
		if (sitDown) {
			tableInfo.limit = new Integer(tableInfo.limit.intValue() - 1);

			// Only the first record with the seat's place index is rewritten; it gets a new Meta
			// holding just the seat name and the event's ready flag.
			for (int i = 0; i < tableInfo.items.length; i++) {
				if (tableInfo.items[i].kind.intValue() == eventPlace.placeIndex) {
					tableInfo.items[i].options = new Meta();
					tableInfo.items[i].kind = new Integer(eventPlace.placeIndex);
					tableInfo.items[i].ascending = new Boolean(event.ready);
					tableInfo.items[i].options.name = eventPlace.name;
					break;
				}
			}
			tableInfo.rank = new Integer(eventPlace.placeIndex);
		} else {
			// On command tables a stand-up leaves limit, the occupant and rank as they were.
			boolean miniTournament = GameUtils.isCommand(tableInfo.bundle);

			if (!miniTournament) {
				tableInfo.limit = new Integer(tableInfo.limit.intValue() + 1);

				for (int i = 0; i < tableInfo.items.length; i++) {
					if (tableInfo.items[i].kind.intValue() == eventPlace.placeIndex) {
						tableInfo.items[i].options = null;
						break;
					}
				}
				// clear rank when standing up
				tableInfo.rank = null;
			}
		}
	}

	/**
	 * Does nothing for a user without a seat. Any open window with id 109 is destroyed first, so a
	 * second request replaces the old screen rather than stacking another.
	 */
	public final void queueBuyInScreen() {
		if (placeNumber == -1) {
			return;
		}

		// BuyInScreen destroy popup before it created
		if (WindowManager.getWindowById(109) != null) {
			logInfo("Old BuyIn screen has been destroyed");
			WindowManager.destroyWindow2(109, true);
		}

		Table table;
		// The table is looked up again through TableManager by the record's timestamp, and the
		// screen goes to that table's view; a table not yet registered there is only logged.
		table = TableManager.getTableById(this.tableInfo.timestamp.longValue());
		if (table != null) {
			BuyInScreen buyInScreen = new BuyInScreen(this.tableInfo);
			table.tableView.showOrQueue(buyInScreen, false, 32, false, false);
		} else {
			logError(
					new StringBuffer().append("Can't queue buy-in screen for table with hash: ").append(this.tableInfo.timestamp).append(". Table not found!")
					.toString());
		}

	}

	/**
	 * Does nothing until setPlayerList has supplied a list; a name already present, compared
	 * without case, is neither added nor reported.
	 */
	private void addPlayer(Meta plParam) {
		synchronized (lock) {
			if (players == null || plParam == null) {
				return;
			}

			boolean exists = false;
			for (int i = 0; i < players.size(); i++) {
				Meta curParam = (Meta) players.elementAt(i);
				if (curParam.name != null && curParam.name.equalsIgnoreCase(plParam.name)) {
					exists = true;
					break;
				}
			}

			if (!exists) {
				players.addElement(plParam);
                // Notify listener if it is used
                if( listeners != null ) {
        			for (int i = 0; i < listeners.size(); i++) {
        				((Listener)listeners.elementAt(i)).onPlayerAdded(plParam);
        			}
                }
			}
		}
	}

	/**
	 * Removes only the first case-insensitive name match; listeners hear about it only when
	 * something was removed.
	 */
	private void removePlayer(Meta pl) {
		synchronized (lock) {
			if (players == null) {
				return;
			}

			boolean removed = false;
			for (int i = 0; i < players.size(); i++) {
				Meta curParam = (Meta) players.elementAt(i);
				if (curParam.name != null && curParam.name.equalsIgnoreCase(pl.name)) {
					players.removeElementAt(i);
					removed = true;
					break;
				}
			}
			
			if (removed && listeners != null) {
    			for (int i = 0; i < listeners.size(); i++) {
    				((Listener)listeners.elementAt(i)).onPlayerRemoved(pl);
    			}
            }
		}
	}

	/**
	 * Searches by placeIndex, not by position, and returns null when no seat has that index, which
	 * is how an unseated placeNumber of -1 gives null.
	 */
	public final Seat getPlace(int placeIndex) {
		for (int i = 0; i < places.size(); i++) {
			Seat fp = (Seat) places.elementAt(i);
			if (fp.placeIndex == placeIndex) {
				return fp;
			}
		}

		return null;
	}

	/**
	 * The same search over the record's place items; null when there is no record or no matching
	 * kind.
	 */
	public final Query getPlaceInfo(int placeIndex) {

		if (tableInfo == null) {
			return null;
		}

		for (int i = 0; i < tableInfo.items.length; i++) {
			if (tableInfo.items[i].kind.intValue() == placeIndex) {
				return tableInfo.items[i];
			}
		}

		return null;
	}

	/**
	 * Seated means the own seat exists and has a listener; a seat showing the user's name without
	 * a listener does not count.
	 */
	public final boolean isPlayerSeated() {
		Seat place = getPlace(placeNumber);
		Listener listener;

		if (place != null) {
			listener = place.listener;
		} else {
			listener = null;
		}

		return (listener != null);
	}

	/**
	 * Play is allowed when the table window is on top or the user is seated.
	 */
	public final boolean canPlay() {
		return (WindowManager.isTopWindow(tableView) || isPlayerSeated());
	}

	/**
	 * Returns a position in places, not a placeIndex, or -1 when every seat is taken.
	 */
	public final int findFreePlace() {
		for (int i = 0; i < places.size(); i++) {
			Seat sp = (Seat) places.elementAt(i);
			if (sp.isEmpty()) {
				this.logInfo(new StringBuffer().append("getFreePlaceIdx: ").append(i).toString());
				return i;
			}
		}
		this.logInfo("getFreePlaceIdx: -1");
		return -1;
	}

	public final int countFreePlaces() {
		int count = 0;
		for (int i = 0; i < places.size(); i++) {
			Seat sp = (Seat) places.elementAt(i);
			if (sp.isEmpty()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Marks the seat occupied. If the user was choosing the seat just taken, the selection moves
	 * to the next free position. For example, with positions 0 and 2 empty and position 0
	 * selected, a player sitting at 0 moves the selection to 2; with none left, userStatus becomes
	 * 2.
	 */
	public void handleSpectatorSat(Seat place) {
		this.logInfo("Table(): Handle spectator sat...");

		place.setStatus(1);

		if (userStatus == 1 && selectedPlaceIdx != -1) {
			if (((Seat) places.elementAt(selectedPlaceIdx)).placeIndex == place.placeIndex) {
				selectedPlaceIdx = findFreePlace();
				if (selectedPlaceIdx == -1) {
					userStatus = 2;
				}
			}
		}
	}

	// ****************************** Methods subclasses should override **************************************

	public void onSelectPlaceEnd() {
	}

	/**
	 * Called after the user's own sit-down has been applied to the seat and the record.
	 */
	public abstract void onPlaceChanged(Seat seat);

	/**
	 * Receives the GAME_STARTED event after numPlayers is updated.
	 */
	public abstract void onTableEvent(GameEvent event);

	/** This method is invoked when party is started **/
	public abstract void onPartyStarted();

	/**
	 * Gets the raw move bytes and the sender's place number, -1 when the event has none; a thrown
	 * exception is caught and logged by processTableEvent.
	 */
	public abstract void onMoveReceived(byte[] move, int placeNumber) throws ProtoException;

	public abstract void onPartyFinished();

	/**
	 * Called on SEATS_UPDATED after rest-period seats are deactivated; empty by default.
	 */
	public void onSeatsChanged(Schema[] seats) {
	}

	/**
	 * Receives the pieces of a GAME_OVER event.
	 */
	public abstract void onSeatsUpdated(Schema[] seats);

	/**
	 * Checked after a sit-out change to decide whether the quorum has to be handled again.
	 */
	public abstract boolean isQuorumReady();

	// ****************************** Methods subclasses should override **************************************

	public final void setCurrentEventId(long id) {
		if (currentEventId != id) {
			currentEventId = id;
		}
	}

	/**
	 * Returns for a seated user. Tournament tables only get the leave-table button, with no seat
	 * picked. With no free seat selectedPlaceIdx ends as -1 and userStatus is left unchanged.
	 */
	public void startSelectPlace2() {
		this.logInfo("--------------------> startSelectPlace()");

		if (placeNumber != -1) {
			return;
		}

		tableView.showLeaveTable();

		if (GameUtils.isTournament(tableInfo.bundle)) {
			return;
		}

		selectedPlaceIdx = findFreePlace();

		if (selectedPlaceIdx == -1) {
			return;
		}

		// Status 1 marks the user as choosing a seat; handleSpectatorSat relies on it.
		userStatus = 1;
		tableView.repaintViewport();
	}

	public final void refreshIfSeated() {
		if (isPlayerSeated()) {
			SoundSettings.playSound();
		}
	}

	/**
	 * selectedPlaceIdx is used as a position in places, so it must not be -1 here. The minbuyin
	 * property is sent as a Long, or null when the bundle has none.
	 */
	public final void sendBuyIn() {
		Seat selectPlace = (Seat) places.elementAt(selectedPlaceIdx);
		Long minBuyin = null;
		Integer buyin;
		if ((buyin = GameUtils.getIntProperty(tableInfo.bundle, "minbuyin")) != null) {
			minBuyin = new Long(buyin.intValue());
		}

		GameServiceManager.sendSitDown(tableInfo.timestamp, new Integer(selectPlace.placeIndex), minBuyin);
	}

	/**
	 * Replaces the whole list, which is what lets addPlayer and removePlayer start working, and
	 * notifies every listener with the new list.
	 */
	public final void setPlayerList(Vector players) {
        synchronized (lock) {
            this.players = players;
            // Notify listener if it is used
            if( listeners != null ) {
                for (int i = 0; i < listeners.size(); i++) {
                    ((Listener)listeners.elementAt(i)).onPlayersChanged(this.players);
                }
            }
        }
	}

	private void setUserStatusIdle() {
		this.userStatus = 2;
	}

	public String toString() {
		return new StringBuffer().append("Table: id=").append(tableId).append(" gameMod=").append(gameMode).append(" placeNumber=")
		.append(placeNumber)
		.append(" numPlayers=")
		.append(numPlayers)
		.append(" minPlayers=")
		.append(0 /*minPlayers*/)
		.append(" maxPlayers=")
		.append(maxPlayers)
		.append(" selectedPlaceIdx=")
		.append(selectedPlaceIdx)
		.append(" userStatus=")
		.append(
				userStatus)
		.toString();
	}

	/**
	 * Replaces the record and its currency label; the info popup appears only for non-tournament
	 * tables whose window is on top.
	 */
	public final void updateTableInfo(Record record) {
		setTableInfo(record);
		if (!GameUtils.isTournament(record.bundle) && WindowManager.isTopWindow(tableView)) {
			Popups.showInfo("_prflupdatedmsg");
		}
	}

	public void setTableInfo(Record tableInfo) {
		this.tableInfo = tableInfo;
		updateCurrencyLabel();
	}

	/**
	 * Returns the raw game type, unlike currencyLabel, which holds the display form.
	 */
	public final String getCurrencyName() {
		if (tableInfo != null) {
			return GameUtils.getGameType(tableInfo.bundle);
		}
		return null;
	}

	/**
	 * Returns {money, rake} for the player's seat. Position 2 reads an int value and position 1 a
	 * long value cut to int; any other position leaves 0. For example, money at position 1 with
	 * 1500 and rake at position 2 with 30 give {1500, 30}. With no result row it returns {0, 0}.
	 */
	public final int[] getMoneyResults(Player listener) {
		Param[] results = getPlayerResults(listener);
		int[] money = new int[2];

		if (results == null) {
			logError(
					new StringBuffer().append("====> getPlayerMoneyGameResults(): No game Results for player on place: ").append(listener.getPlaceNumber()).toString());
			return money;
		}
		for (int i = 0; i < results.length; i++) {
			if (results[i].name.equals("money")) {
				if (results[i].position == 2) {
					money[0] = results[i].type.intValue.intValue();
				} else if (results[i].position == 1) {
					money[0] = (int) results[i].type.longValue.longValue();
				}
			} else if (results[i].name.equals("rake")) {
				if (results[i].position == 2) {
					money[1] = results[i].type.intValue.intValue();
				} else if (results[i].position == 1) {
					money[1] = (int) results[i].type.longValue.longValue();
				}
			}
		}
		return money;
	}

	/**
	 * Takes the player's seat name and returns the columns of the first results row whose title
	 * equals it, or null when none does.
	 */
	private Param[] getPlayerResults(Player listener) {
		String seatName = this.getPlace(listener.getPlaceNumber()).name;
		int i = 0;
		Param[] values;
		do {
			if (i >= results.length) {
				return null;
			}
			if (results[i].title.equals(seatName)) {
				values = (results[i].columns);
				break;
			}
			i++;
		} while (true);

		return values;
	}

	/**
	 * Returns {rating, drating}; a missing one of the two stays 0, and the method returns null
	 * when there is no row or neither name appears.
	 */
	public final int[] getRatingResults(Player listener) {
        Param results[] = getPlayerResults(listener);
        if( results == null ) {
            logError("====> getPlayerRatingGameResults(): No game Results for player at place: " + listener.getPlaceNumber());
            return null;
        }
        int[] rating = new int[2];
        boolean success = false;
        for( int i=0; i < results.length; i++ ) {
            if( results[i].name.equals( "rating" ) ) {
                rating[0] = results[i].type.intValue.intValue();
                success = true;
            } else if( results[i].name.equals( "drating" ) ) {
                rating[1] = results[i].type.intValue.intValue();
                success = true;
            }
        }
        if( success ) {
            return rating;
        }
        logError("====> getPlayerRatingGameResults(): No Rating data for player at place: " + listener.getPlaceNumber());
        return null;
    }

	/**
	 * Runs under the table's own monitor. false clears queueReady and, the first time only, starts
	 * a QueueReadyThread and waits on queueLock. true only notifies every thread waiting on
	 * queueLock.
	 */
	public final synchronized void setQueueReady(boolean ready) {

		Object queueLockLocal;

		logInfo(new StringBuffer().append("setQueueReady: ").append(ready).toString());
		if (!ready) {
			queueReady = false;

			if (queueThread == null) {
				queueThread = new QueueReadyThread(this, new StringBuffer().append("TableQueueStopThread").append(tableId).toString(), this);

				// The thread is started while queueLock is held, so a notify made under that lock
				// cannot arrive before this wait begins.
				synchronized (queueLock) {
					queueThread.start();
					try {
						queueLock.wait();
					} catch (Exception h) {

					}
				}
			}
		} else {

			queueLockLocal = queueLock;
			synchronized (queueLockLocal) {
				queueLock.notifyAll();
				logInfo("setQueueReady: notify!");
			}
		}
	}

	private boolean getAutoSitDown() {
		return autoSitDown;
	}

	private void setAutoSitDown(boolean value) {
		autoSitDown = value;
	}

	/**
	 * Both loggers add the "[G]: " prefix so table messages can be told apart in the shared log.
	 */
	public static final void logInfo(String message) {
		GameShell.getLogger().debug(new StringBuffer().append("[G]: ").append(message).toString());
	}

	public static final void logError(String message) {
		GameShell.getLogger().error(new StringBuffer().append("[G]: ").append(message).toString());
	}

	/**
	 * Parsed tournament data wins; otherwise the record's parts are scanned for "tournamentid".
	 * The result is null when neither exists.
	 */
	public final Long getTournamentId() {
		if (tournamentData != null) {
			return new Long(tournamentData.info.createdAt);
		}
		Param[] parts = tableInfo.parts;

		for (int i = 0; i < parts.length; i++) {
			if ("tournamentid".equals(parts[i].name)) {
				return parts[i].type.longValue;
			}
		}
		return null;
	}

	/**
	 * Runs under the global SyncLock and accepts only response code 1; any other code leaves the
	 * stored data unchanged.
	 */
	public final void onTournamentResponse(IdNameMessage response, DocumentMessage tournamentData) {
		synchronized (SyncLock.getLock()) {
			if (response.code == 1) {
				this.tournamentData = new TournamentData().parseFrom(tournamentData);
				GameShell.getLogger().debug(new StringBuffer().append("tournament data received for table ").append(this.tableId).toString());

				if (this.tableView != null) {
					this.tableView.checkTournament(this);
				}
			}
		}
	}

	public final TournamentData getTournamentData() {
		GameShell.getLogger().debug(new StringBuffer().append("getTournamentData: ").append(this.hashCode()).append(" - ").append(tournamentData).toString());
		return tournamentData;
	}

	/**
	 * Matches the exact, case-sensitive name of a seat that has a listener; a null name gives
	 * false.
	 */
	public final boolean hasPlayerNamed(String playerName) {
		Seat seat;
		if (playerName != null) {
			for(int i = 0; i < places.size(); i++) {
				seat = (Seat) places.elementAt(i);

				if ((playerName.equals(seat.name)) && (seat.listener != null)) {
					return true;
				}
			}

		}

		return false;
	}

}
