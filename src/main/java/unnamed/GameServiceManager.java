/*
 * Keeps one shared client for the game service: the send methods encode fields with ProtoWriter
 * and pass them to the MessageHandler under a numeric message id, and the callback methods take
 * responses and mostly hand them to TableManager. Sending depends on three flags. serviceAvailable
 * comes from service announcements, authenticated from the login listener, and authorized from the
 * game service's reply to the auth request, which is sent once the service is announced or the
 * user logs in. initialize() must run first so that INSTANCE gets network, auth and service
 * events, and connectionOpened() must run before any send because it is the only place that
 * creates the connection. Requests that expect a one-off answer bind a listener in the handlers
 * table. The matching callback removes it, and connectionClosed() rejects any that are still
 * pending.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Client of the Game Service. Sends and receives packets to/from Game Service
 */


public final class GameServiceManager implements Listener
{
    /**
     * Set from the game service auth reply (result number 1 means true) and cleared by onReset;
     * isActive needs it together with authenticated.
     */
    private boolean authorized = false;
    /**
     * Follows the login listener callbacks userAuthenticated and userNotAuthenticated.
     */
    private boolean authenticated = false;
    /**
     * Becomes true when service id 2 is announced, either singly or in the available list; only
     * serviceUnavailable sets it back to false.
     */
    private boolean serviceAvailable = false;
    /**
     * Last nonzero game id given to sendQuickGame, reused when a later call passes 0.
     */
    private static long gameId = 0;
    /**
     * The single instance, created eagerly; its monitor is also what isServiceActive waits on and
     * what the auth reply notifies.
     */
    private static GameServiceManager INSTANCE = new GameServiceManager();
    /**
     * Assigned only in connectionOpened, so every send path depends on a connection having opened
     * first.
     */
    private static MessageHandler connection;
    /**
     * Maps a listener interface Class to the one handler currently waiting for that kind of
     * answer; bindHandlerToOperation refuses a second handler for a class that is already present.
     */
    private Hashtable handlers = new Hashtable();
    /**
     * Taken from the current table's tableInfo.timestamp when the connection closes and left
     * unchanged if there is no current table.
     */
    private static Long userId;
    /**
     * Counter kept by other code through the increase/complete/has methods and reset to 0 on every
     * connection close.
     */
    private static int reconnectRequests;

    /**
     * Registers the singleton with NetworkManager for connection and service events and with
     * AuthenticateManager for login events; without this call no flag ever changes.
     */
    public static void initialize()
    {
        NetworkManager.addConnectionListener(INSTANCE);
        AuthenticateManager.addAuthListener(INSTANCE);
        NetworkManager.addServiceListener(INSTANCE);
    }

	public static Long getUserId()
	{
		return userId;
	}

    public static boolean hasReconnectRequests()
    {
        return reconnectRequests > 0 ? true : false;
    }

    /**
     * Logs the count before lowering it, so the logged value is the count held before this call.
     */
    public static void completeReconnectRequest()
    {
        Table.logInfo("CompleteReconnectRequest: " + reconnectRequests);
        --reconnectRequests;
    }




    public static void increaseReconnectRequests()
    {
        ++reconnectRequests;

        Table.logInfo("increaseReconnectRequests: " + reconnectRequests);
    }


    /**
     * Checks if user is loged in and authorized to work in game service.
     *
     * @return boolean
     */
    private static boolean isActive()
    {

        // Both the login and the game-service authorization are required; serviceAvailable alone
        // is not enough.
        boolean active = INSTANCE.authenticated && INSTANCE.authorized;

        return active;
    }

    /**
     * Gives an auth reply that is still in flight one chance to arrive: if not active, it blocks
     * the caller for up to 300 ms on INSTANCE. onInsertsAndReplaces can end the wait early with
     * notifyAll, and then the flags are checked again. An interrupt or other exception during the
     * wait is swallowed and only ends the wait.
     */
    private static boolean isServiceActive()
    {
        boolean ret = isActive();

        if (!ret)
        {
            Table.logInfo("GameServiceManager.isServiceActive() - waiting");

            try
            {
                synchronized (INSTANCE)
                {
                    INSTANCE.wait(300);
                }
            }
            catch (Exception e)
            {}

            ret = isActive();

            if (!ret)
                Table.logError("GameServiceManager.isServiceActive() - false!");
            else
                Table.logInfo("GameServiceManager.isServiceActive() - service became available");
        }

        return ret;
    }

    /**
     * Message 1 carries each requested service id as a repeated field 1; both callers request
     * service 6.
     */
    private static void sendAuthRequest(int[] services)
    {
        ProtoWriter writer = ProtoWriter.create();
        if (services != null)
        {
            for (int i = 0; i < services.length; i++)
                writer.writeInt(1, services[i]);
        }
        connection.send(1, writer.toByteArray());
    }

    public static void sendBuyIn(Long tableId, Long seatId)
    {
        // The sending window appears before the activity check, so it is shown even when nothing
        // ends up being sent.
        WindowManager.showSimpleWindow(AppConfig.sendingSuffix, null);

        if (isServiceActive())
        {
            ProtoWriter writer = ProtoWriter.create();
            if (tableId != null)
                writer.writeLong(1, tableId.longValue());
            if (seatId != null)
                writer.writeLong(2, seatId.longValue());
            connection.send(45, writer.toByteArray());
        }
    }


    /**
     * Returns true once the message is handed to the connection, not when the server confirms it;
     * returns false and prints "_gamenotavailable" when the service stays inactive after the wait.
     */
    public static boolean sendTablesListRequest(Integer gameId, Param[] param, Boolean reject)
    {
        Table.logInfo("tablesListRequest()");

        if (isServiceActive())
        {
            ProtoWriter writer = ProtoWriter.create();
            if (gameId != null)
                writer.writeInt(1, gameId);
            if (param != null)
            {
                for (int i = 0; i < param.length; i++)
                    writer.writeBytes(3, param[i].encode());
            }
            // Field 4 is always written as false; only field 5 depends on the caller.
            writer.writeBool(4, Boolean.FALSE);
            if (reject != null)
                writer.writeBool(5, reject);
            connection.send(9, writer.toByteArray());
            return true; // send should be successful
        }
		else
        {
			WindowManager.printMessage("_gamenotavailable");

			return false;
		}
    }

    private static Boolean toBoolean(boolean b)
    {
        return b ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * Send enter request
     *
     * @param tableId Long
     */
    public static void requestTable(Long tableId, EntryListener listener)
    {
        // Uses reject=true, so binding needs authenticated and authorized right now, with no wait.
        // If another EntryListener is still pending, this one is rejected and nothing is sent. The
        // answer arrives in onUpdate.
        if (INSTANCE.bindHandlerToOperation(EntryListener.class, listener, true))
        {
            ProtoWriter writer = ProtoWriter.create();
            if (tableId != null)
                writer.writeLong(1, tableId.longValue());
            // Fields 2 to 4 are fixed flags: false, true, true.
            writer.writeBool(2, toBoolean(false));
            writer.writeBool(3, toBoolean(true));
            writer.writeBool(4, toBoolean(true));
            connection.send(11, writer.toByteArray());
        }
    }

    public final void onUpdate(Revision result, Record table)
    {
        // Removing the handler before calling it frees the EntryListener slot, so the listener may
        // start a new requestTable from inside onEntry.
        EntryListener l = (EntryListener) removeOperationHandler(EntryListener.class);

        if (l != null)
            l.onEntry(result, table);
    }

    /**
     * Sends unsubscribe request.
     */
    public static void unsubscribeTableEvents()
    {
        Table.logInfo("tablesEventsUnsubscribe()");
        if (isServiceActive())
            connection.send(8, ProtoWriter.create().toByteArray());
    }

    /**
     * Sends no UI feedback; when inactive, the move is dropped silently after the wait.
     */
    public static void sendMove(Long tableId, byte[] move, Long seatId)
    {
        if (isServiceActive())
        {
            ProtoWriter writer = ProtoWriter.create();
            if (tableId != null)
                writer.writeLong(1, tableId.longValue());
            if (move != null)
                writer.writeBytes(2, move);
            if (seatId != null)
                writer.writeLong(3, seatId.longValue());
            connection.send(6, writer.toByteArray());
        }
    }

    public static void requestSpectatorList(Long tableId)
    {
        if (isServiceActive())
        {
            ProtoWriter writer = ProtoWriter.create();
            if (tableId != null)
                writer.writeLong(1, tableId.longValue());
            connection.send(27, writer.toByteArray());
        }
    }

    /**
     * On failure, refreshHud is called before the message, so the HUD no longer reflects the
     * sending window.
     */
    public static void sendTableFilters(Integer gameType, Param[] filters)
    {
        WindowManager.showSimpleWindow(AppConfig.sendingSuffix, null);
        if (isServiceActive())
        {
            ProtoWriter writer = ProtoWriter.create();
            if (gameType != null)
                writer.writeInt(1, gameType);
            if (filters != null)
            {
                for (int i = 0; i < filters.length; i++)
                    writer.writeBytes(2, filters[i].encode());
            }
            connection.send(31, writer.toByteArray());
        }
        else
        {
            WindowManager.refreshHud();
            WindowManager.printMessage("_gamenotavailable");
        }
    }

    public static void sendGameParams(Integer gameType, Bundle gameParams)
    {
        WindowManager.showSimpleWindow(AppConfig.sendingSuffix, null);
        if (isServiceActive())
        {
            ProtoWriter writer = ProtoWriter.create();
            if (gameType != null)
                writer.writeInt(1, gameType);
            if (gameParams != null)
                writer.writeBytes(2, gameParams.encode());
            connection.send(15, writer.toByteArray());
        }
    }

    /**
     * If a listener is given, the request is sent only when the listener could be bound.
     *
     * @param gameType Integer
     * @param l        RefreshListener
     */
    public static void request(Integer gameType)
    {
        request(gameType, null);
    }

    /**
     * With a listener, the RefreshListener binding needs the service to be active, and
     * onBatchMerge later calls refresh() on it. Without a listener, the same status request is
     * sent after the usual wait, and onBatchMerge stores the filters in TableManager instead.
     */
    public static void request(Integer gameType, RefreshListener l)
    {
        if (l != null)
        {
            if (INSTANCE.bindHandlerToOperation(RefreshListener.class, l, true))
            {
                connection.sendStatus(gameType);
            }
        }
        else
        {
            WindowManager.showSimpleWindow(AppConfig.sendingSuffix, null);
            if (isServiceActive())
            {
                connection.sendStatus(gameType);
            }
            else
            {
                WindowManager.refreshHud();
                WindowManager.printMessage("_gamenotavailable");
            }
        }
    }

    /**
     * Sends game parameters update.
     */
    public static void sendGameParamsUpdate(Integer gameType, Bundle gameParams)
    {
        WindowManager.showSimpleWindow(AppConfig.sendingSuffix, null);
        if (isServiceActive())
        {
            ProtoWriter writer = ProtoWriter.create();
            if (gameType != null)
                writer.writeInt(1, gameType);
            if (gameParams != null)
                writer.writeBytes(2, gameParams.encode());
            connection.send(13, writer.toByteArray());
        }
    }

    public static void sendGameInfo(Long tableId, Bundle gameInfo)
    {
        WindowManager.showSimpleWindow(AppConfig.sendingSuffix, null);
        if (isServiceActive())
        {
            ProtoWriter writer = ProtoWriter.create();
            if (tableId != null)
                writer.writeLong(1, tableId.longValue());
            if (gameInfo != null)
                writer.writeBytes(2, gameInfo.encode());
            connection.send(17, writer.toByteArray());
        }
    }

    /**
     * Takes the first filter whose name is "gametype" and records its type text as the selected
     * game type. It then opens the matching progress window, inactive so it shows progress only,
     * and sends message 57 with the game type and every filter.
     */
    public static void startMatchingTable(Integer gameType, Param[] filters)
    {
        if (isServiceActive())
        {
            Param matchingTableParam = null;

            for (int i = 0; i < filters.length; i++)
            {
                if (filters[i].name.equals("gametype"))
                {
                    matchingTableParam = filters[i];
                    break;
                }
            }

            if (matchingTableParam != null)
                TableManager.selectedGameType = matchingTableParam.type.text;

            Lock.hide();
            // The window keeps its own progress timer, and hiding it without result code 0 sends
            // sendTableLeave for game type 6.
            MatchingTableOperation s = new MatchingTableOperation("_matchingtable");
            s.model.setActive(false);
            WindowManager.registerWindow(s, null);
            WindowManager.showWindow(s, false, 0, true);

            ProtoWriter writer = ProtoWriter.create();
            if (gameType != null)
                writer.writeInt(1, gameType);
            if (filters != null)
            {
                for (int i = 0; i < filters.length; i++)
                    writer.writeBytes(2, filters[i].encode());
            }
            connection.send(57, writer.toByteArray());
        }
    }

    public static void sendSeatRequest(Integer gameType)
    {
        // Unlike most senders, this one shows the sending window only after the service is
        // confirmed active.
        if (isServiceActive())
        {
            WindowManager.showSimpleWindow(AppConfig.sendingSuffix, null);
            ProtoWriter writer = ProtoWriter.create();
            if (gameType != null)
                writer.writeInt(1, gameType);
            connection.send(55, writer.toByteArray());
        }
        else
        {
            WindowManager.refreshHud();
            WindowManager.printMessage("_gamenotavailable");
        }
    }

    /**
     * MatchingTableOperation.onHide uses this to leave matchmaking when the user cancels.
     */
    public static void sendTableLeave(Integer gameType)
    {
        if (isServiceActive())
        {
            ProtoWriter writer = ProtoWriter.create();
            if (gameType != null)
                writer.writeInt(1, gameType);
            connection.send(59, writer.toByteArray());
        }
    }

    /**
     * handler is passed only to the window, so with showWindow false it is ignored.
     */
    public static void sendJoinTable(Long tableId, String nickname, boolean showWindow, Listener handler)
    {
        if (showWindow)
        {
            WindowManager.showSimpleWindow(nickname, handler);
        }
        if (isServiceActive())
        {
            ProtoWriter writer = ProtoWriter.create();
            if (tableId != null)
                writer.writeLong(1, tableId.longValue());
            connection.send(19, writer.toByteArray());
        }
    }

    public static void sendGameCancel(Long tableId)
    {
        if (isServiceActive())
        {
            ProtoWriter writer = ProtoWriter.create();
            if (tableId != null)
                writer.writeLong(1, tableId.longValue());
            connection.send(21, writer.toByteArray());
        }
    }

    public static void sendSitDown(Long tableId, Integer gameType, Long seatId)
    {
        WindowManager.showSimpleWindow(AppConfig.sendingSuffix, null);
        if (isServiceActive())
        {
            ProtoWriter writer = ProtoWriter.create();
            if (tableId != null)
                writer.writeLong(1, tableId.longValue());
            if (gameType != null)
                writer.writeInt(2, gameType);
            if (seatId != null)
                writer.writeLong(3, seatId.longValue());
            connection.send(23, writer.toByteArray());
        }
    }

    public static void sendToggleActive(Long tableId, Integer gameType, Boolean sitOut)
    {
        if (isServiceActive())
        {
            ProtoWriter writer = ProtoWriter.create();
            if (tableId != null)
                writer.writeLong(1, tableId.longValue());
            if (gameType != null)
                writer.writeInt(2, gameType);
            if (sitOut != null)
                writer.writeBool(3, sitOut);
            connection.send(49, writer.toByteArray());
        }
    }

    public static void sendGameReady(Long tableId)
    {
        if (isServiceActive())
        {
            ProtoWriter writer = ProtoWriter.create();
            if (tableId != null)
                writer.writeLong(1, tableId.longValue());
            connection.send(25, writer.toByteArray());
        }
    }

    public static void sendGameLeave(Long tableId)
    {
        if (isServiceActive())
        {
            ProtoWriter writer = ProtoWriter.create();
            // Field 1 is always 1, and the table id goes in field 2.
            writer.writeInt(1, 1);
            if (tableId != null)
                writer.writeLong(2, tableId.longValue());
            connection.send(29, writer.toByteArray());
        }
    }


    /**
     * The old seat id is always written to field 3, even when 0, because it is a primitive. Field
     * 1 is never used.
     */
    public static void sendInvite(long oldSeatId, Long tableId)
    {
        if (isServiceActive())
        {
            Long oldSeat = new Long(oldSeatId);
            ProtoWriter writer = ProtoWriter.create();
            if (tableId != null)
                writer.writeLong(2, tableId.longValue());
            writer.writeLong(3, oldSeat.longValue());
            connection.send(39, writer.toByteArray());
        }
    }

    public static void sendInviteResponse(Integer gameType, Boolean ready, String description, boolean ui)
    {
        if (ui)
            WindowManager.showSimpleWindow(AppConfig.sendingSuffix, null);
        if (isServiceActive())
        {
            ProtoWriter writer = ProtoWriter.create();
            if (gameType != null)
                writer.writeInt(1, gameType);
            if (ready != null)
                writer.writeBool(2, ready);
            if (description != null)
                writer.writeString(3, description);
            connection.send(53, writer.toByteArray());
        }
    }

    public static void kickPlayer(Long userId, Long tableId)
    {
        GameShell.getLogger().debug("kick user request: " + userId + " " + tableId);
        WindowManager.showSimpleWindow(AppConfig.sendingSuffix, null);
        if (isServiceActive())
        {
            ProtoWriter writer = ProtoWriter.create();
            if (tableId != null)
                writer.writeLong(2, tableId.longValue());
            if (userId != null)
                writer.writeLong(3, userId.longValue());
            connection.send(41, writer.toByteArray());
        }
    }

    /**
     * Passes the login time where requestTableList expects a game id, with game type 6. The answer
     * reaches PlayedGamesListener through onSync.
     */
    public static void sendQuickJoin()
    {
        requestTableList(new PlayedGamesListener(), new Long(AppInfo.getLoginTime()), new Integer(6));
    }

    public static void submitName(Long userId, String nickname)
    {
        if (isServiceActive())
        {
            ProtoWriter writer = ProtoWriter.create();
            if (userId != null)
                writer.writeLong(1, userId.longValue());
            if (nickname != null)
                writer.writeString(2, nickname);
            connection.send(51, writer.toByteArray());
        }
    }

    public final void onRemoveOne(Revision result, Record table)
    {
        TableManager.onCreateTableResponse(result, table);
    }

    /**
     * This is the reply to the auth request: result number 1 authorizes and any other value
     * deauthorizes. TableManager receives the restored tables and seats. notifyAll then wakes any
     * thread parked in isServiceActive so it can recheck at once instead of waiting the full 300
     * ms.
     */
    public final void onInsertsAndReplaces(Revision result, int[] tables, int[] seats)
    {
        Table.logInfo("gameService auth response: result = " + result.number + " msg = " + result.hash);
        if (result.number == 1)
            authorized = true;
        else
            authorized = false;

        TableManager.onRestoreTablesResponse(result, tables, seats);

        synchronized (INSTANCE)
        {
            INSTANCE.notifyAll();
        }
    }

    /**
     * After leaving all tables the client is unauthorized, so senders fail until a new auth reply
     * arrives.
     */
    public final void onReset(Revision result)
    {
        TableManager.leaveAllTables(result);
        authorized = false;
    }

    public final void onCounter(Revision result, Long tableId)
    {
        TableManager.handleTableEvent(result, tableId);
    }

    public final void onDelete(Revision result, Long tableId)
    {
        TableManager.onLeaveSpectatorResponse(result, tableId);
    }

    public final void onQuery(Revision result, Long tableId, Integer seat, Boolean state)
    {
        TableManager.onSitDownSpectatorResponse(result, tableId, seat, state);
    }

    public final void onQueryExtended(Revision result, Long tableId, Integer seat, Boolean state, Boolean confirmed)
    {
        TableManager.onChangeSitOutResponse(result, tableId, seat, state, confirmed);
    }

    public final void onCancel(Revision result, Long tableId)
    {
        TableManager.removeBuyInRequest(result, tableId);
    }

    public final void onMove(Revision result, Record table, Snapshot snapshot)
    {
        TableManager.enterTable(result, table, snapshot);
    }

    public final void onClose(Revision result)
    {
        TableManager.onRequestError(result);
    }

    public final void onBatchReplace(Catalog[] catalogs, Revision result)
    {
        // The last argument tells TableManager which filter reply this is: 1 here, 2 in onList, 3
        // in onBulkUpdate.
        TableManager.handleFiltersResponse(catalogs, result, 1);
    }

    public final void onTimestamp(Revision result, Long tableId)
    {
        TableManager.handleMoveError(tableId, result);
    }

    public final void onList(Revision result, Catalog[] catalogs)
    {
        TableManager.handleFiltersResponse(catalogs, result, 2);
    }

    public final void onRename(Revision result, Record table)
    {
        TableManager.onProfileUpdated(result, table);
    }

    /**
     * Steps on close: unregister the dead handler, save the user id from the current table, and
     * zero the reconnect count. Each pending handler is then removed and told
     * onOperationRejected(cls, true), so no listener waits forever for an answer that cannot come.
     * The nested synchronized on the same monitor is reentrant and does not deadlock.
     */
    public final void connectionClosed()
    {
        NetworkManager.removeMessageHandler2(connection);
        final Table table = TableManager.getCurrentTable();
        if (table != null && table.tableInfo != null)
            userId = table.tableInfo.timestamp;
        reconnectRequests = 0;

        synchronized (Lock.getMonitor())
        {
            for (Enumeration keys = handlers.keys(); keys.hasMoreElements();)
            {
                Class opCl = (Class) keys.nextElement();

                synchronized (Lock.getMonitor())
                {
                    if (isHandlerRegistered(opCl))
                    {
                        Listener opHandler = (Listener) handlers.remove(opCl);
                        if (opHandler != null)
                            opHandler.onOperationRejected(opCl, true);
                    }
                }
            }
        }
    }

    /**
     * Connection just opened. Registers the game service message handler.
     */

    public final void connectionOpened()
    {
        // A new MessageHandler is built on each open and registered under id 2, the same id used
        // for the game service in serviceAvailable.
        connection = new MessageHandler(NetworkManager.getMessageRouter(), this);
        NetworkManager.addMessageHandler(2, connection);
    }

    /**
     * The auth request goes out here only if the service is already known to be available.
     * Otherwise serviceAvailable sends it when service 2 appears, so either order of events leads
     * to exactly one attempt after both are known.
     */
    public final void userAuthenticated()
    {
        authenticated = true;
        //send req immediately
        if (serviceAvailable)
        {
            Table.logInfo("sending auth request in game service ");
            int[] services ={6};
            sendAuthRequest(services);
        }
        else
            Table.logError("Game Service is not available - can't send autorization");
    }

    public final void userNotAuthenticated(int reason)
    {
        Table.logInfo("game service: user not autentificated ");
        authenticated = false;
    }

    public final void onEvent(Revision result, Long tableId, Param param)
    {
        TableManager.handleTableEventParam(result, tableId, param);
    }

    /**
     * Sends the auth request as soon as service 2 appears, even before login; a reply then sets
     * authorized, but isActive still needs authenticated.
     */
    public final void serviceAvailable(int serviceId)
    {
        if (serviceId == 2)
        {
            Table.logInfo("Game Service becomes available");
            serviceAvailable = true;
            int[] services ={6};
            sendAuthRequest(services);
        }
    }

    public final void serviceUnavailable(int serviceId)
    {
        if (serviceId == 2)
        {
            Table.logInfo("Game Service becomes unavailable");
            serviceAvailable = false;
        }
    }

    /**
     * Only sets the flag to true; a list without service 2 leaves the earlier value in place.
     */
    public final void availableServicesList(int[] services)
    {
        for (int i = 0; i < services.length; i++)
        {
            Table.logInfo("availableServicesList - " + services[i]);
            if (services[i] == 2)
            {
                serviceAvailable = true;
                break;
            }
        }
    }

    public final void onSetLimit(Revision result, Long tableId)
    {
        TableManager.onLeaveTableResponse(result, tableId);
    }

    public final void onDisconnect(Revision result)
    {
        TableManager.onKickResponse(result);
    }

    public final void onBulkUpdate(Revision result, Catalog[] catalogs)
    {
        TableManager.handleFiltersResponse(catalogs, result, 3);
    }

    /**
     * With lastGameId 0 the stored id is reused. For example, sendQuickGame(42, n) and then
     * sendQuickGame(0, n) both request game 42, while before any nonzero call the request carries
     * 0.
     */
    public static void sendQuickGame(long lastGameId, String nick)
    {
        if (lastGameId != 0)
            gameId = lastGameId;
        requestTableList(new PlayerTablesListener(nick), new Long(gameId), new Integer(6));
    }

    /**
     * Display error message to user.
     */
    public static void handleError(Revision p)
    {
        if (p.hash != null)
            WindowManager.printMessage(p.hash);
    }

    /**
     * Uses reject=false, so binding needs only a live client connection and service availability,
     * not authorization. The boolean result is ignored, and removeFastOperationHandler clears the
     * binding.
     */
    public static void addListener(ActionListener2 handler)
    {
        INSTANCE.bindHandlerToOperation(ActionListener2.class, handler, false);
    }

    public final void removeFastOperationHandler()
    {
        removeOperationHandler(ActionListener2.class);
    }

    public static void addListener(ItemsListener l)
    {
        // Message 77 always asks for game type 6; the answer comes in onIndexList, which unbinds
        // the listener.
        if (INSTANCE.bindHandlerToOperation(ItemsListener.class, l, false))
        {
            ProtoWriter writer = ProtoWriter.create();
            writer.writeInt(1, new Integer(6));
            connection.send(77, writer.toByteArray());
        }
    }

    public final void onIndexList(Meta[] metas)
    {
        ItemsListener l = (ItemsListener) removeOperationHandler(ItemsListener.class);

        if (l != null)
            l.onItems(metas);
    }

    /**
     * The handler must implement opCl, otherwise only an error is logged and false is returned
     * without any callback. With reject=true, binding needs isActive(), checked at once with no
     * wait. With reject=false, it needs ClientConnectionManager.isConnected() and
     * serviceAvailable. In both cases no handler for opCl may already be bound. A refused handler
     * gets onOperationRejected(opCl, false), which connectionClosed tells apart by passing true.
     */
    private boolean bindHandlerToOperation(Class opCl, Listener opHandler, boolean reject)
    {
        synchronized (Lock.getMonitor())
        {
            if (opCl.isAssignableFrom(opHandler.getClass()))
            {
                if (((reject && isActive()) || ((!reject) && (ClientConnectionManager.isConnected() && serviceAvailable)))
                    && !isHandlerRegistered(opCl))
                {
                    handlers.put(opCl, opHandler);
                    opHandler.onOperationBound(opCl);
                    return true;
                }
                opHandler.onOperationRejected(opCl, false);
            }
            else
            {
                GameShell.getLogger().error("Operation handler is not instance of the operation class (opCl=" + opCl
                    + " opHandlerClass=" + opHandler.getClass());
            }
        }
        return false;
    }

    /**
     * Returns null when nothing is bound, which is why every callback checks the listener for null
     * before using it.
     */
    private Listener removeOperationHandler(Class opCl)
    {
        synchronized (Lock.getMonitor())
        {
            Listener opHandler = (Listener) handlers.remove(opCl);
            return opHandler;
        }
    }

    /**
     * Takes no lock itself, so its callers hold the Lock monitor to keep the check and the put or
     * remove together.
     */
    private boolean isHandlerRegistered(Class opCl)
    {
        return handlers.containsKey(opCl);
    }

    public final void onBatchLoad(Revision result, Record[] tables)
    {
        Table.logInfo("TableListResponse");
        TableManager.onGameNotAvailable(result, tables);
    }

    public final void onSegments(Revision result, Meta[] metas, Long tableId)
    {
        TableManager.updateSeats(result, metas, tableId);
    }

    public final void onCapacity(Revision result, int mode)
    {
        TableManager.onInvitationModeResponse(result, mode);
    }

    public final void onExpire(Revision result, Long tableId)
    {
        new Integer((int) tableId.longValue());

        TableManager.onKickResponse(result);
    }

    public final void onBatchMerge(Catalog[] catalogs, Revision result)
    {
        // A pending RefreshListener takes this reply in place of the default path, so the filters
        // are not stored in that case.
        RefreshListener l = (RefreshListener) removeOperationHandler(RefreshListener.class);

        if (l != null)
        {
            l.refresh();
        }
        else
        {
            TableManager.storeTableFilters(result, catalogs, new Integer(1));
        }
    }

    public final void onStatusQuery(Revision result, Long tableId, Long seatId, Boolean state)
    {
        TableManager.onStandUpResponse(result, tableId, seatId, state);
    }

    /**
     * Message 67 with the game id in field 1 and the game type in field 2. It is sent only if the
     * ListSelectionListener could be bound, and onSync delivers the answer and unbinds it.
     */
    private static void requestTableList(ListSelectionListener l, Long gameId, Integer gameType)
    {
        if (INSTANCE.bindHandlerToOperation(ListSelectionListener.class, l, true))
        {
            ProtoWriter writer = ProtoWriter.create();
            if (gameId != null)
                writer.writeLong(1, gameId.longValue());
            if (gameType != null)
                writer.writeInt(2, gameType);
            connection.send(67, writer.toByteArray());
        }
    }

    public final void onSync(Revision result, Record[] tables, Long tableId)
    {
        ListSelectionListener l = (ListSelectionListener) removeOperationHandler(ListSelectionListener.class);

        if (l != null)
            l.onSelect(result, tables, tableId);
    }

    public final void onFullState(int broadcastType, Long userId, String userName, Integer gameType, Long gameId, Record table,
                        Snapshot snapshot, Schema[] schemas, Meta userMeta, Integer seatId, String ratingModel, int rating, byte[] gameData,
                        Long buyIn, Param param, Long callbackTime, Long callbackId, Integer intArg1, Integer intArg2)
    {
        TableManager.handleBroadcast(broadcastType, userId, userName, gameType, gameId, table, snapshot, schemas, userMeta, seatId, ratingModel,
            rating, gameData, buyIn, param, callbackTime, callbackId, intArg1);
    }
}
