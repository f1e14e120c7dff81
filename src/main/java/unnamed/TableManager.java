/*
 * Keeps the client's list of open game tables and turns server responses into local events that
 * are processed one at a time. Response handlers named on* and similar check the revision number.
 * Any number other than 1 goes to an error dialog. A success usually becomes a GameEvent, which is
 * added to a synchronized FIFO queue. processQueuedEvents later takes one event per call and
 * either acts on the windows itself or passes the event to the matching Table's own queue. Static
 * state is shared by all methods: the games vector, the current index, pending invitations and the
 * filter settings. init must run before the rest.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public final class TableManager
{
    /**
     * Version of the stored table-list filters. getTableListFilters loads the saved filter bytes
     * only when the stored "tlfversion" equals this value. init overwrites the initial 1 with the
     * stored value, or with -1 when nothing is stored.
     */
    public static int tlfVersion = 1;
    public static int teamGameListType;
    public static String selectedGameType;
    /**
     * Open tables in the order they were created or replaced. currentGameIndex points into this
     * vector. Each Table in it carries a local tableId, taken from nextGameId, and a server
     * timestamp that the getTableById lookups use.
     */
    private static Vector games;
    /**
     * Server timestamps of tables the client must not enter. enterTable answers a success for one
     * of these with a cancel. onLeaveSpectatorResponse removes the id and suppresses its usual
     * handling.
     */
    public static Vector skippedTableIds;
    /**
     * FIFO of GameEvents filled by the response handlers and drained by processQueuedEvents. Every
     * add and remove synchronizes on this vector, so handlers on other threads can enqueue while
     * the queue is being drained.
     */
    private static Vector eventQueue;
    /**
     * Catalog arrays from filter responses, keyed by the Integer form of filterKey at the moment
     * each response arrived. storeOpenedTables replaces it with an empty table.
     */
    private static Hashtable filtersCache;
    private static int filterKey;
    public static Catalog[] tableFilters;
    /**
     * Server timestamps saved by storeOpenedTables. reenterStoredTables consumes them and sets
     * this back to null, so each saved list is rejoined at most once.
     */
    private static Vector tablesToRestore;
    /**
     * Timestamp of the table that was current when storeOpenedTables last ran with at least one
     * table open.
     */
    private static Long savedCurrentTableId;
    /**
     * LongTriple entries of (request id, requester timestamp or -1, last-seen millis) used by
     * isRecentRequest to spot invitations that repeat within ten minutes.
     */
    private static Vector recentRequests;
    /**
     * Next local table id. init sets it to 1 and createTable increments it for each new table, so
     * ids are never reused during the session. The window id is 4096 plus this id.
     */
    private static int nextGameId;
    /**
     * processQueuedEvents does nothing while this is false. init sets it to true through
     * setQueueReady.
     */
    private static boolean queueReady;
    /**
     * Index of the current table in games. removeTable can leave it at -1 when the last table
     * goes, and getTableAt then returns null.
     */
    private static int currentGameIndex;
    public static GameModule[] gameModules;

    /**
     * Must run before any other method. Most of them iterate games, recentRequests or eventQueue
     * without a null check, and those vectors are only created here.
     */
    public static void init()
    {
        gameModules = AppConstants.gameKinds;
        recentRequests = new Vector();
        games = new Vector();
        skippedTableIds = new Vector();
        eventQueue = new Vector();
        currentGameIndex = 0;
        nextGameId = 1;
        setQueueReady();
        filtersCache = new Hashtable();
        // With nothing stored this becomes -1. getTableListFilters reads the same key with a
        // default of 0, so saved filters stay unused until storeTableFilters records a real
        // version.
        tlfVersion = SettingsStore.getInt(AppConstants.gameFilterKey, "1.0.0", "tlfversion", -1);
        loadGameType();
        new EmptyScreen();
    }

    public static void loadGameType()
    {
        // Falls back to the first entry of gameKindNames when no game type has been saved.
        selectedGameType = SettingsStore.getString(AppConstants.gameParamsKey, "1.0.0", "gametype", AppConstants.gameKindNames[0]);
    }

    /**
     * Builds a Table from the server record and snapshot, registers it and makes it current. If
     * the record's timestamp matches a table already open, the new Table takes over that table's
     * local id and vector slot. For example, with tables of ids 1 and 2 open and meta matching the
     * second, the new object gets id 2 at index 1. Without a match it gets nextGameId, say 3, and
     * is appended.
     */
    public static Table createTable(Record meta, Snapshot snapshot)
    {
        Table table = null;
        int tableId = -1;
        int tableIndex = 0;
        Table existing;
        // A null meta, or one without a timestamp, always yields a new table, even if an equal
        // table is open.
        if (meta != null && meta.timestamp != null && (existing = getTableById(meta.timestamp.longValue())) != null)
        {
            tableId = existing.tableId;
            tableIndex = games.indexOf(existing);
        }
        // The factory builds the new Table in both branches. The old Table object is only dropped
        // from games by setElementAt below; its window is not touched here.
        table = ((GameWindowFactory)WindowManager.getWindowFactory()).joinGame(meta, snapshot);
        if (tableId == -1)
        {
            table.tableId = nextGameId++;
            games.addElement(table);
        }
        else
        {
            table.tableId = tableId;
            games.setElementAt(table, tableIndex);
        }
        // Seeds the table's event id from the snapshot so it knows the state it starts from; this
        // is skipped when there is no snapshot timestamp.
        if (snapshot != null && snapshot.timestamp != null)
        {
            table.setCurrentEventId(snapshot.timestamp);
        }
        setCurrentGame(games.indexOf(table));
        return table;
    }

    /**
     * Returns null both for an empty list and when currentGameIndex is out of range, because
     * getTableAt range-checks the index.
     */
    public static Table getCurrentTable()
    {
        if (games == null || games.size() == 0)
        {
            return null;
        }
        return getTableAt(currentGameIndex);
    }

    /**
     * An out-of-range index is logged but ignored, so the previous current table stays selected.
     * createTable relies on this only in the sense that indexOf of a just-added table is always in
     * range.
     */
    public static void setCurrentGame(int index)
    {
        Table.logInfo("TableManager.setCurrentGame(" + index + ")");
        if (index >= 0 && index < games.size())
        {
            currentGameIndex = index;
        }
    }

    /**
     * Tournament events are unsubscribed before the removal and even when the table is not in
     * games. After a removal the current index is clamped to the new last slot. For example, index
     * 2 with three tables becomes 1; removing the only table gives -1.
     */
    public static boolean removeTable(Table table)
    {
        Table.logInfo("removing table " + table);
        Long tournamentGuid = table.getTournamentId();
        if (tournamentGuid != null)
        {
            TournamentService2.unsubscribeTournamentEvents(tournamentGuid.longValue());
        }
        if (games.removeElement(table))
        {
            if (currentGameIndex > games.size() - 1)
            {
                currentGameIndex = games.size() - 1;
            }
            return true;
        }
        return false;
    }

    /**
     * True only for the game types "jm" and "chips".
     */
    public static boolean isRealMoneyGame()
    {
        if (!selectedGameType.equals("jm") && !selectedGameType.equals("chips"))
        {
            return false;
        }
        return true;
    }

    /**
     * A success queues a type -1 event carrying the place and, in its ready field, the isPlayer
     * flag. Error 30 opens the not-enough-money dialog. Any other error shows the error and, when
     * the table has no rank, restarts place selection. The HUD is refreshed first in every case.
     */
    public static void onSitDownSpectatorResponse(Revision revision, Long tableId, Integer placeIndex, Boolean isPlayer)
    {
        WindowManager.refreshHud();
        Table table = getTableById(tableId.longValue());
        if (revision.number != 1)
        {
            synchronized (Lock.getMonitor())
            {
                if (revision.number == 30)
                {
                    synchronized (Lock.getMonitor())
                    {
                        // Only "jm" counts as real money here. With no table, the currency follows
                        // selectedGameType, so "chips" gives the Chips wording in the dialog.
                        boolean isRealMoney = table != null ? "jm".equals(table.getCurrencyName()) : "jm".equals(selectedGameType);
                        showNotEnoughMoneyDialog(revision.hash, table, isRealMoney);
                    }
                    return;
                }
            }
            ((GameWindowFactory)WindowManager.getWindowFactory()).showError(revision);
            if (table != null && table.tableInfo.rank == null)
            {
                table.startSelectPlace2();
            }
        }
        else
        {
            Table.logInfo("sitDownSpectatorResponse: table = " + table);
            GameEvent event = new GameEvent();
            event.eventType = -1;
            event.tableId = tableId;
            event.placeNumber = placeIndex;
            event.ready = isPlayer;
            enqueueEvent(event);
        }
    }

    /**
     * A success queues a type -10 event with isReady in ready and isPlaying in finished. On
     * failure the player's seat is reset from selected back to its confirmed value before the
     * error dialog appears.
     */
    public static void onChangeSitOutResponse(Revision revision, Long tableId, Integer placeIndex, Boolean isReady, Boolean isPlaying)
    {
        WindowManager.refreshHud();
        Table table = getTableById(tableId.longValue());
        if (revision.number != 1)
        {
            if (table != null)
            {
                Seat place = table.getPlace(table.placeNumber);
                if (place != null)
                {
                    place.selected = place.confirmed;
                    // Refreshes the place info after the rollback so the seat shows the confirmed
                    // state again.
                    table.getPlaceInfo(place.placeIndex);
                }
            }
            synchronized (Lock.getMonitor())
            {
                GameWindowFactory.showErrorDialog(revision, "_errsitdownspectator", null);
            }
        }
        else
        {
            Table.logInfo("changeSitOutResponse: table = " + table);
            GameEvent event = new GameEvent();
            event.eventType = -10;
            event.tableId = tableId;
            event.placeNumber = placeIndex;
            event.ready = isReady;
            event.finished = isPlaying;
            enqueueEvent(event);
        }
    }

    /**
     * Matches on the server timestamp kept in tableInfo, not on the local tableId. Tables without
     * tableInfo or timestamp are never matched, and the first match in list order wins.
     */
    public static Table getTableById(long tableHashCode)
    {
        for (int i = 0; i < games.size(); i++)
        {
            Table table = getTableAt(i);
            if (table.tableInfo != null && table.tableInfo.timestamp != null && table.tableInfo.timestamp.longValue() == tableHashCode)
            {
                return table;
            }
        }
        return null;
    }

    /**
     * Looks up by the local id that createTable assigned, the same one used to build window ids.
     */
    public static Table getTableByGameId(int tableId)
    {
        for (int i = 0; i < games.size(); i++)
        {
            Table table = getTableAt(i);
            if (table.tableId == tableId)
            {
                return table;
            }
        }
        return null;
    }

    /**
     * Returns only the first table in the tournament; use getTablesByKey when a tournament can
     * have several tables open.
     */
    public static Table getTableByKey(long tournamentId)
    {
        for (int i = 0; i < games.size(); i++)
        {
            Table table = getTableAt(i);
            Long key = table.getTournamentId();
            if (key != null && key.longValue() == tournamentId)
            {
                return table;
            }
        }
        return null;
    }

    /**
     * Always returns a new vector, which is empty when no open table belongs to the tournament.
     */
    public static Vector getTablesByKey(long tournamentId)
    {
        Vector foundTables = new Vector();
        for (int i = 0; i < games.size(); i++)
        {
            Table table = getTableAt(i);
            Long key = table.getTournamentId();
            if (key != null && key.longValue() == tournamentId)
            {
                foundTables.addElement(table);
            }
        }
        return foundTables;
    }

    /**
     * The skip list is checked before the revision. A skipped table is cancelled on the server
     * even if the enter succeeded. On success the record and snapshot travel as a type -8 event,
     * and processQueuedEvents creates the table window from it.
     */
    public static void enterTable(Revision revision, Record info, Snapshot snapshot)
    {
        if (info != null && (skippedTableIds.contains(info.timestamp)))
        {
            Table.logInfo("SKIP ENTERING to the table " + info.timestamp);
            GameServiceManager.sendGameCancel(info.timestamp);
            return;
        }
        if (revision.number != 1)
        {
            WindowManager.refreshHud();
            String hash = revision.hash;
            // While reconnect requests are pending, a failed enter still completes one of them so
            // the counter can reach zero, and "_rectabledel" is appended to the message.
            if (GameServiceManager.hasReconnectRequests())
            {
                GameServiceManager.completeReconnectRequest();
                hash = hash + "\n_rectabledel";
            }
            GameWindowFactory.showErrorDialog(revision, null, hash);
        }
        else
        {
            GameEvent event = new GameEvent();
            event.eventType = -8;
            event.currentPlayer = info;
            event.sitInfo = snapshot;
            enqueueEvent(event);
        }
    }

    /**
     * Copies the broadcast fields into one GameEvent and queues it unchanged. The event type
     * decides later whether processQueuedEvents handles it or passes it to a table. hashCode is
     * stored as gameId.
     */
    public static void handleBroadcast(int eventType, Long tableId, String tableName, Integer placeNumber, Long hashCode, Record currentPlayer, Snapshot sitInfo, Schema[] pieces, Meta tableInfo, Integer seatIndex, String message, int timerType, byte[] payload, Long startTime, Param stats, Long endTime, Long timestamp, Integer rules)
    {
        GameEvent event = new GameEvent();
        event.eventType = eventType;
        event.tableId = tableId;
        event.tableName = tableName;
        event.tableInfo = tableInfo;
        event.placeNumber = placeNumber;
        event.sitInfo = sitInfo;
        event.pieces = pieces;
        event.payload = payload;
        event.seatIndex = seatIndex;
        event.message = message;
        event.timerType = timerType;
        event.gameId = hashCode;
        event.currentPlayer = currentPlayer;
        event.startTime = startTime;
        event.stats = stats;
        event.endTime = endTime;
        event.timestamp = timestamp;
        enqueueEvent(event);
    }

    /**
     * Only acts for tournament tables. The current table's window is destroyed and the same
     * tournament id is joined again with "_recovergame". A null tournamentId does nothing beyond
     * returning.
     */
    public static void handleMoveError(Long tournamentId, Revision revision)
    {
        if (tournamentId != null)
        {
            Table.logError("Move error #" + revision.number + ": " + revision.hash);
            StringBuffer buffer = new StringBuffer();
            buffer.append("======= Exception auto generation =======\n");
            buffer.append(((MemoryLogger)GameShell.getLogger()).toString());
            buffer.toString();
            WindowManager.destroyWindow2(getCurrentTableWindowId(), true);
            GameServiceManager.sendJoinTable(tournamentId, "_recovergame", true, null);
        }
    }

    /**
     * On success, the first queued type 34 event, and only that one, is removed from the table's
     * own queue while holding that queue's lock. A type -2 event is then added, so the table drops
     * the pending request before it sees the confirmation.
     */
    public static void removeBuyInRequest(Revision revision, Long hashCode)
    {
        if (revision.number != 1)
        {
            ((GameWindowFactory)WindowManager.getWindowFactory()).showError(revision);
        }
        else
        {
            Table table = null;
            if (hashCode != null)
            {
                table = getTableById(hashCode.longValue());
            }
            if (table != null)
            {
                Vector events = table.eventQueue;
                Vector vector = events;
                synchronized (events)
                {
                    for (int i = 0; i < vector.size(); i++)
                    {
                        GameEvent event = (GameEvent)vector.elementAt(i);
                        if (event.eventType == 34)
                        {
                            vector.removeElementAt(i);
                            Table.logInfo("Removing REQUEST_BUYIN from queue by index " + i);
                            break;
                        }
                    }
                }
                GameEvent event = new GameEvent();
                event.eventType = -2;
                event.tableId = hashCode;
                table.addEvent(event);
            }
        }
    }

    /**
     * Failures and a null hash are ignored silently. The array is copied into a new Vector of the
     * same size, in the same order, before setPlayerList.
     */
    public static void updateSeats(Revision revision, Meta[] infos, Long hashCode)
    {
        if (revision.number == 1 && hashCode != null)
        {
            Table table = getTableById(hashCode.longValue());
            if (table != null)
            {
                Vector meta = new Vector(infos.length);
                for (int i = 0; i < infos.length; i++)
                {
                    meta.addElement(infos[i]);
                }
                table.setPlayerList(meta);
            }
        }
    }

    /**
     * The revision is forwarded as a type -6 event whatever its number, so the table decides how
     * to react. Events for unknown or null table ids are dropped.
     */
    public static void handleTableEvent(Revision revision, Long tableId)
    {
        GameEvent event = new GameEvent();
        event.eventType = -6;
        event.rules = revision;
        event.tableId = tableId;
        Table table = null;
        if (tableId != null)
        {
            table = getTableById(tableId.longValue());
        }
        if (table != null)
        {
            table.addEvent(event);
        }
    }

    /**
     * Builds the table-list query in a fixed order. First come money and type filters, then team
     * filters, the selected tab's filter and finally the saved filters. For example, "chips"
     * yields gamemoney "chips" and gametype "CASH", both with group 3. "ordinary" yields only
     * gametype "FREE" from these two steps.
     */
    public static Param[] getTableListFilters()
    {
        Vector filtersList = new Vector();
        int groupIndex;
        if (!"ordinary".equals(selectedGameType))
        {
            groupIndex = 3;
            Value moduleFilter = new Value();
            moduleFilter.text = selectedGameType;
            filtersList.addElement(new Param("gamemoney", moduleFilter, groupIndex));
        }
        Value gameTypeFilter = new Value();
        if ("jm".equals(selectedGameType) || "chips".equals(selectedGameType))
        {
            gameTypeFilter.text = "CASH";
        }
        else
        {
            gameTypeFilter.text = "FREE";
        }
        groupIndex = 3;
        filtersList.addElement(new Param("gametype", gameTypeFilter, groupIndex));
        Table.logInfo("getTableListFilter: selectedGameType = " + selectedGameType + " teamGameListType = " + teamGameListType);
        if (selectedGameType.equals("command"))
        {
            int cmdGroupIndex;
            Value stringValue;
            // Only applies to the "command" type. 513 adds the player's nick as a text filter. 515
            // adds gamestarted set to true with group 4. Any other value adds nothing.
            switch (teamGameListType)
            {
                case 513:
                    cmdGroupIndex = 3;
                    stringValue = new Value();
                    stringValue.text = AppInfo.getNick();
                    filtersList.addElement(new Param("playernick", stringValue, cmdGroupIndex));
                    break;
                case 515:
                    Value booleanValue = new Value();
                    booleanValue.flag = new Boolean(true);
                    filtersList.addElement(new Param("gamestarted", booleanValue, 4));
                    break;
            }
        }
        OptionData tabs = ((GameWindowFactory)WindowManager.getWindowFactory()).createNewGameScreen();
        // The saved tab index is used to index items, ids and labels without a range check, so it
        // must stay valid for the tab set the factory returns.
        int tabIndex = SettingsStore.getInt(AppConstants.gameParamsKey, "1.0.0", "tabselectedindex", 0);
        Table.logInfo("===========> getTablesFilter: tabIndex = " + tabIndex);
        if (tabs != null)
        {
            tabs.tag = tabs.items.elementAt(tabIndex);
            Value guiTabFilter = new Value();
            // The tab's id picks both the Value field that holds the tag and the Param's third
            // argument. As elsewhere in this method, 3 goes with text and 4 with flag. The tag's
            // runtime class must match the cast for its id: 1 Long, 2 Integer, 3 String, 4
            // Boolean.
            switch (tabs.ids[tabIndex])
            {
                case 1:
                    guiTabFilter.longValue = (Long)tabs.tag;
                    break;
                case 2:
                    guiTabFilter.intValue = (Integer)tabs.tag;
                    break;
                case 3:
                    guiTabFilter.text = (String)tabs.tag;
                    break;
                case 4:
                    guiTabFilter.flag = (Boolean)tabs.tag;
                    break;
            }
            filtersList.addElement(new Param(tabs.labels[tabIndex], guiTabFilter, tabs.ids[tabIndex]));
        }
        byte[] filterData;
        // Saved filters are used only when the stored version equals tlfVersion. They are stored
        // per game type under getFilterStorageKey, so switching type switches the saved set.
        if (SettingsStore.getInt(AppConstants.gameFilterKey, "1.0.0", "tlfversion", 0) == tlfVersion)
        {
            String key = getFilterStorageKey();
            filterData = SettingsStore.getBytes(AppConstants.gameFilterKey, "1.0.0", key);
            if (filterData != null)
            {
                FieldList list = new FieldList();
                // A decode failure is logged and not rethrown. The loop then reads list.fields in
                // whatever state mergeFrom left it.
                try
                {
                    list.mergeFrom(filterData);
                }
                catch (IOException e)
                {
                    Table.logError("getTablesFilter(): can't decode filter!");
                    e.printStackTrace();
                }
                for (int i = 0; i < list.fields.length; i++)
                {
                    filtersList.addElement(list.fields[i]);
                }
            }
        }
        Param[] filters = new Param[filtersList.size()];
        for (int i = 0; i < filtersList.size(); i++)
        {
            filters[i] = (Param)filtersList.elementAt(i);
        }
        return filters;
    }

    /**
     * Error 30 opens the not-enough-money dialog, and any other error goes to showError. On
     * success the catalogs are cached unless viewMode is 2 or 3. If buildFilterList can build a
     * query, it is sent at once. Otherwise, when some parameter needs user input, the room list is
     * shown so the user can choose.
     */
    public static void handleFiltersResponse(Catalog[] catalogs, Revision revision, int viewMode)
    {
        if (revision.number != 1)
        {
            WindowManager.refreshHud();
            if (revision.number != 30)
            {
                ((GameWindowFactory)WindowManager.getWindowFactory()).showError(revision);
            }
            else
            {
                if (revision.number == 30)
                {
                    synchronized (Lock.getMonitor())
                    {
                        boolean isRealMoney = "jm".equals(selectedGameType);
                        showNotEnoughMoneyDialog(revision.hash, null, isRealMoney);
                    }
                }
            }
        }
        else
        {
            // Caching uses the filterKey set by setFilterKey before the request, so a later
            // setFilterKey call changes which key this response lands under.
            if (viewMode != 2 && viewMode != 3)
            {
                filtersCache.put(new Integer(filterKey), catalogs);
            }
            WindowManager.refreshHud();
            Param[] tableQuery = buildFilterList(catalogs);
            // An empty catalogs array gives an empty, non-null query, so the filters are still
            // sent.
            if (tableQuery != null)
            {
                Integer hidden = new Integer(6);
                GameServiceManager.sendTableFilters(hidden, tableQuery);
            }
            else
            {
                GameWindowFactory.showRoomList(catalogs, viewMode);
            }
        }
    }
    /// <summary>
    /// Конвертировать из массива параметров  в массив полей (для отправки на сервер)
    /// </summary>
    private static Param[] buildFilterList(Catalog[] catalogs)
    {
        // An empty input yields an empty array, not null, so the caller still sends a request.
        if (catalogs.length == 0)
        {
            return new Param[0];
        }
        Vector candidateFilters = new Vector();
        for (int catalogIndex = 0; catalogIndex < catalogs.length; catalogIndex++)
        {
            Catalog entry = catalogs[catalogIndex];
            Descriptor definition = entry.descriptor;
            // A parameter needs user input when nullable is TRUE and indexed is null or FALSE. For
            // example, nullable TRUE with indexed null returns null at once. Nullable TRUE with
            // indexed TRUE, or nullable null, becomes a Param.
            boolean nullable = definition.nullable != null && definition.nullable.booleanValue();
            boolean indexed = definition.indexed == null || !definition.indexed.booleanValue();
            if (indexed && nullable)
            {
                GameShell.getLogger().debug("found user interractable parameter: " + definition.name + ": enabled = " + nullable + " visible = " + indexed);
                return null;
            }
            // Each Param is built from the descriptor's name, min and minVersion.
            Param field = new Param(definition.name, definition.min, definition.minVersion);
            candidateFilters.addElement(field);
        }
        Param[] prepared = new Param[candidateFilters.size()];
        for (int i = 0; i < prepared.length; i++)
        {
            prepared[i] = (Param)candidateFilters.elementAt(i);
        }
        return prepared;
    }

    /**
     * On success the new version is persisted only when the server sent one. The catalogs are kept
     * in tableFilters and the filter screen opens. Without a version, the saved filters stay tied
     * to the previous tlfVersion.
     */
    public static void storeTableFilters(Revision revision, Catalog[] catalogs, Integer tlfVersion)
    {
        if (revision.number != 1)
        {
            WindowManager.refreshHud();
            ((GameWindowFactory)WindowManager.getWindowFactory()).showError(revision);
        }
        else
        {
            if (tlfVersion != null)
            {
                TableManager.tlfVersion = tlfVersion.intValue();
                SettingsStore.setInt(AppConstants.gameFilterKey, "1.0.0", "tlfversion", TableManager.tlfVersion);
            }
            tableFilters = catalogs;
            Table.logInfo(">>> Store table filters params...");
            GameWindowFactory.showTablesFilter(catalogs);
            WindowManager.refreshHud();
        }
    }

    /**
     * Example: the type "chips" gives the key "keys_chips".
     */
    public static String getFilterStorageKey()
    {
        return "keys_" + selectedGameType;
    }

    /**
     * Window ids for tables start at 4096. For example, tableId 3 gives 4099. -1 means no current
     * table.
     */
    public static int getCurrentTableWindowId()
    {
        if (getCurrentTable() == null)
        {
            return -1;
        }
        return 4096 + getCurrentTable().tableId;
    }

    /**
     * Returns the live games vector itself, so any change a caller makes alters this manager's
     * table list.
     */
    public static Vector getTables()
    {
        return games;
    }

    public static Table getTableAt(int index)
    {
        if (index >= 0 && index < games.size())
        {
            Table table = (Table)games.elementAt(index);
            return table;
        }
        return null;
    }

    /**
     * Compares window references by identity; null when no table owns the given window.
     */
    public static Table getTableByRoom(GameWindow roomView)
    {
        for (int i = 0; i < games.size(); i++)
        {
            Table table = (Table)games.elementAt(i);
            if (table.tableView == roomView)
            {
                return table;
            }
        }
        return null;
    }

    /**
     * Error 22 uses the "_info" caption instead of "_err". On success, mode 0 shows nothing, 1
     * shows the invitations-on message and any other mode shows the off message.
     */
    public static void onInvitationModeResponse(Revision revision, int mode)
    {
        String msg = null;
        WindowManager.refreshHud();
        if (revision.number != 1)
        {
            String caption = "_err";
            if (revision.number == 22)
            {
                caption = "_info";
            }
            GameWindowFactory.showErrorDialog(revision, caption, null);
        }
        else if (mode != 0)
        {
            if (mode == 1)
            {
                msg = Strings.formatArgs("_invmsgtext", new String[] { "" });
            }
            else
            {
                msg = Strings.formatArgs("_invmsgtextoff", new String[0]);
            }
            synchronized (Lock.getMonitor())
            {
                Popups.showNoticeQuiet(msg);
            }
        }
    }

    /**
     * Handles at most one event per call, so the caller must call it repeatedly to drain the
     * queue. Types with no case here, such as -1, -9 or -10, go to the matching table's own queue
     * through dispatchToTable.
     */
    public static void processQueuedEvents()
    {
        if (queueReady)
        {
            GameEvent args = dequeueEvent();
            if (args != null)
            {
                Table.logInfo("===========> TableManager event: " + args.eventType);
                switch (args.eventType)
                {
                    // Turns a successful enter into a table and its window. Window 101 is closed
                    // first. Place selection opens when the player has no place and the table has
                    // no rank. Per-seat parameters, auto sit-down and the password are applied.
                    // The window is shown according to reconnect state, and a flagged table starts
                    // the tournament timer.
                    case -8:
                        Table.logInfo("==================================> comeUpSpectatorResponse");
                        WindowManager.destroyWindow2(101, false);
                        WindowManager.refreshHud();
                        Table tableView2 = ((GameWindowFactory)WindowManager.getWindowFactory()).createGame(args.currentPlayer, args.sitInfo);
                        Table.logInfo("---------------------------------> initUserStatus()");
                        if (tableView2.placeNumber == -1 && tableView2.tableInfo.rank == null)
                        {
                            tableView2.startSelectPlace2();
                        }
                        for (int i = 0; i < tableView2.places.size(); i++)
                        {
                            Seat pi = (Seat)tableView2.places.elementAt(i);
                            if (pi != null && !pi.isEmpty())
                            {
                                // Parameters are taken from catalogs at the same index as the
                                // seat, so the record's catalogs must be aligned with the table's
                                // places.
                                Param[] params6 = args.currentPlayer.catalogs[i].params;
                                if (params6 != null)
                                {
                                    for (int j = 0; j < params6.length; j++)
                                    {
                                        tableView2.handlePlayerParameter(new Integer(pi.placeIndex), params6[j]);
                                    }
                                }
                            }
                        }
                        Boolean enabled = args.currentPlayer.enabled;
                        if (enabled != null)
                        {
                            // A missing enabled flag counts as false.
                            tableView2.autoSitDown = enabled.booleanValue();
                        }
                        else
                        {
                            tableView2.autoSitDown = false;
                        }
                        String access = GameUtils.getStringValue(args.currentPlayer.bundle, "access");
                        if (access != null && access.equals("protected"))
                        {
                            tableView2.label = GameUtils.getStringValue(args.currentPlayer.bundle, "password");
                        }
                        // Only fills selectedGameType when none is set; an existing choice is
                        // never overwritten by the table's currency.
                        if (selectedGameType == null)
                        {
                            selectedGameType = tableView2.getCurrencyName();
                        }
                        // Each enter during a reconnect completes one request. When the last one
                        // completes, the table whose timestamp equals getUserId is shown, with
                        // ignoreEvents briefly false around showWindow. While requests remain
                        // pending, this table is shown with ignoreEvents false.
                        if (GameServiceManager.hasReconnectRequests())
                        {
                            GameServiceManager.completeReconnectRequest();
                            if (!GameServiceManager.hasReconnectRequests())
                            {
                                Long userId = GameServiceManager.getUserId();
                                if (userId != null)
                                {
                                    Table table = getTableById(userId.longValue());
                                    if (table != null)
                                    {
                                        table.tableView.ignoreEvents = false;
                                        WindowManager.showWindow(table.tableView, true, 16, false);
                                        table.tableView.ignoreEvents = true;
                                    }
                                    else
                                    {
                                        Table.logError("Last played table not found: " + userId);
                                    }
                                }
                                else
                                {
                                    Table.logError("Last played table hash code is null");
                                }
                            }
                            else
                            {
                                tableView2.tableView.ignoreEvents = false;
                                WindowManager.showWindow(tableView2.tableView, true, 16, false);
                            }
                        }
                        else
                        {
                            WindowManager.showWindow(tableView2.tableView, true, 16, false);
                        }
                        // Only a flagged table starts the tournament timer, with tableInfo.offset
                        // as its first argument, so offset must be set whenever flagged is true.
                        if (tableView2.tableInfo.flagged == null || !tableView2.tableInfo.flagged.booleanValue())
                        {
                            Table.logInfo("Skipping table.autoSitDown()");
                        }
                        else
                        {
                            tableView2.tableView.startTournamentTimer(tableView2.tableInfo.offset.longValue(), null, "_recovergame", null);
                        }
                        break;

                    // Hands the listed records to window 106 when it is open; the event is dropped
                    // otherwise.
                    case -7:
                        MyGamesListScreen myGamesScreen = (MyGamesListScreen)WindowManager.getWindowById(106);
                        if (myGamesScreen != null)
                        {
                            myGamesScreen.updateTables(args.players);
                        }
                        break;

                    case -5:
                        WindowManager.destroyWindow2(101, false);
                        break;

                    case -4:
                        TablesWindow.setTables(args.players);
                        break;

                    // While reconnect requests are pending, the table is kept even after a
                    // successful leave.
                    case -3:
                        Table table5 = getTableById(args.tableId.longValue());
                        Table.logInfo("leaveSpectatorResponse(): table = " + table5);
                        if (!GameServiceManager.hasReconnectRequests())
                        {
                            games.isEmpty();
                            destroyTable2(table5);
                        }
                        break;

                    case 2:
                        destroyTable2(getTableById(args.tableId.longValue()));
                        break;

                    // Invitations are declined automatically when not allowed or repeated. Because
                    // of the short-circuit, isRecentRequest runs, and records the request, only
                    // when the invitation is allowed.
                    case 21:
                    case 37:
                        if (!GameWindowFactory.isAllowed(args.timestamp) || isRecentRequest(args.timestamp.longValue(), args.currentPlayer))
                        {
                            GameServiceManager.sendInviteResponse(args.seatIndex, Boolean.TRUE, "_invdeclinenotallowed", false);
                            break;
                        }
                        SoundSettings.playNotification();
                        showInvitationDialog(args.currentPlayer, args.tableName, args.message, args.seatIndex);
                        break;

                    case 32:
                        new ConnectListener();
                        Popups.showCriticalAlert("_gamemodulestarted");
                        break;

                    // Saves the open tables before resetting the windows, so reenterStoredTables
                    // can rejoin them later.
                    case 33:
                        storeOpenedTables();
                        WindowManager.resetWindows();
                        WindowManager.printMessage("_gamemodulestopped");
                        break;

                    case 36:
                        WindowManager.refreshHud();
                        GameWindowFactory.showPasswordScreen(args.tableId);
                        break;

                    case 41:
                        WindowManager.refreshHud();
                        WindowManager.showOptionDialogDefault("_info", "_quickgamenotfound", null, null, new InviteResponseListener(), 1, 2, -11, 0);
                        break;

                    // Adds a newly created table to the rooms window (id 8) only after its list
                    // exists and only if the id is not already listed; duplicates are logged and
                    // skipped.
                    case 100:
                    {
                        Long proxy = args.tableId;
                        Record roomInfo = args.currentPlayer;
                        TablesWindow roomView = (TablesWindow)WindowManager.getWindowById(8);
                        if (roomView != null)
                        {
                            if (roomView.tables == null)
                            {
                                Table.logInfo(TablesWindow.formatLogMessage("Warning: attemp to add table before tables list creation!"));
                                break;
                            }
                            Table.logInfo(TablesWindow.formatLogMessage("==========> onTableCreated(" + proxy + ")"));
                            if (!roomView.containsTable(proxy))
                            {
                                roomView.tables.addElement(roomInfo);
                                roomView.updateTable(roomInfo);
                                break;
                            }
                            Table.logInfo(TablesWindow.formatLogMessage("Table with hashcode " + proxy + " already exists - skipping."));
                        }
                        break;
                    }
                    case 101:
                    {
                        Long proxy = args.tableId;
                        TablesWindow roomView = (TablesWindow)WindowManager.getWindowById(8);
                        if (roomView != null)
                        {
                            roomView.onTableClosed(proxy);
                        }
                        break;
                    }
                    // One more seat taken. Free places drop by one but not below 0, and limit is
                    // recomputed as count minus free places. For example, count 6 with 2 free
                    // becomes 1 free and limit 5. At 0 free nothing changes and no update is sent
                    // to the window.
                    case 102:
                    {
                        Long proxy = args.tableId;
                        args.placeNumber.intValue();
                        TablesWindow roomView = (TablesWindow)WindowManager.getWindowById(8);
                        if (roomView != null)
                        {
                            Record info = TablesWindow.findTable(roomView.tables, proxy);
                            if (info != null)
                            {
                                int freePlaces = info.freePlaces.intValue() - 1;
                                if (freePlaces < 0)
                                {
                                    freePlaces = 0;
                                }
                                if (info.freePlaces.intValue() != freePlaces)
                                {
                                    info.freePlaces = new Integer(freePlaces);
                                    info.limit = new Integer(info.count.intValue() - freePlaces);
                                    roomView.updateTable(info);
                                }
                                break;
                            }
                            Table.logInfo(TablesWindow.formatLogMessage("onPlaceBusy(): unknown table with hashcode " + proxy));
                        }
                        break;
                    }
                    // One seat freed. Free places rise by one but not above count, and limit
                    // follows as count minus free places. For example, count 6 with 3 free becomes
                    // 4 free and limit 2. When all 6 are already free, the window is not updated.
                    case 103:
                    {
                        Long proxy = args.tableId;
                        args.placeNumber.intValue();
                        TablesWindow roomView = (TablesWindow)WindowManager.getWindowById(8);
                        if (roomView != null)
                        {
                            Record info = TablesWindow.findTable(roomView.tables, proxy);
                            if (info != null)
                            {
                                int freePlaces = info.freePlaces.intValue() + 1;
                                if (freePlaces > info.count.intValue())
                                {
                                    freePlaces = info.count.intValue();
                                }
                                if (info.freePlaces.intValue() != freePlaces)
                                {
                                    info.freePlaces = new Integer(freePlaces);
                                    info.limit = new Integer(info.count.intValue() - freePlaces);
                                    roomView.updateTable(info);
                                }
                                break;
                            }
                            Table.logError(TablesWindow.formatLogMessage("onPlaceEmpty(): unknown table " + info));
                        }
                        break;
                    }
                    // 104 and 105 mark the listed table as locked and unlocked in the rooms
                    // window.
                    case 104:
                    {
                        Long proxy = args.tableId;
                        TablesWindow roomView = (TablesWindow)WindowManager.getWindowById(8);
                        if (roomView != null)
                        {
                            roomView.setTableLocked(proxy, Boolean.TRUE);
                        }
                        break;
                    }
                    case 105:
                    {
                        Long proxy = args.tableId;
                        TablesWindow roomView = (TablesWindow)WindowManager.getWindowById(8);
                        if (roomView != null)
                        {
                            roomView.setTableLocked(proxy, Boolean.FALSE);
                        }
                        break;
                    }
                    // The owner name is only replaced, and the row redrawn, when it differs under
                    // Objects.equal.
                    case 106:
                    {
                        Long proxy = args.tableId;
                        String name = args.tableName;
                        TablesWindow roomView = (TablesWindow)WindowManager.getWindowById(8);
                        if (roomView != null)
                        {
                            Record info = TablesWindow.findTable(roomView.tables, proxy);
                            if (info != null)
                            {
                                if (!Objects.equal(info.ownerName, name))
                                {
                                    info.ownerName = name;
                                    roomView.updateTable(info);
                                }
                            }
                            else
                            {
                                Table.logInfo(TablesWindow.formatLogMessage("onOwnerChanged(): unknown table with hashcode " + proxy));
                            }
                        }
                        break;
                    }
                    default:
                        dispatchToTable(args);
                        break;
                }
            }
        }
    }

    /**
     * Builds the invitation text from localization keys. A team game adds the description and team
     * name; otherwise the title and optional game title follow. With no inviter nick a system
     * opening is used. The dialog gets six buttons with commands 1 to 6, handled by an
     * InviteDeclineListener bound to the invitation id.
     */
    private static void showInvitationDialog(Record invitor, String inviteeNick, String gameTitle, Integer invitationId)
    {
        StringBuffer buffer = new StringBuffer();
        boolean isTeamGame = false;
        if (invitor != null)
        {
            isTeamGame = GameUtils.isCommand(invitor.bundle);
        }
        if (inviteeNick != null)
        {
            buffer.append(inviteeNick);
            if (isTeamGame)
            {
                buffer.append(" _invreqmsgstartteam ");
            }
            else
            {
                buffer.append(" _invreqmsgstart");
            }
        }
        else
        {
            buffer.append("_invreqsystemmsgstart");
        }
        if (invitor != null)
        {
            if (isTeamGame)
            {
                buffer.append(((GameWindowFactory)WindowManager.getWindowFactory()).getDescription(invitor));
                buffer.append("\n" + invitor.teamName);
                buffer.append('\n');
            }
            else
            {
                buffer.append(((GameWindowFactory)WindowManager.getWindowFactory()).getTitle(invitor));
                if (gameTitle != null)
                {
                    buffer.append(gameTitle);
                    buffer.append('\n');
                }
            }
        }
        else
        {
            buffer.append("\n");
        }
        buffer.append("_invreqmsgend");
        InviteDeclineListener listener = new InviteDeclineListener(invitationId);
        String[] buttonTitles = new String[]
        {
        "_yes", "_no", "_invdeclinebusy", "_invdeclinealreadyplaying", "_invdeclinegottago", "_invdeclinemaybelater"
        };
        int[] commands = new int[] { 1, 2, 3, 4, 5, 6 };
        Button[] buttons = new Button[buttonTitles.length];
        for (int i = 0; i < buttons.length; i++)
        {
            MultilineText multi = new MultilineText(buttonTitles[i]);
            multi.color = 9796;
            // Buttons from the third on are the decline reasons and use the small font.
            if (i >= 2)
            {
                multi.setFont(MixedFont.getSmall());
            }
            Button button = new Button();
            button.setId(commands[i]);
            button.setContent(multi, -1, -2, true);
            buttons[i] = button;
        }
        SelectionScreen dialog2 = WindowManager.showCustomDialog("_invinfidialogcaption", buffer.toString(), buttons, listener);
        dialog2.setAlign(3);
        // The dialog counts down from 600000 ms, ten minutes, in steps of 1000 ms.
        dialog2.timeoutLeft = 600000;
        dialog2.delay = 1000L;
        WindowManager.showWindow(dialog2, false, 16, true);
    }

    /**
     * First drops entries last seen more than 600000 ms, ten minutes, ago. It then looks for the
     * same request id and requester timestamp. A hit refreshes its time and returns true; a miss
     * records the request and returns false. For example, the same invitation twice within five
     * minutes gives true the second time. Each hit restarts the ten minutes.
     */
    private static boolean isRecentRequest(long requestId, Record requester)
    {
        // Expired entries are collected first and removed afterwards, so removing does not shift
        // indexes during the scan.
        Vector reqForRemove = new Vector();
        for (int i = 0; i < recentRequests.size(); i++)
        {
            LongTriple lt = (LongTriple)recentRequests.elementAt(i);
            if (System.currentTimeMillis() - lt.third > 600000L)
            {
                reqForRemove.addElement(lt);
            }
        }
        for (int i = 0; i < reqForRemove.size(); i++)
        {
            LongTriple lt = (LongTriple)reqForRemove.elementAt(i);
            recentRequests.removeElement(lt);
        }
        long timeout = -1;
        if (requester != null)
        {
            // A null requester keys the entry with -1; a non-null requester must carry a
            // timestamp.
            timeout = requester.timestamp.longValue();
        }
        for (int i = 0; i < recentRequests.size(); i++)
        {
            LongTriple lt = (LongTriple)recentRequests.elementAt(i);
            if (timeout == lt.second && requestId == lt.first)
            {
                lt.third = System.currentTimeMillis();
                return true;
            }
        }
        LongTriple lt = new LongTriple(requestId, timeout, System.currentTimeMillis());
        recentRequests.addElement(lt);
        return false;
    }

    /**
     * Sends one join per saved timestamp and then clears the list, so a second call does nothing
     * until storeOpenedTables saves again.
     */
    private static void reenterStoredTables()
    {
        if (tablesToRestore != null)
        {
            for (int i = 0; i < tablesToRestore.size(); i++)
            {
                Long tableId = (Long)tablesToRestore.elementAt(i);
                Table.logInfo("try come up to table with id " + tableId);
                GameServiceManager.sendJoinTable(tableId, null, false, null);
            }
            tablesToRestore = null;
        }
    }

    /**
     * Remembers the open tables' timestamps and the current one, then resets the rooms window and
     * the filter caches. The tables themselves stay in games; callers such as leaveAllTables
     * destroy them afterwards.
     */
    private static void storeOpenedTables()
    {
        Vector tables = games;
        if (tables != null && tables.size() > 0)
        {
            tablesToRestore = new Vector(tables.size());
            for (int i = 0; i < tables.size(); i++)
            {
                Table table = (Table)tables.elementAt(i);
                tablesToRestore.addElement(table.tableInfo.timestamp);
                Table.logInfo("handleGameModuleStopping(): stored table " + table.tableInfo.timestamp);
            }
            Table currentTable = (Table)getCurrentTable();
            savedCurrentTableId = currentTable.tableInfo.timestamp;
            Table.logInfo("saveOpenedTables(): current table = " + savedCurrentTableId);
        }
        TablesWindow window = (TablesWindow)WindowManager.getWindowById(8);
        if (window != null)
        {
            window.reset();
        }
        filtersCache = new Hashtable();
        tableFilters = null;
    }

    /**
     * A null table is ignored. The table is removed from games before its window is destroyed.
     */
    public static void destroyTable2(Table table)
    {
        Table.logInfo("destroyTable(): table = " + table);
        if (table == null)
        {
            return;
        }
        removeTable(table);
        WindowManager.destroyWindow2(table.tableView.getId(), true);
    }

    /**
     * Events for a null or unknown table id are dropped silently.
     */
    private static void dispatchToTable(GameEvent event)
    {
        Table table = null;
        if (event.tableId != null)
        {
            table = getTableById(event.tableId.longValue());
        }
        if (table != null)
        {
            table.addEvent(event);
        }
    }

    private static void enqueueEvent(GameEvent event)
    {
        Vector vector = eventQueue;
        synchronized (vector)
        {
            vector.addElement(event);
        }
    }

    /**
     * Removes the first element under the queue lock, so events come out in the order they were
     * added.
     */
    private static GameEvent dequeueEvent()
    {
        Vector vector = eventQueue;
        synchronized (vector)
        {
            if (eventQueue.size() == 0)
            {
                return null;
            }
            GameEvent args = (GameEvent)eventQueue.firstElement();
            eventQueue.removeElement(args);
            return args;
        }
    }

    /**
     * The whole handler runs while holding the shared monitor. Window 101 is closed before the
     * result is checked. On success the profile goes to the table with the record's timestamp;
     * otherwise the error is shown.
     */
    public static void onProfileUpdated(Revision revision, Record meta)
    {
        synchronized (Lock.getMonitor())
        {
            Table.logInfo(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
            Table.logInfo(" PROFILE Updated ");
            Table.logInfo(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
            WindowManager.refreshHud();
            WindowManager.destroyWindow2(101, true);
            if (revision.number != 1)
            {
                ((GameWindowFactory)WindowManager.getWindowFactory()).showError(revision);
            }
            else
            {
                Table table = getTableById(meta.timestamp.longValue());
                if (table != null)
                {
                    table.updateTableInfo(meta);
                }
                else
                {
                    Table.logError("handleUpdateTableProfileResponse(): Can't find table for profile updating!");
                }
            }
        }
    }

    /**
     * The listed records travel as a type -7 event, which processQueuedEvents hands to window 106.
     */
    public static void onTablesListResponse(Revision revision, Record[] infos)
    {
        if (revision.number != 1)
        {
            ((GameWindowFactory)WindowManager.getWindowFactory()).showError(revision);
        }
        else
        {
            GameEvent event = new GameEvent();
            event.eventType = -7;
            event.players = infos;
            enqueueEvent(event);
        }
    }

    /**
     * Error 25 is shown with the "_info" caption instead of "_err".
     */
    public static void onKickResponse(Revision revision)
    {
        WindowManager.refreshHud();
        if (revision.number != 1)
        {
            String caption = "_err";
            if (revision.number == 25)
            {
                caption = "_info";
            }
            GameWindowFactory.showErrorDialog(revision, caption, null);
        }
        else
        {
            Popups.showAlert(Localizer.expand("_player _kicked"), false);
        }
    }

    /**
     * A table on the skip list consumes its id here and produces no event or error dialog; the id
     * is removed, so only the first response for it is suppressed.
     */
    public static void onLeaveSpectatorResponse(Revision revision, Long id)
    {
        if (skippedTableIds.removeElement(id))
        {
            return;
        }
        if (revision.number != 1)
        {
            ((GameWindowFactory)WindowManager.getWindowFactory()).showError(revision);
        }
        else
        {
            GameEvent event = new GameEvent();
            event.eventType = -3;
            event.tableId = id;
            enqueueEvent(event);
        }
    }

    /**
     * Restoring stops when the id 6 appears in either list; the log marks it forbidden in
     * enabledIds and not started in readyIds. Otherwise the tables still open are rejoined, then
     * any list saved by storeOpenedTables.
     */
    public static void onRestoreTablesResponse(Revision revision, int[] enabledIds, int[] readyIds)
    {
        int i;
        if (revision.number != 1)
        {
            ((GameWindowFactory)WindowManager.getWindowFactory()).showError(revision);
            return;
        }
        if (enabledIds != null)
        {
            for (i = 0; i < enabledIds.length; i++)
            {
                if (enabledIds[i] == 6)
                {
                    Table.logError("Can't restore tables on player authorization: gameModuleId = " + 6 + " is forbidden");
                    return;
                }
            }
        }
        if (readyIds != null)
        {
            for (i = 0; i < readyIds.length; i++)
            {
                if (readyIds[i] == 6)
                {
                    Table.logInfo("Can't restore tables on player authorization: gameModuleId = " + 6 + " is not started");
                    return;
                }
            }
        }
        collectTablesForRestore();
        reenterStoredTables();
    }
    /// <summary>
    /// НАКОПИТЬ ТАБЛИЦЫ ДЛЯ РЕСТОРА
    /// </summary>
    private static void collectTablesForRestore()
    {
        Vector tables = new Vector();
        Hashtable tableHashCodeToPassword = new Hashtable();
        for (int i = 0; i < games.size(); i++)
        {
            Table table = getTableAt(i);
            if (table.tableInfo != null)
            {
                tables.addElement(table.tableInfo.timestamp);
                if (table.label != null)
                {
                    tableHashCodeToPassword.put(table.tableInfo.timestamp, table.label);
                }
                GameServiceManager.increaseReconnectRequests();
            }
        }
        for (int i = 0; i < tables.size(); i++)
        {
            Long hashCode = (Long)tables.elementAt(i);
            tableHashCodeToPassword.get(hashCode);
            GameServiceManager.sendJoinTable(hashCode, null, false, null);
        }
    }

    /**
     * An error is shown but does not stop the leave. Tables are stored before destruction so they
     * can be rejoined. The loop runs backwards because destroyTable2 removes each table from
     * games.
     */
    public static void leaveAllTables(Revision revision)
    {
        if (revision != null && revision.number != 1)
        {
            GameWindowFactory.showErrorDialog(revision, "_info", null);
        }
        storeOpenedTables();
        for (int i = games.size() - 1; i >= 0; i--)
        {
            Table table = getTableAt(i);
            destroyTable2(table);
        }
        WindowManager.resetWindows();
    }

    /**
     * On failure, the rooms window, when open, also shows "_gamenotavailable". On success the
     * records travel as a type -4 event to TablesWindow.setTables.
     */
    public static void onGameNotAvailable(Revision revision, Record[] infos)
    {
        if (revision.number != 1)
        {
            ((GameWindowFactory)WindowManager.getWindowFactory()).showError(revision);
            TablesWindow tablesWindow = (TablesWindow)WindowManager.getWindowById(8);
            if (tablesWindow != null)
            {
                tablesWindow.showMessageKey("_gamenotavailable");
            }
        }
        else
        {
            GameEvent event = new GameEvent();
            event.eventType = -4;
            event.players = infos;
            enqueueEvent(event);
        }
    }

    /**
     * A success queues a type -5 event, which closes window 101 when processed.
     */
    public static void onCreateTableResponse(Revision revision, Record info)
    {
        if (revision.number != 1)
        {
            WindowManager.refreshHud();
            GameWindowFactory.showErrorDialog(revision, "_errcreatetable", null);
        }
        else
        {
            GameEvent event = new GameEvent();
            event.eventType = -5;
            event.currentPlayer = info;
            enqueueEvent(event);
        }
    }

    /**
     * Window 109 is closed first. Error 30 opens the not-enough-money dialog for the table's
     * currency, and other errors go to showError. A success queues a type -9 event with now in
     * endTime and isPlayer in isSpectator.
     */
    public static void onStandUpResponse(Revision revision, Long tableId, Long now, Boolean isPlayer)
    {
        WindowManager.destroyWindow2(109, false);
        WindowManager.refreshHud();
        if (revision.number != 1)
        {
            if (revision.number == 30)
            {
                synchronized (Lock.getMonitor())
                {
                    Table table = getTableById(tableId.longValue());
                    boolean isRealMoney = "jm".equals(table.getCurrencyName());
                    showNotEnoughMoneyDialog(revision.hash, table, isRealMoney);
                }
            }
            else
            {
                ((GameWindowFactory)WindowManager.getWindowFactory()).showError(revision);
            }
        }
        else
        {
            GameEvent event = new GameEvent();
            event.eventType = -9;
            event.tableId = tableId;
            event.endTime = now;
            event.isSpectator = isPlayer;
            enqueueEvent(event);
        }
    }

    /**
     * The balance is total minus blocked funds in the chosen currency. For example, 500 total and
     * 120 blocked shows 380. One button with command 1 hands the currency flag and table to the
     * ConfirmListener.
     */
    public static void showNotEnoughMoneyDialog(String tag, Table table, boolean isRealMoney)
    {
        String buttonText = "_cshdsk";
        String buttonTitles[] = new String[]
        {
        buttonText
        };
        int[] buttonCommands = new int[]
        {
        1
        };
        String currencyName = isRealMoney ? "JagMoney" : "Chips";
        int balance = isRealMoney ? AppInfo.getTotalJm() - AppInfo.getBlockedJm() : AppInfo.getTotalChips() - AppInfo.getBlockedChips();
        String message = "_inaccount: " + balance + " " + currencyName + "\n" + tag + "\n\n" + "<b>" + "_refillaccount" + "</b>";
        ConfirmListener toggleToStoreListener = new ConfirmListener(isRealMoney, table);
        WindowManager.showOptionDialogDefault("_notenough " + currencyName, message, buttonTitles, buttonCommands, toggleToStoreListener, -1, -1, -14, 0);
    }

    /**
     * Goes straight to the table's queue as a type 30 event, bypassing this manager's queue.
     */
    public static void handleTableEventParam(Revision revision, Long tableId, Param stats)
    {
        if (revision.number != 1)
        {
            ((GameWindowFactory)WindowManager.getWindowFactory()).showError(revision);
        }
        else
        {
            GameEvent event = new GameEvent();
            event.eventType = 30;
            event.tableId = tableId;
            event.stats = stats;
            dispatchToTable(event);
        }
    }

    /**
     * Set this before requesting filters; handleFiltersResponse caches the reply under the key
     * current when the reply arrives.
     */
    public static void setFilterKey(int filterKey)
    {
        TableManager.filterKey = filterKey;
    }

    /**
     * The type -11 event is dispatched even after an error, with the revision attached, so the
     * table can react to either outcome.
     */
    public static void onLeaveTableResponse(Revision revision, Long tableId)
    {
        WindowManager.refreshHud();
        if (revision.number != 1)
        {
            ((GameWindowFactory)WindowManager.getWindowFactory()).showError(revision);
        }
        GameEvent event = new GameEvent();
        event.eventType = -11;
        event.tableId = tableId;
        event.rules = revision;
        dispatchToTable(event);
    }

    static void setQueueReady()
    {
        Table.logInfo("TM.setQueueReady: " + true);
        queueReady = true;
    }

    /**
     * Numbers 1 and 24 are both handled silently.
     */
    public static void onRequestError(Revision revision)
    {
        WindowManager.refreshHud();
        if (revision.number != 1 && revision.number != 24)
        {
            ((GameWindowFactory)WindowManager.getWindowFactory()).showError(revision);
        }
    }

    /**
     * Only errors refresh the HUD and show a dialog; a success does nothing.
     */
    public static void onSimpleError(Revision revision)
    {
        if (revision.number != 1)
        {
            WindowManager.refreshHud();
            ((GameWindowFactory)WindowManager.getWindowFactory()).showError(revision);
        }
    }

    public static void setTableVisible(Record tableInfo, boolean visible)
    {
        if (tableInfo != null)
        {
            openTable(tableInfo.timestamp, visible);
        }
    }

    /**
     * When visible is true, a sit-down is sent. Otherwise a table already open is made current and
     * its window shown, and an unknown table is joined with the configured suffix. The
     * TableCancelListener is only used by the join.
     */
    public static void openTable(Long hashCode, boolean visible)
    {
        TableCancelListener cl = new TableCancelListener(hashCode);
        if (visible)
        {
            GameServiceManager.sendSitDown(hashCode, (Integer)null, (Long)null);
        }
        else if (getTableById(hashCode.longValue()) != null) // already open here: its window, the player in her place
        {
            setCurrentGame(games.indexOf(getTableById(hashCode.longValue())));
            WindowManager.showWindowById(getCurrentTableWindowId(), true, 16, false);
        }
        else
        {
            GameServiceManager.sendJoinTable(hashCode, AppConfig.sendingSuffix, true, cl);
        }
    }

    /**
     * The check compares references, so only the same String object skips the write. Any other
     * value is stored as the new game type.
     */
    public static void setGameType(String gameType)
    {
        if (selectedGameType == gameType)
        {
            return;
        }
        selectedGameType = gameType;
        SettingsStore.setString(AppConstants.gameParamsKey, "1.0.0", "gametype", selectedGameType, true);
    }

    /**
     * Rejoins whatever storeOpenedTables saved; nothing happens when no list is pending.
     */
    static void restoreTables()
    {
        reenterStoredTables();
    }
}
