package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class is working with messages and presences.<br>
 * <br>IMService can handle IQ responses:
 * <ul>
 * <li>on room info query response;</li>
 * <li>on list of hosted rooms.</li>
 * </ul><br>
 * <br>IMService can create/store chats and process messages in them:
 * <ul>
 * <li>receiving and sending messages;</li>
 * <li>creating new chat rooms.</li>
 * </ul><br>
 * <br>IMService can work with contact list and bookmarks: add/remove contact/bookmark,
 * processing contact(or bookmark) presences and processing roster(or bookmarks) list updates.
 * <br><br>IMService can work with subscriptions:
 * <ul>
 * <li>subscribing to roster;</li>
 * <li>processing subscription receiving;</li>
 * <li>accept/reject subscriptions.</li>
 * </ul>
 */
public final class IMService implements Listener {

    /**
     * Shared marker for fake roster entries. isFakeRosterEntry compares against this exact
     * instance, so it must not be swapped for another empty array.
     */
    private static final String[] EMPTY_ARRAY = new String[0];

    private static IMService instance = null;
    private MessageCodec codec;
    private RosterWindow rosterListener = null;
    private Hashtable roster = new Hashtable();
    private Hashtable presences = new Hashtable();
    private Hashtable chatsByJid = new Hashtable();
    private Hashtable chatsByThread = new Hashtable();
    private Hashtable bookmarks = new Hashtable();
    private String serviceName = "";

    /**
     * Thread ids are this random prefix followed by threadCounter, for example prefix + "0", then
     * prefix + "1". The prefix is chosen once per run.
     */
    private static String threadPrefix = Strings.randomString();
    private static int threadCounter = 0;

    private Listener hostedRoomsCallback = null;
    private Listener roomInfoCallback = null;

    /**
     * Shared by all static helpers, and derived from connected and serviceAuthorized in
     * updateServiceState.
     */
    private static boolean isServiceActive = false;
    private boolean connected = false;
    private boolean serviceAuthorized = false;
    private static ObjectList allChats = new ObjectList();

    private static String[] systemSenders = {"admin", "server"};

    private static ActiveChatsTracker chatsTracker = new ActiveChatsTracker();

    private boolean isServiceAvailable = false;
    private ObjectList ignoreList = null;

    /**
     * returns the room of the current table.
     *
     * @return room of the current table.
     */
    public static Room getTableRoom() {
        // Null when no table is current.
        return getOrCreateRoom(TableManager.getCurrentTable());
    }

    /**
     * removes the room of the chat, if the chat is a game chat.
     *
     * @param chat chat to remove.
     */
    public static void destroyGameRoom(ChatSession chat) {
        // Only game rooms are removed; private chats and other rooms stay registered.
        if (chat != null && chat.isRoom() && ((Room) chat).gameChat) {
            removeRoom(chat.jid);
        }
    }

    /**
     * returns the game room of the specified table. If the room doesn't
     * exist yet, it will be created.
     *
     * @param table table.
     * @return game room or <code>null</code>, if table is <code>null</code>.
     */
    public static Room getOrCreateRoom(Table table) {
        synchronized (Lock.getMonitor()) {
            Room room = null;
            if (table != null) {
                String jid = null;
                if (table.tableInfo != null) {
                    jid = table.tableInfo.timestamp + "@conference." + instance.serviceName;
                }
                if ((room = findRoom(jid)) == null) {
                    room = new Room(jid, true);
                    registerChat(room, jid, null);
                }
            }
            return room;
        }
    }

    private static void registerChat(ChatSession chat, String jid, String threadId) {
        synchronized (Lock.getMonitor()) {
            if (chat != null) {
                // Evicts whatever chat is already stored under this bare jid, with its thread ids
                // and tracker registration, before the new chat is stored. So each bare jid maps
                // to at most one chat, and a re-registered room replaces the old object
                // everywhere.
                removeRoom(jid);
                if (!allChats.contains(chat)) {
                    allChats.addElement(chat);
                }
                chat.addStateListener(chatsTracker);
                chatsTracker.addChat(chat);
                if (jid != null) {
                    // Chats are keyed by lowercased bare jid; every lookup must normalise the same
                    // way (see getChat).
                    instance.chatsByJid.put(stripResource(jid).toLowerCase(), chat);
                }
                if (threadId != null) {
                    instance.chatsByThread.put(threadId, chat);
                }
            }
        }
    }

    private static void removeRoom(String jid) {
        synchronized (Lock.getMonitor()) {
            String key = stripResource(jid).toLowerCase();
            ChatSession chat = (ChatSession) instance.chatsByJid.get(key);
            if (chat != null) {
                logInfo("removing room: " + jid + ' ' + chat);
                allChats.removeElement(chat);
                chat.removeStateListener(chatsTracker);
                chatsTracker.removeChat(chat);
                instance.chatsByJid.remove(key);
                // Drops every thread id pointing at the removed chat, so getChat cannot return it
                // by thread.
                Enumeration keys = instance.chatsByThread.keys();
                while (keys.hasMoreElements()) {
                    String threadId = (String) keys.nextElement();
                    if ((ChatSession) instance.chatsByThread.get(threadId) == chat) {
                        instance.chatsByThread.remove(threadId);
                    }
                }
            }
        }
    }

    /**
     * private constructor
     */
    private IMService() {
        NetworkManager.addConnectionListener(this);
        NetworkManager.addServiceListener(this);
    }

    /**
     * initializes IMService
     */
    public static void initialize() {
        if (instance == null) {
            instance = new IMService();
        }
        AuthenticateManager.addAuthListener(instance);
    }

    /**
     * sets listener for this service.
     *
     * @param rw listener.
     */
    protected static void setListener(RosterWindow rw) {
        instance.rosterListener = rw;
    }

    private MethodInfo getRosterItem(String owner) {
        return (MethodInfo) roster.get(stripResource(owner).toLowerCase());
    }

    /**
     * updates/creates user's presence and notifies listeners about changes.
     */
    private ContactResources updatePresence(String owner, String desc, int method, int caps) {
        // Presences are keyed by lowercased bare jid, so all resources of one contact share one
        // entry. The full jid is passed on for resource tracking.
        ContactResources presence = getPresence(owner);
        if (presence == null) {
            presence = new ContactResources(owner);
            presences.put(stripResource(owner).toLowerCase(), presence);
        }
        boolean modeChange = false;
        switch (method) {
            case 1:
                modeChange = presence.setResourceAvailable(true, owner);
                break;
            case 2:
                modeChange = presence.setResourceAvailable(false, owner);
                break;
            case 3:
                presence.setAuthorized(true, desc);
                break;
            case 4:
                break;
            case 5:
                presence.setAuthorized(false, null);
                break;
            case 6:
                instance.codec.sendRecord(null, stripResource(presence.jid), null, 0, 5, null, null, null);
                break;
            case 7:
                IMService.logError("Presence type error");
                break;
        }
        // A caps of 0 leaves the stored value as it was.
        if (presence.presence != caps && caps != 0) {
            presence.presence = caps;
        }
        // Listeners are always notified; modeChange is true only when setResourceAvailable
        // reported a change.
        presence.notifyPresenceChanged(modeChange);
        return presence;
    }

    /**
     * processes received presence. Reaction of processing is
     * updating or creating specified user/room presence and
     * removing room, if there is it's self-presence of type
     * 2 (this means, that self was exited from the room).
     * @param owner presence owner.
     * @param presenceTarget presence recipient.
     * @param probeTarget presence status.
     * @param caps presence priority.
     * @param method presence type.
     * @param error error, if any.
     * @param desc status text.
     * @param segment room participant info, if this is a room presence.
     */
    public final void handlePresence(String owner, String presenceTarget, String probeTarget, int caps, int method, Descriptor2 error, String desc, SegmentInfo segment) {
        checkNotAuthorized(error);
        if (error == null && owner != null) {
            if (segment != null) {
                Room room = findRoom(owner);
                if (room != null) {
                    // The user's own occupant presence carries the login time as its resource
                    // (isInRoom builds the same jid), so only that presence changes the room's
                    // joined and role state.
                    if (getRoomId(owner) == AppInfo.getLoginTime()) {
                        // Elevated means any role other than 1 and 2; onRoleChanged fires only
                        // when the value actually changes.
                        boolean elevated = segment.role != 2 && segment.role != 1;
                        boolean roleChanged = room.elevatedRole != elevated;
                        room.elevatedRole = elevated;
                        if (roleChanged) {
                            room.onRoleChanged();
                        }
                        // Role 1 on the own presence marks the room as left; any other role marks
                        // it joined and clears a pending invitation.
                        if (segment.role == 1) {
                            room.setJoined(false);
                            Table.logInfo("user left from the room: " + room.jid);
                        } else {
                            Table.logInfo("user joined to the room: " + room.jid + " (role=" + segment.role + ')');
                            room.setInvitationPending(false);
                            room.setJoined(true);
                        }
                    }
                    // Listeners are called before participants is updated, so during the callback
                    // the map still holds the previous entry for this occupant.
                    for (int i = 0; i < room.listeners.size(); i++) {
                        ((ChatScreen) room.listeners.elementAt(i)).participantPresence(owner, segment);
                    }
                    String participantKey = owner.toLowerCase();
                    // Falls back to the presence text, changing the caller's segment object.
                    if (segment.statusText == null) {
                        segment.statusText = desc;
                    }
                    // Net effect: role 1 removes the participant; any other role stores or
                    // replaces it under the lowercased full occupant jid.
                    room.participants.put(participantKey, segment);
                    if (segment.role == 1) {
                        room.participants.remove(participantKey);
                    }
                    long roomId = getRoomId(owner);
                    if (rosterListener != null && roomId == AppInfo.getLoginTime()) {
                        // Only the user's own occupant presence reaches the presence table, and
                        // only while a roster window is attached.
                        updatePresence(owner, desc, method, caps);
                    }
                    // A method 2 presence from the bare room jid, with no resource, removes the
                    // room from all maps.
                    if (method == 2 && getResource(owner).length() == 0) {
                        System.out.println(">>>DESTROYING ROOM");
                        removeRoom(owner);
                    }
                }
                // Presences for rooms that are not registered are dropped without logging.
                return;
            }
            updatePresence(owner, desc, method, caps);
            return;
        }
        // Reached when there is an error or no owner.
        logError("Wrong presence!"
                + "\nfrom: " + owner
                + "\nto: " + presenceTarget
                + "\nstatus: " + GraphicsUtil.quote(probeTarget)
                + "\ntype: " + method
                + "\nerror:" + describeError(error));
    }

    private void updateRosterItem(MethodInfo methodInfo, boolean nameIsSet) {
        MethodInfo previousMethodInfo = getRosterItem(methodInfo.owner);
        // With nameIsSet a null name is kept, which addFakeRosterEntry relies on. Otherwise a
        // missing name defaults to the local part of the jid.
        if (methodInfo.name == null && !nameIsSet) {
            methodInfo.name = IMService.getLocalPart(methodInfo.owner);
        }
        // An existing item is updated in place and the incoming object is discarded, so references
        // to the stored item stay current.
        if (previousMethodInfo != null) {
            if (!Objects.equal(previousMethodInfo.name, methodInfo.name)) {
                previousMethodInfo.name = methodInfo.name;
                // Only an existing chat with this contact is renamed; none is created.
                ChatSession chat = getChat(previousMethodInfo.owner, (String) null);
                if (chat != null) {
                    chat.setName(previousMethodInfo.name);
                }
            }
            previousMethodInfo.flags = methodInfo.flags;
            previousMethodInfo.index = methodInfo.index;
            previousMethodInfo.paramTypes = methodInfo.paramTypes;
        } else {
            roster.put(stripResource(methodInfo.owner).toLowerCase(), methodInfo);
        }
    }

    private static String subscriptionTypeName(int subscriptionType) {
        if (subscriptionType == 2) {
            return "TO";
        }
        if (subscriptionType == 3) {
            return "FROM";
        }
        if (subscriptionType == 1) {
            return "NONE";
        }
        if (subscriptionType == 4) {
            return "BOTH";
        }
        if (subscriptionType == 5) {
            return "REMOVE";
        }
        return "UNKNOWN(" + subscriptionType + ")";
    }

    private static String subscriptionAskName(int subscriptionAsk) {
        if (subscriptionAsk == 1) {
            return "SUBSCRIBE";
        }
        if (subscriptionAsk == 2) {
            return "UNSUBSCRIBE";
        }
        return "UNKNOWN(" + subscriptionAsk + ")";
    }

    private static void showRosterDialog(String type, String message, MethodInfo methodInfo) {
        String name = methodInfo.name != null ? methodInfo.name : IMService.getLocalPart(methodInfo.owner);
        WindowManager.showMessageDialog((type == null) ? "_info" : type, Strings.formatArgs(message,
                new String[]{name}), null);
    }

    private static boolean isFakeRosterEntry(MethodInfo methodInfo) {
        // Fake entries are recognised by reference identity with EMPTY_ARRAY, not by being empty.
        // Only items built with this very constant count; a server item with its own zero-length
        // array does not.
        if (methodInfo != null && methodInfo.paramTypes == EMPTY_ARRAY) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * This method processes roster's list update response and passes
     * the result to the listener.
     * @param suppressFlag kind of the roster operation: get, add,
     *  update or remove.
     * @param methods roster items.
     * @param error error, if any.
     */
    public final void handleRosterResult(int suppressFlag, MethodInfo[] methods, Descriptor2 error) {
        checkNotAuthorized(error);

        // While the service is inactive the result is dropped entirely, and the roster listener is
        // not told.
        if (!isServiceActive) {
            return;
        }
        if (error == null) {
            for (int i = 0; i < methods.length; i++) {
                if (methods[i].name == null) {
                    methods[i].name = IMService.getLocalPart(methods[i].owner);
                }
            }
            // After the loop above no name is null, since getLocalPart returns an empty string
            // rather than null, so this test in effect only requires a non-empty list.
            if (methods.length > 0 && methods[0].name != null) {
                if (suppressFlag == 2) {
                    IMService.sendRemoveContact(methods[0].owner);
                } else if (suppressFlag == 4) {
                    // Runs before the removal in the switch below, which deletes the roster item;
                    // the removed-user dialog depends on the old flags still being there.
                    MethodInfo old = getRosterItem(methods[0].owner);
                    if (!isFakeRosterEntry(methods[0])) {
                        if (old != null && (old.flags == 4 || old.flags == 2)) {
                            showRosterDialog(null, "_removedusertext", methods[0]);
                        }
                    }
                }
            }
            switch (suppressFlag) {
                case 1:
                    // Items absent from this list are not removed from the local roster; they are
                    // only added or updated.
                    for (int i = 0; i < methods.length; i++) {
                        updateRosterItem(methods[i], false);
                    }
                    // announce own presence once the roster is known
                    codec.sendRecord(null, null, null, 0, 1, null, null, null);
                    break;
                case 2:
                case 3:
                case 4:

                    MethodInfo ri = methods[0];
                    if (suppressFlag == 4) {
                        IMService.removeRosterItem(ri.owner);
                    } else if (suppressFlag == 2 || suppressFlag == 3) {
                        // The old values must be read before updateRosterItem below, because that
                        // call overwrites the stored item in place and the comparisons would then
                        // see no change.
                        MethodInfo old = getRosterItem(ri.owner);
                        // A contact not yet in the roster counts as flags 0 and index 0, so any
                        // non-zero incoming value is reported as a change.
                        int oldFlags = (old == null) ? 0 : old.flags;
                        int oldIndex = (old == null) ? 0 : old.index;
                        boolean flagsChanged = (oldFlags != ri.flags);
                        boolean indexChanged = (oldIndex != ri.index);
                        if (flagsChanged) {
                            if (oldFlags != 4 && ri.flags == 3) {
                                IMService.sendRemoveContact(ri.owner);
                            }
                            if (oldFlags != 4 && ri.flags == 2) {
                                showRosterDialog("_authdialogcaption", "_authgrantedtext", ri);
                            }
                            if (oldFlags == 3 && ri.flags == 4) {
                                showRosterDialog("_authdialogcaption", "_authbecamefriends", ri);
                            }
                            if ((oldFlags == 4 || oldFlags == 2) && ri.flags == 1) {
                                showRosterDialog("_authdialogcaption", "_authnotfriendanymore", ri);
                            }
                            logInfo("SubscriptionType of " + GraphicsUtil.quote(ri.name)
                                    + " changed from " + GraphicsUtil.quote(subscriptionTypeName(oldFlags))
                                    + " to " + GraphicsUtil.quote(subscriptionTypeName(ri.flags)));
                        }
                        if (indexChanged) {
                            // The sent-request alert needs both index 1 and flags 1 on the new
                            // item.
                            if (ri.index == 1 && ri.flags == 1) {
                                Popups.showAlert(
                                        Strings.formatArgs("_friendshiprequestsent", new String[]{ri.name}),
                                        false);
                            }
                            logInfo("SubscriptionAsk of " + GraphicsUtil.quote(ri.name)
                                    + " changed from " + GraphicsUtil.quote(subscriptionAskName(oldIndex))
                                    + " to " + GraphicsUtil.quote(subscriptionAskName(ri.index)));
                        }
                        updateRosterItem(ri, false);
                    }
                    break;
            }
        } else {
            logError("Roster query error: " + describeError(error));
        }
        // The listener is notified on errors too, and receives the items with the names filled in
        // above.
        if (rosterListener != null) {
            rosterListener.onRosterUpdate(suppressFlag, methods, error);
        }
    }

    private static void removeRosterItem(String owner) {
        MethodInfo ri = (MethodInfo) instance.roster.remove(stripResource(owner).toLowerCase());
        instance.presences.remove(stripResource(owner).toLowerCase());

        // Only fake entries are announced here. Server entries reach the listener through
        // handleRosterResult.
        if (isFakeRosterEntry(ri)) {
            if (instance.rosterListener != null) {
                instance.rosterListener.onRosterUpdate(4,
                        new MethodInfo[]{ri}, null);
            }
        }
    }

    /**
     * returns chat by thread id or by jid. The thread id is looked up first.
     * If nothing has been found, returns <code>null</code>.
     *
     * @param roomId jid of the chat.
     * @param th thread id of the chat.
     * @return found chat or <code>null</code>, if chat hasn't been found.
     */
    public static ChatSession getChat(String roomId, String th) {
        synchronized (Lock.getMonitor()) {
            ChatSession chat = null;
            // The thread id wins over the jid, so a message in a known thread reaches its chat
            // even if the jid differs.
            if (th != null) {
                chat = (ChatSession) instance.chatsByThread.get(th);
            }
            if (chat == null && roomId != null) {
                chat = (ChatSession) instance.chatsByJid.get(stripResource(roomId)
                        .toLowerCase());
            }
            return chat;
        }
    }

    /**
     * Return {@link Room room} by room jid. If room with jid
     * equal to <code>roomId</code> is not exists, <code>null</code> will
     * be returned.
     * @param roomId room jid.
     * @return room by specified room jid or <code>null</code>, if
     *  room hasn't been found or found chat is not a chat room.
     */
    public static Room findRoom(String roomId) {
        ChatSession chat = getChat(roomId, null);
        if (chat != null && chat.isRoom()) {
            return (Room) chat;
        }
        return null;
    }

    /**
     * Creates and registers a new chat.
     * @param roomId jid of the chat partner.
     * @param name displayed chat name, used if the partner is not in roster.
     * @param msgToId thread id; generated if <code>null</code>.
     * @return created chat, or the existing one.
     */
    protected static ChatSession createChat(String roomId, String name,
                                            String msgToId) {
        synchronized (Lock.getMonitor()) {
            ChatSession chat = getChat(roomId, msgToId);
            if (chat != null) {
                System.out.println(">>>IMService.createChat() WTF???");
            } else {
                String bareJid = stripResource(roomId);
                // A roster name takes precedence over the name passed in.
                MethodInfo ri = instance.getRosterItem(roomId);
                if (ri != null) {
                    name = ri.name;
                }
                if (msgToId == null) {
                    // Incremented under the shared monitor, so chats created from different
                    // threads cannot get the same thread id.
                    msgToId = threadPrefix + (threadCounter++);
                }
                chat = new ChatSession(bareJid, name, msgToId);
                registerChat(chat, bareJid, msgToId);
            }
            return chat;
        }
    }

    private static Room createRoom(String jid) {
        synchronized (Lock.getMonitor()) {
            Room room = null;
            room = findRoom(jid);
            if (room != null) {
                System.out.println(">>>IMService.createRoom() WTF???");
            } else {
                jid = stripResource(jid);
                room = new Room(jid);
                registerChat(room, jid, null);
            }
            return room;
        }
    }

    private static void showSubjectInfo(String subject, String body) {
        String s = "";
        if (subject != null) {
            s = "_subj:" + GraphicsUtil.quote(subject) + "\n\n";
        }
        if (body != null) {
            s += body;
        }
        if (s.length() > 0) {
            WindowManager.showMessageDialog(
                    "_info",
                    s, null);
        }
    }

    /**
     * This method receives and shows (if text of message exists)
     * any received message.
     *
     * @param from sender jid.
     * @param method thread id.
     * @param desc subject.
     * @param user message body.
     * @param caps message type.
     * @param error error, if any.
     * @param version message version info.
     * @param invite roster item exchange entries.
     * @param th sender nick.
     */
    public final void handleMessage(String from, String method, String desc, String user, int caps, Descriptor2 error, VersionInfo version, TypeInfo[] invite, String th) {
        checkNotAuthorized(error);

        if (error == null) {
            // A message with item-exchange entries is handled only through prompts, and its body
            // is not shown in a chat. Kind 1 prompts only for contacts not in the roster; kinds 2
            // and 3 prompt only for contacts already in it.
            if (invite.length > 0) {
                for (int i = 0; i < invite.length; i++) {
                    TypeInfo inf = invite[i];
                    MethodInfo roster = getRosterItem(inf.descriptor);
                    switch (inf.kind) {
                        case 1:
                            if (roster == null) {
                                showRoomItemPrompt(user, inf);
                            }
                            break;
                        case 2:
                        case 3:
                            if (roster != null) {
                                showRoomItemPrompt(user, inf);
                            }
                            break;
                    }
                }
                return;
            }
            // Messages from the service domain itself are shown as an info dialog, not in a chat.
            if (from.equalsIgnoreCase(serviceName)) {
                showSubjectInfo(desc, user);
                return;
            }
            boolean handled = false;
            if (caps == 4) {
                // systemSenders is compared with the sender nick, case-insensitively, and only for
                // caps 4.
                for (int i = 0; i < systemSenders.length; i++) {
                    if (systemSenders[i].equalsIgnoreCase(th)) {
                        handled = true;
                        showSubjectInfo(desc, user);
                        break;
                    }
                }
            }
            if (!handled) {
                switch (caps) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        if (user == null && desc == null) {
                            logInfo("Message without body from " + GraphicsUtil.quote(from));
                            break;
                        }
                        // Caps 3 goes to an existing room and caps 1 and 2 go to a private chat.
                        // Other caps 4 messages reach no chat, but still reach the listener below.
                        if (caps != 2 && caps != 1) {
                            if (caps == 3) {
                                Room room = findRoom(from);
                                if (room == null) {
                                    System.out.println(">>>IMService.onMessageRecieved() WTF??? Room must exists already!");
                                } else {
                                    room.receiveMessage(user, from, th, version);
                                }
                            }
                        } else {
                            if (SettingsStore.getBoolean(SettingsStore.SETTINGS_STORE_NAME, "1.0.0", "1fxmsg", true, true)) {
                                Navigator.playSound(2);
                            }
                            if (SettingsStore.getBoolean(SettingsStore.SETTINGS_STORE_NAME, "1.0.0", "2fxmsg", true, true)) {
                                Navigator.vibrate();
                            }
                            ChatSession chat = getChat(from, method);
                            if (chat == null) {
                                MethodInfo ri = getRosterItem(from);
                                if (ri != null && ri.name != null) {
                                    // A roster name replaces the nick here; it becomes the new
                                    // chat's name and is what the listener receives.
                                    th = ri.name;
                                }
                                chat = createChat(from, th, method);
                            }
                            chat.receiveMessage(user, from, chat.name, version);
                        }
                        if (rosterListener != null) {
                            Room activeRoom = findRoom(from);
                            // Game chat rooms produce no message status events.
                            if (activeRoom == null || !activeRoom.gameChat) {
                                rosterListener.onMessageStatus(from, th, caps);
                            }
                            return;
                        }
                        break;
                }
            }
            return;
        }
        String s = "Text message error: text=" + describeError(error);
        ChatSession chat = getChat(from, method);
        if (chat != null) {
            chat.addSystemMessage(s);
        }
        logError(s);
    }

    private static void showRoomItemPrompt(String text, TypeInfo inf) {
        String fmt = null;
        String title = null;
        if (inf.kind == 1) {
            fmt = "_rieepromptadd";
            title = "_rieepromptaddcap";
        } else if (inf.kind == 2) {
            fmt = "_rieepromptdel";
            title = "_rieepromptdelcap";
        } else if (inf.kind == 3) {
            fmt = "_rieepromptmodify";
            title = "_rieepromptmodifycap";
        }
        if (text == null) {
            text = Strings.formatArgs(fmt, new String[]{inf.name});
        }
        WindowManager.showOptionDialogDefault(title, text, new String[]{"_yes", "_no"},
                new int[]{1, 2}, new ContactActionListener(inf), -1, -1, -17, 0);
    }

    /**
     * The connection is closed. Drops the message handler and pending
     * callbacks and marks the service as inactive.
     */
    public final void connectionClosed() {
        // Pending callbacks are dropped so that requests after a reconnect are not refused as
        // pending.
        NetworkManager.removeMessageHandler2(codec);
        hostedRoomsCallback = null;
        roomInfoCallback = null;
        setConnected(false);
        setServiceAuthorized(false);
    }

    /**
     * Is called when the connection is opened. Registers the message handler.
     */
    public final void connectionOpened() {
        // A new codec for each connection; connectionClosed unregisters the old one.
        codec = new MessageCodec(NetworkManager.getMessageRouter(), this);
        NetworkManager.addMessageHandler(5, codec);
    }

    /**
     * Strips resource part from jid string. If string contains no
     * resource separators, the string will be returned with out changes. Both
     * bare and full jids are accepted.
     *
     * @param aString string to strip. Must be in bare or full jid format.
     * @return string, stripped from resource, or unchanged string, if resource
     * separator is missing.
     */
    public static String stripResource(String aString) {
        // aString must not be null. For example, "123@im/home" gives "123@im", and "123@im" is
        // returned as is.
        int p = aString.indexOf('/');
        return (p == -1) ? aString : aString.substring(0, p);
    }

    /**
     * Retrieves resource part of jid string in lower case. If resource is missing
     * or empty, method returns empty string.
     *
     * @param aString string to get resource from
     * @return resource or empty string.
     */
    public static String getResource(String aString) {
        // Lowercased: "123@im/Home" gives "home", while "123@im/" and "123@im" give "".
        String lcJid = aString.toLowerCase();
        int p = lcJid.indexOf('/');
        return ((p == -1) || (p == lcJid.length() - 1)) ? ""
                : lcJid.substring(p + 1);
    }

    private static String cantSendMessage(ChatSession chat, String user,
                                          String reason) {
        return "Can't send message " + GraphicsUtil.quote(user) + " cuz " + reason
                + " (chat=" + (chat == null ? null : chat.jid) + ")";
    }

    private static String describeError(Descriptor2 e) {
        // A null error is rendered as "null".
        return (e != null) ? ((GraphicsUtil.quote(e.category)) + " (" + e.kind + ")") : ("" + e);
    }

    /**
     * Send text message to the chat. For rooms, a join presence is sent first.
     * Messages of private chats are also added to the chat itself.
     *
     * @param chat Chat to send the message to.
     * @param user Message text.
     */
    public static void sendText(ChatSession chat, String user) {
        if (chat == null) {
            logError(cantSendMessage(chat, user, "Can't send message, cuz chat is null"));
            return;
        }
        if (!isServiceActive) {
            logInfo(cantSendMessage(chat, user, "Can't send message, cuz service is not active"));
            return;
        }
        chat.draftText = null;
        // For rooms a join presence precedes every message; sendJoinPresence does nothing when the
        // user is already in the room.
        if (chat.isRoom()) {
            Room room = (Room) chat;
            if (room.gameChat) {
                if (!isInRoom(chat.jid)) {
                    logInfo(cantSendMessage(chat, user, "Can't send message, cuz game chat is not active"));
                    return;
                }
            }
            sendJoinPresence(chat.jid, true);
        }
        GameShell.getLogger().debug("send text message to: " + chat.jid);
        // Type 3 for rooms and 2 for private chats, the same values handleMessage dispatches on.
        instance.codec.sendHeader(chat.jid, chat.threadId, user,
                chat.isRoom() ? 3 : 2);
        // Only private chats get a local copy, attributed to the user's own jid and nick.
        if (!chat.isRoom()) {
            chat.receiveMessage(user, buildJid(AppInfo.getLoginTime()), AppInfo.getNick(), null);
        }
    }

    /**
     * notify listener about all users and
     * presences.
     */
    protected static void notifyListenerRoster() {
        if (instance.rosterListener != null) {
            // Sends a snapshot of the whole roster as a type 1 update, then every known presence
            // with modeChange false.
            MethodInfo[] newcontacts = new MethodInfo[instance.roster.size()];
            Enumeration enu = instance.roster.elements();
            int p = 0;
            while (enu.hasMoreElements()) {
                newcontacts[p] = (MethodInfo) enu.nextElement();
                p++;
            }
            instance.rosterListener.onRosterUpdate(1,
                    newcontacts, null);
            Enumeration presenceEnu = instance.presences.elements();
            while (presenceEnu.hasMoreElements()) {
                ContactResources resources = (ContactResources) presenceEnu.nextElement();
                instance.rosterListener.onPresenceChange(resources, false);
            }
        }
    }

    /**
     * Returns the UIN when parsing a jid string in bare or a full jid format.
     *
     * @param aString
     * @return uin specified in jid string or 0 if there is no valid long as uin.
     * UIN must be the very first part of jid. Also, it must comply to long syntax.
     */
    public static long getUin(String aString) {
        // "123@im" gives 123. "abc@im", or a jid without '@', gives 0, because the local part
        // fails to parse.
        try {
            return Long.parseLong(getLocalPart(aString));
        } catch (NumberFormatException nfe) {
            return 0;
        }
    }

    /**
     * Parses the resource of the jid as a number.
     *
     * @param jid jid to get the number from.
     * @return resource as number or 0, if it is not a valid long.
     */
    public static long getRoomId(String jid) {
        try {
            return Long.parseLong(getResourceRaw(jid));
        } catch (NumberFormatException nfe) {
            return 0;
        }
    }

    /**
     * Builds a jid from the uin and the service name.
     *
     * @param uin uin.
     * @return jid.
     */
    public static String buildJid(long uin) {
        return uin + "@" + instance.serviceName;
    }

    /**
     * Retrieves the part before '@' from jid.
     *
     * @param aString string to retrieve.
     * @return local part of jid string or empty string.
     */
    public static String getLocalPart(String aString) {
        // "123@im/home" gives "123"; a string without '@' or ending in '@' gives "".
        int p = aString.indexOf('@');
        return ((p == -1) || (p == aString.length() - 1)) ? ""
                : aString.substring(0, p);
    }

    /**
     * Retrieves resource without any processing.
     *
     * @param aString string to get resource from.
     * @return resource or empty string in case there is no such
     * resource.
     */
    public static String getResourceRaw(String aString) {
        int p = aString.indexOf('/');
        return ((p == -1) || (p == aString.length() - 1)) ? ""
                : aString.substring(p + 1);
    }

    /**
     * If the user is already in the contact list, sends a subscription
     * presence to him, otherwise adds him to the contact list.
     *
     * @param uin  uin of the user.
     * @param name name of the user.
     */
    public static void addOrUpdateContact(long uin, String name) {
        final String jid = IMService.buildJid(uin);
        // A contact already in the roster gets only the type 3 presence; no roster change is sent.
        if (instance.getRosterItem(jid) != null) {
            IMService.sendRemoveContact(jid);
            return;
        }
        sendRosterAdd(jid, name);
    }

    private static void sendRosterAdd(String jid, String name) {
        if (isServiceActive) {
            MethodInfo ri = instance.getRosterItem(jid);
            // Sends only when the contact is unknown, only faked locally, or named differently, so
            // repeated calls do not resend the same item.
            if (ri == null || isFakeRosterEntry(ri)
                    || (name != null && !name.equals(ri.name))) {
                MethodInfo[] ris = new MethodInfo[]{new MethodInfo(
                        stripResource(jid), name, null, 0, 0)};
                instance.codec.sendMethodList(2, ris,
                        null);
            }
        }
    }

    /**
     * Changes current contact's user name to <code>newname</code> at
     * server side.
     *
     * @param jid     user for whom name will be changed.
     * @param newname new name for the user. Must be not null, not
     *                empty, and must not be the same as it's current name.
     */
    public static void setContactName2(String jid,
                                       String newname) {
        logInfo("setContactName(" + newname + ") for "
                + GraphicsUtil.quote(jid));
        if (isServiceActive) {
            if (newname != null && newname.length() > 0) {
                MethodInfo oldItem = instance.getRosterItem(jid);
                // The local roster is not changed here; it changes when the server's update
                // arrives in handleRosterResult.
                if (oldItem != null && !newname.equals(oldItem.name)) {
                    MethodInfo newItem = new MethodInfo(oldItem.owner,
                            newname, oldItem.paramTypes, oldItem.flags,
                            oldItem.index);
                    instance.codec.sendMethodList(3,
                            new MethodInfo[]{newItem}, null);
                }
            }
        }
    }

    /**
     * Sends a presence of type 3 to the user.
     *
     * @param jid user jid.
     */
    public static void sendRemoveContact(String jid) {
        if (isServiceActive) {
            jid = stripResource(jid);
            instance.codec.sendRecord(null, jid, null, 0,
                    3, null, null, null);
        }
    }

    /**
     * Adds the user to roster and sends a presence of type 4 to him.
     *
     * @param jid jid of the user.
     * @param nick name of the user.
     */
    public static void sendSubscribeRequest(String jid, String nick) {
        if (isServiceActive) {
            jid = stripResource(jid);
            // The roster add is sent before the subscription presence. The local presence is
            // marked unauthorized without waiting for an answer.
            sendRosterAdd(jid, nick);
            instance.codec.sendRecord(null, jid, null, 0,
                    4, null, null, null);
            ContactResources p = getPresence(jid);
            if (p != null) {
                p.setAuthorized(false, null);
            }
        }
    }

    /**
     * Cancels authorization for item with specified jid.
     *
     * @param jid jid to unauthorize.
     */
    public static void cancelAuthorization2(String jid) {
        if (isServiceActive) {
            jid = stripResource(jid);
            ContactResources p = getPresence(jid);
            if (p != null) {
                p.setAuthorized(false, null);
            }
            logInfo("cancelAuthorization() sending UNSUBSCRIBED to the server, jid="
                    + jid);
            instance.codec.sendRecord(null, jid, null, 0,
                    6, null, null, null);
            // Fake entries exist only locally, so they are dropped here; removeRosterItem also
            // tells the listener.
            if (isFakeRosterEntry(instance.getRosterItem(jid))) {
                logInfo("cancelAuthorization() removing fake roster entry, jid="
                        + jid);
                removeRosterItem(jid);
            }
        }
    }

    /**
     * Returns presence for contact with specified jid. Resource is automatically stripped
     * from jid.
     *
     * @param jid jid of contact to retrieve presence from.
     * @return presence for contact with jid or <code>null</code>, if
     *         presence cannot be found.
     */
    public static ContactResources getPresence(String jid) {
        return (ContactResources) instance.presences.get(stripResource(
                jid).toLowerCase());
    }

    /**
     * Removes contact with specified jid from the roster. A pending
     * subscription request is answered with a presence of type 6 first.
     *
     * @param user jid of contact.
     */
    public static void reAddContact(String user) {
        if (isServiceActive) {
            user = stripResource(user);
            MethodInfo old = instance.getRosterItem(user);
            if (old != null) {
                // A pending ask of 1 is answered with a type 6 presence before the item is
                // removed.
                if (old.index == 1) {
                    instance.codec.sendRecord(null, user, null, 0,
                            6, null, null, null);
                }
                MethodInfo[] ris = new MethodInfo[]{old};
                // Fake entries go through the same path a server reply would take, and nothing is
                // sent to the server.
                if (isFakeRosterEntry(old)) {
                    instance.handleRosterResult(4,
                            ris, null);
                    return;
                }
                instance.codec.sendMethodList(4,
                        ris, null);
            }
        }
    }

    /**
     * add bookmark or update it when it is already exists.
     *
     * @param oldItem bookmark to add or update with.
     */
    private static void updateBookmark(Account2 oldItem) {
        // Bookmarks are keyed by lowercased jid. An existing bookmark is updated in place, and a
        // room with that jid is renamed.
        String jid = oldItem.jid.toLowerCase();
        Account2 ri2 = getBookmark(jid);
        if (ri2 != null) {
            ri2.autojoin = oldItem.autojoin;
            // check name changes
            if (!ri2.name.equals(oldItem.name)) {
                ri2.name = oldItem.name;
                Room room = findRoom(jid);
                if (room != null) {
                    room.setName(ri2.name);
                }
            }
            ri2.name = oldItem.name;
            ri2.token = oldItem.token;
        } else {
            instance.bookmarks.put(jid, oldItem);
        }
    }

    /**
     * returns bookmark by it's jid.
     *
     * @param bookmarkId room jid
     * @return bookmark.
     */
    public static Account2 getBookmark(String bookmarkId) {
        return (Account2) instance.bookmarks.get(bookmarkId
                .toLowerCase());
    }

    /**
     * processes bookmark list updates and joins new autojoin rooms.
     *
     * @param bookmarks bookmarks.
     */
    public final void handleBookmarkResult(int suppressFlag,
                                           Account2[] bookmarks, Descriptor2 err) {
        checkNotAuthorized(err);

        if (suppressFlag == 1) {
            for (int i = 0; i < bookmarks.length; i++) {
                // Must be checked before updateBookmark below, which inserts the entry. Only
                // bookmarks not seen before trigger an autojoin, so a repeated list does not
                // rejoin rooms.
                Account2 bm = getBookmark(bookmarks[i].jid);
                if (bm == null) {
                    if (bookmarks[i].autojoin != null
                            && bookmarks[i].autojoin.booleanValue()) {
                        IMService.sendJoinPresence(bookmarks[i].jid,
                                true);
                    }
                }
                updateBookmark(bookmarks[i]);
            }
        } else if (suppressFlag == 2
                || suppressFlag == 4) {
            // Types 2 and 4 carry a single bookmark, as does type 3.
            updateBookmark(bookmarks[0]);
        } else if (suppressFlag == 3) {
            Account2 bi = bookmarks[0];
            instance.bookmarks.remove(bi.jid.toLowerCase());
        }
        if (instance.rosterListener != null) {
            // The listener is notified for every type.
            instance.rosterListener.onRoomUpdate(suppressFlag, bookmarks);
        }
    }

    /**
     * send a notification of rooms in the the bookmarks list.
     */
    public static void notifyListenerBookmarks() {
        if (instance.rosterListener != null) {
            Account2[] bookmarks = new Account2[instance.bookmarks.size()];
            Enumeration enu = instance.bookmarks.elements();
            int p = 0;
            while (enu.hasMoreElements()) {
                bookmarks[p] = (Account2) enu.nextElement();
                p++;
            }
            instance.rosterListener.onRoomUpdate(1, bookmarks);
        }
    }

    /**
     * Requests the list of hosted rooms. Only one request can be pending.
     *
     * @param callback receiver of the result.
     * @return <code>false</code> if the service is not active.
     */
    public static boolean requestHostedRooms(Listener callback) {
        if (!isServiceActive) {
            return false;
        }
        // One pending request at a time: while a callback is waiting, a new request is not sent
        // and false is returned.
        if (instance.hostedRoomsCallback == null) {
            WindowManager.showSimpleWindow("_reqhostedrooms", null);
            // Stored before sending, so a reply finds the callback in place.
            instance.hostedRoomsCallback = callback;
            instance.codec.send(9, ProtoWriter.create().toByteArray());
            return true;
        }
        if (instance.hostedRoomsCallback == null) {
            return true;
        }
        return false;
    }

    /**
     * Receives the list of hosted rooms and passes it to the pending callback.
     */
    public final void onHostedRooms(Descriptor2 error, String[] jids, String[] names) {
        WindowManager.refreshHud();
        checkNotAuthorized(error);
        if (hostedRoomsCallback != null) {
            hostedRoomsCallback.onHostedRooms(error, jids, names);
            // Cleared after the result so the next request can go out; connectionClosed clears it
            // as well.
            hostedRoomsCallback = null;
        }
    }

    /**
     * Requests the info of the room. Only one request can be pending.
     *
     * @param jid room jid.
     * @param callback receiver of the result.
     * @return <code>false</code> if the service is not active.
     */
    public static boolean requestRoomInfo(String jid, Listener callback) {
        if (!isServiceActive) {
            return false;
        }
        // Same single-slot rule as requestHostedRooms.
        if (instance.roomInfoCallback == null) {
            WindowManager.showSimpleWindow("_reqroominfo", null);
            instance.roomInfoCallback = callback;
            ProtoWriter request = ProtoWriter.create();
            request.writeString(1, jid);
            instance.codec.send(11, request.toByteArray());
            return true;
        }
        if (instance.roomInfoCallback == null) {
            return true;
        }
        return false;
    }

    /**
     * Receives the room info and passes it to the pending callback.
     */
    public final void onRoomInfo(String jid, String name, Integer count, Descriptor2 error) {
        WindowManager.refreshHud();
        checkNotAuthorized(error);
        if (roomInfoCallback != null) {
            roomInfoCallback.roomInfoReceived(jid, name, count);
            roomInfoCallback = null;
        }
    }

    /**
     * alias for room presence adding.
     *
     * @param jid room jid.
     */
    public static void joinRoom(String jid) {
        sendJoinPresence(jid, true);
    }

    /**
     * Sends join presence to specified room, if self is not in it yet. Also, this method
     * creates new {@link Room} and registers it.
     *
     * @param jid jid to send
     * @param activate if this flag is not set, a delay of 0 is sent with the request.
     */
    public static void sendJoinPresence(String jid, boolean activate) {
        if (!isInRoom(jid)) {
            // A room object exists afterwards even while the service is inactive; the join request
            // is sent only while active.
            createRoom(jid);

            if (isServiceActive) {
                DelayedInfo delayedInfo = null;
                if (!activate) {
                    // Without activate, a delay element of 0 is sent; onInvitation uses this.
                    delayedInfo = new DelayedInfo(new Integer(0));
                }
                ProtoWriter request = ProtoWriter.create();
                request.writeInt(1, 4);
                if (jid != null) {
                    request.writeString(2, jid);
                }
                if (delayedInfo != null) {
                    ProtoWriter delay = ProtoWriter.create();
                    if (delayedInfo.value != null) {
                        delay.writeInteger(2, delayedInfo.value);
                    }
                    request.writeBytes(8, delay.toByteArray());
                }
                instance.codec.send(13, request.toByteArray());
            }
        }
    }

    /**
     * checks whether self is a participant of the room.
     *
     * @param jid room jid.
     * @return <code>true</code> if self is in the room.
     */
    public static boolean isInRoom(String jid) {
        Room room = findRoom(jid);
        int state;
        if (room != null
                && (state = room.getParticipantState(jid + '/' + AppInfo.getLoginTime())) != 1 && state != 0) {
            return true;
        }
        return false;
    }

    /**
     * Add new bookmark for the room.
     *
     * @param jid room jid
     * @param token bookmark name
     */
    public static void addBookmark(String jid, String token) {
        if (isServiceActive) {
            // New bookmarks start with autojoin off.
            Account2[] ru = new Account2[]{new Account2(token, jid,
                    Boolean.FALSE, null)};
            instance.codec.sendMemberList(2, ru, null);
        }
    }

    /**
     * Send request to inform server about required modification of the room
     * (set bookmark).
     *
     * @param jid      room jid.
     * @param autojoin auto join.
     */
    public static void setBookmarkAutojoin2(String jid, boolean autojoin) {
        logInfo("setBookmarkAutojoin(" + autojoin + ") for "
                + GraphicsUtil.quote(jid));
        if (isServiceActive) {
            Account2 oldItem = getBookmark(jid);
            if (oldItem != null) {
                // A null autojoin on the stored bookmark differs from both values, so the request
                // is then always sent.
                if (!new Boolean(autojoin).equals(oldItem.autojoin)) {
                    Account2[] ru = new Account2[]{new Account2(
                            oldItem.name, oldItem.jid,
                            new Boolean(autojoin), oldItem.token)};
                    instance.codec.sendMemberList(2, ru, null);
                }
            }
        }
    }

    /**
     * Send request to inform server about required modification of the room
     * (set bookmark)
     *
     * @param jid     room jid.
     * @param newname new name of the room.
     */
    public static void setBookmarkName2(String jid, String newname) {
        logInfo("setBookmarkName(" + newname + ") for "
                + GraphicsUtil.quote(jid));
        if (isServiceActive) {
            if (newname != null && newname.length() > 0) {
                Account2 oldItem = getBookmark(jid);
                if (oldItem != null && !newname.equals(oldItem.name)) {
                    Account2[] ru = new Account2[]{new Account2(newname,
                            oldItem.jid, oldItem.autojoin, oldItem.token)};
                    instance.codec.sendMemberList(2, ru, null);
                }
            }
        }
    }

    /**
     * Removes bookmark at the server.
     *
     * @param bk bookmark to remove.
     */
    public static void saveBookmark(final Account2 bk) {
        if (isServiceActive) {
            instance.codec.sendMemberList(3, new Account2[]{bk}, null);
        }
    }

    /**
     * Shows a room error or room message in the room.
     *
     * @param flags room jid.
     * @param item message to show.
     * @param error error, if any.
     */
    public final void onRoomError(String flags, String item, Descriptor2 error) {
        checkNotAuthorized(error);
        String errorDescr;
        // An error takes precedence; item is shown only when there is no error.
        if (error != null) {
            errorDescr = "Error: " + describeError(error);
            logError(errorDescr);
            Room room = findRoom(flags);
            if (room != null) {
                room.addSystemMessage(errorDescr);
            }
        } else if (item != null) {
            Room room = findRoom(flags);
            if (room != null) {
                room.addSystemMessage(item);
            }
        }

    }

    /**
     * This method receives invitations. Only game chat invitations are handled: the
     * game {@link Room} is created or reused and a join presence is sent to it.
     * @param ownerJid invitation sender.
     * @param scheduleDate invitation recipient.
     * @param legacyRegistrationUrl jid of the room to join to.
     * @param timeZone reason of the invitation.
     * @param password room password.
     * @param isGameChat whether the invitation is to a game chat.
     * @param gateType invitation type.
     * @param suppressFlag error, if any.
     */
    public final void onInvitation(String ownerJid, String scheduleDate, String legacyRegistrationUrl, String timeZone, String password, Boolean isGameChat, int gateType, Descriptor2 suppressFlag) {
        synchronized (Lock.getMonitor()) {
            logInfo("invitationQuery() from=" + ownerJid);
            logInfo("invitationQuery() to=" + scheduleDate);
            logInfo("invitationQuery() roomjid=" + legacyRegistrationUrl);
            logInfo("invitationQuery() reason=" + timeZone);
            // The password is masked in the log.
            logInfo("invitationQuery() password=" + (password == null ? null : "***"));
            logInfo("invitationQuery() toGameChat=" + isGameChat);
            logInfo("invitationQuery() type=" + gateType);
            logInfo("invitationQuery() error=" + describeError(suppressFlag));
            checkNotAuthorized(suppressFlag);

            if (suppressFlag == null) {
                if (isGameChat != null && isGameChat.booleanValue()) {
                    Room room = findRoom(stripResource(
                            legacyRegistrationUrl).toLowerCase());
                    // A non-game room at this jid is not reused. Registering the new game room
                    // below evicts it.
                    if (room != null && !room.gameChat) {
                        logError("Game chat is not game chat!");
                        room = null;
                    }
                    if (room == null) {
                        registerChat(new Room(legacyRegistrationUrl, false), legacyRegistrationUrl, null);
                    } else {
                        room.setInvitationPending(false);
                    }
                    // Sent with activate false, so the join carries a delay of 0.
                    sendJoinPresence(legacyRegistrationUrl, false);
                }
            } else {
                logError("invitationQuery() error="
                        + describeError(suppressFlag));
            }
        }
    }

    public static boolean isServiceActive() {
        return isServiceActive;
    }

    /**
     * Is called when the user is authenticated.
     */
    public final void userAuthenticated() {
        new ActivationThread(this).start();
        logInfo("user is authenticated");
    }

    /**
     * Tries to authorize in service, if the service is available, the connection
     * is established and the service is not authorized yet.
     */
    private void tryToActivateService() {
        IMService.logInfo("checking the activity of service: "
                + connected + ' ' + serviceAuthorized);
        // Authorization is attempted only when the service is listed, the connection is up and no
        // authorization has succeeded yet.
        if (isServiceAvailable && connected
                && !serviceAuthorized) {
            IMService.logInfo("trying to authorize in service");
            String appName = AppConfig.appName;
            ProtoWriter request = ProtoWriter.create();
            if (appName != null) {
                request.writeString(1, appName);
            }
            instance.codec.send(1, request.toByteArray());
        }
    }

    private static String withPrefix(String text) {
        return "[IMService] " + text;
    }

    static void logInfo(String text) {
        Table.logInfo(withPrefix(text));
    }

    static void logError(String text) {
        Table.logError(withPrefix(text));
    }

    /**
     * update the status of service. Is called from <code>setConnected() and setServiceAuthorized()</code>
     */
    private void updateServiceState() {
        // Active only when both connected and authorized. Chats are activated or deactivated only
        // when this state changes, not on every call.
        boolean newState = connected && serviceAuthorized;
        if (newState != isServiceActive) {
            isServiceActive = newState;
            for (int i = 0; i < allChats.size(); i++) {
                if (newState) {
                    ((ChatSession) allChats.elementAt(i)).activate();
                } else {
                    ((ChatSession) allChats.elementAt(i)).deactivate();
                }
            }
        }
    }

    /**
     * Is called when the user is not authenticated.
     *
     * @param errorCode error code received from server.
     */
    public final void userNotAuthenticated(int errorCode) {
        // An authentication failure is treated like a lost connection.
        setConnected(false);
        IMService.logInfo("userNotAuthenticated()"
                + "errocCode=" + errorCode);
    }

    /**
     * Is called when the service authorization is answered. On success, requests the
     * privacy list and the roster and rejoins rooms.
     *
     * @param serviceId name of the service.
     * @param error     error during authorization process.
     */
    public final void onAuthorizationResponse(String serviceId, Descriptor2 error) {
        IMService.logInfo("authorizationResponse()"
                + "serviceName=" + serviceId);
        if (error != null) {
            IMService.logInfo("authorizationResponse()"
                    + "error=" + describeError(error));
        }
        if (error == null) {
            setServiceAuthorized(true);
            // Set before the requests below; buildJid and getOrCreateRoom read it.
            this.serviceName = serviceId;
            logInfo("requesting privacy list");
            // Order after authorization: privacy list, then roster, then rejoining the rooms
            // marked autoRejoin.
            codec.send(17, ProtoWriter.create().toByteArray());
            logInfo("getting roster");
            codec.sendMethodList(1, (MethodInfo[]) null, (Descriptor2) null);
            logInfo("reconnecting to rooms");
            Enumeration enu = chatsByJid.elements();
            while (enu.hasMoreElements()) {
                ChatSession chat = (ChatSession) enu.nextElement();
                // Only chats registered by jid are considered, and only rooms among them.
                if (chat.isRoom() && ((Room) chat).autoRejoin) {
                    logInfo("rejoining the room: " + GraphicsUtil.quote(chat.jid));
                    ((Room) chat).rejoin();
                }
            }
            logInfo("reconnection to rooms is done");
            return;
        }
        setServiceAuthorized(false);
        WindowManager.showErrorDialog("_imautherr!\n" + error.category, (Listener) null);
    }

    /**
     * Is called when the service deauthorization is answered.
     *
     * @param error error during deauthorization process.
     */
    public final void onDeauthorizationResponse(Descriptor2 error) {
        IMService.logInfo("deAuthorizationResponse()"
                + "error=" + describeError(error));
        setServiceAuthorized(false);
        // Immediately retries authorization if the service is available and the connection is up.
        tryToActivateService();
    }

    /**
     * this method checks the any active chats.
     *
     * @return true if there at least one active chat.
     */
    public static boolean hasActiveChats() {
        // Reports the tracker's unread flag, not whether any chat is active.
        return chatsTracker.hasUnreadChats;
    }

    /**
     * gets a list of active chats.
     *
     * @return list of active chats.
     */
    public static ObjectList getActiveChats() {
        ObjectList chats = new ObjectList();
        // Only chats registered by jid are listed.
        Enumeration enu = instance.chatsByJid.elements();
        while (enu.hasMoreElements()) {
            ChatSession chat = (ChatSession) enu.nextElement();
            if (chat.isActive()) {
                chats.addElement(chat);
            }
        }
        return chats;
    }

    /**
     * sends plain text message to the build id user at the service.
     *
     * @param msg message to send.
     */
    public static void sendSelfMessage(String msg) {
        instance.codec.sendHeader(AppConstants.buildId + "@" + instance.serviceName,
                null, msg, 2);
    }

    /**
     * Adds or removes contact from the ignore list.
     *
     * @param uin       uin of contact to ignore/unignore.
     * @param nickname  nickname to show in notification.
     * @return <code>true</code> if the service is active and the ignore list is
     *         known, otherwise <code>false</code>.
     * @see ConfigRecord
     */
    public static boolean toggleIgnore(long uin, String nickname) {
        boolean r;
        if (r = isServiceActive) {
            boolean add = true;
            synchronized (Lock.getMonitor()) {
                if (instance.ignoreList != null) {
                    // With a known ignore list, the entry for this uin is created, reset or
                    // removed.
                    ConfigRecord icc = instance.findIgnoreEntry(uin);
                    if (icc == null) {
                        // create new
                        Integer max = null;
                        // A new entry is numbered one past the highest count, so counts 0, 1 and 4
                        // give 5. With no counts set, it gets the list size.
                        for (int i = 0; i < instance.ignoreList.size(); i++) {
                            ConfigRecord tmp = (ConfigRecord) instance.ignoreList
                                    .elementAt(i);
                            if (tmp.count != null
                                    && (max == null || max.intValue() < tmp.count.intValue())) {
                                max = tmp.count;
                            }
                        }
                        Integer num = null;
                        if (max == null) {
                            num = new Integer(instance.ignoreList.size());
                        } else {
                            num = new Integer(max.intValue() + 1);
                        }
                        ConfigRecord newEntry = new ConfigRecord(
                                Boolean.FALSE, Boolean.FALSE, Boolean.FALSE,
                                IMService.buildJid(uin), num);
                        instance.ignoreList.addElement(newEntry);
                    } else {
                        // An entry with flag1 TRUE is kept with all flags cleared, which is
                        // reported as ignoring.
                        if (Boolean.TRUE.equals(icc.flag1)) {
                            // update existing
                            icc.flag1 = Boolean.FALSE;
                            icc.flag2 = Boolean.FALSE;
                            icc.flag3 = Boolean.FALSE;
                        } else {
                            // delete
                            instance.ignoreList.removeElement(icc);
                            add = false;
                            // Closes the gap left by the removed entry: removing count 1 from 0, 1
                            // and 4 leaves 0 and 3.
                            if (icc.count != null) {
                                int remNum = icc.count.intValue();
                                for (int i = 0; i < instance.ignoreList.size(); i++) {
                                    ConfigRecord tmp = (ConfigRecord) instance.ignoreList
                                            .elementAt(i);
                                    if (tmp.count != null
                                            && tmp.count.intValue() > remNum) {
                                        tmp.count = new Integer(tmp.count
                                                .intValue() - 1);
                                    }
                                }
                            }
                        }
                    }
                    // The whole list is sent each time, not just the change.
                    updateIgnoreList();
                    String notice = "_nofificationunignore";
                    if (add) {
                        notice = "_nofiticationignore";
                    }
                    notice = Strings.format(notice, (Object) nickname);
                    Popups.showNotice(notice);
                } else {
                    // Until setIgnoreList has run, the toggle fails and returns false.
                    r = false;
                }
            }
        }
        return r;
    }

    private ConfigRecord findIgnoreEntry(long uin) {
        synchronized (Lock.getMonitor()) {
            if (ignoreList != null) {
                String str = IMService.buildJid(uin).toLowerCase();
                for (int i = 0; i < ignoreList.size(); i++) {
                    ConfigRecord icc = (ConfigRecord) ignoreList
                            .elementAt(i);
                    // Only mode 1 entries are matched, against the jid case-insensitively.
                    if (icc.mode == 1) {
                        if (str.equalsIgnoreCase(icc.tag)) {
                            return icc;
                        }
                    }
                }
                return null;
            } else {
                return null;
            }
        }
    }

    /**
     * The service has raised up and ready.
     *
     * @param serviceId id of the service.
     */
    public final void serviceAvailable(int serviceId) {
        // Only service 5 concerns this class. Activation is tried the first time the service
        // becomes available.
        if (serviceId == 5) {
            if (!isServiceAvailable) {
                isServiceAvailable = true;
                if (isServiceAvailable) {
                    IMService.logInfo("service is available now");
                    tryToActivateService();
                } else {
                    IMService.logInfo("service stood not available");
                }
            }
        }
    }

    /**
     * The service has failed.
     *
     * @param serviceId id of the service.
     */
    public final void serviceUnavailable(int serviceId) {
        if (serviceId == 5) {
            IMService.logInfo("service is unavailable now");
            isServiceAvailable = false;
            // Losing the service also drops the authorized state, which deactivates the chats.
            setServiceAuthorized(false);
        }
    }

    /**
     * Receives the list of available services and reports this service as
     * available, if it is in the list.
     *
     * @param services codes of available services.
     */
    public final void availableServicesList(int[] services) {
        for (int i = 0; i < services.length; i++) {
            if (services[i] == 5) {
                serviceAvailable(5);
            }
        }
    }

    /**
     * Sets service authorized state and updates service active state.
     *
     * @param serviceAuthorized service authorized state.
     */
    private void setServiceAuthorized(boolean serviceAuthorized) {
        this.serviceAuthorized = serviceAuthorized;
        updateServiceState();
    }

    /**
     * Sets connection state and updates service active state.
     *
     * @param connected connection state.
     */
    private void setConnected(boolean connected) {
        this.connected = connected;
        updateServiceState();
        // Authorization is attempted only when connecting, not when disconnecting.
        if (connected) {
            tryToActivateService();
        }
    }

    /**
     * Answers a client info query with platform, version and device data.
     */
    public final void onClientInfoRequest(int type, String from, String id, Descriptor2 error) {
        checkNotAuthorized(error);
        // Only type 1 queries are answered.
        if (type == 1) {
            String platform = GameShell.getPlatform();
            String version = GameShell.getVersion();
            // For example, device info "X", a 240 by 320 screen and pointer events give
            // "X/240x320/touch screen".
            String device = GameShell.getDeviceInfo() + '/' + Lock.getScreenWidth() + 'x' + Lock.getScreenHeight();
            if (GameShell.hasPointerEvents()) {
                device = device + "/touch screen";
            }
            ProtoWriter response = ProtoWriter.create();
            response.writeInt(1, 2);
            if (from != null) {
                response.writeString(2, from);
            }
            if (id != null) {
                response.writeString(4, id);
            }
            if (platform != null) {
                response.writeString(5, platform);
            }
            if (version != null) {
                response.writeString(6, version);
            }
            if (device != null) {
                response.writeString(7, device);
            }
            codec.send(16, response.toByteArray());
        }
    }

    /**
     * Recreates the private chats stored in settings.
     */
    public static synchronized void restorePrivateChats() {
        KeyValueStore store = SettingsStore.getStore();
        Vector chats = SettingsStore.getStringList(store, "prmsgsChats", "");
        for (int i = 0; i < chats.size(); i++) {
            String jid = (String) chats.elementAt(i);
            // Empty entries in the stored list are skipped.
            if (jid.length() != 0) {
                // Saved names are keyed by "prmsgsChatName" plus the lowercased jid, falling back
                // to the local part. A chat that already exists is returned by createChat and
                // restored too.
                createChat(jid, (String) store.get("prmsgsChatName" + jid.toLowerCase(),
                        getLocalPart(jid)), (String) null).restore();
            }
        }
    }

    private void checkNotAuthorized(Descriptor2 error) {
        // Any incoming error of kind 14 drops the authorized state and starts a new authorization
        // through onDeauthorizationResponse.
        if (error != null && error.kind == 14) {
            logError("Error! NOT_AUTHORIZED, let's try to authorize again");
            onDeauthorizationResponse(error);
        }
    }

    /**
     * sorts out roster and presences and return as an IdNameEntry array.
     * Every entry has uin, name and online marker.
     *
     * @return array of IdNameEntries.
     */
    public static IdNameEntry[] getRosterArray() {
        Enumeration enu = instance.roster.elements();
        ObjectList list = new ObjectList();
        while (enu.hasMoreElements()) {
            MethodInfo ri = (MethodInfo) enu.nextElement();
            ContactResources presence = getPresence(ri.owner);
            int onl = 1;
            // Contacts without a known presence count as offline; non-numeric jids give a uin of
            // 0.
            if (presence == null || !presence.isOnline()) {
                onl = 0;
            }
            list.addElement(new IdNameEntry(IMService.getUin(
                    ri.owner), ri.name, onl));
        }
        IdNameEntry[] arr = new IdNameEntry[list.size()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = (IdNameEntry) list.elementAt(i);
        }
        return arr;
    }

    /**
     * checks if the specified id is a mutual friend.
     *
     * @param profileId id to check.
     * @return <code>true</code> if there is contact with specified id and
     *         subscription type 4, else it returns <code>false</code>.
     */
    public static boolean isFriend(long profileId) {
        MethodInfo ri2 = instance.getRosterItem(IMService.buildJid(profileId));
        // Only subscription type 4 counts as a friend.
        if (ri2 != null && ri2.flags == 4) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stores the ignore list received from the server.
     *
     * @param icl       list of all ignored entities
     * @param errorCode of the request.
     */
    public final void setIgnoreList(ConfigRecord[] icl,
                                    Descriptor2 errorCode) {
        // Errors other than 404 keep the previous list. With 404 the list is still replaced by
        // icl, which must not be null.
        if (errorCode != null && errorCode.kind != 404) {
            return;
        }
        synchronized (Lock.getMonitor()) {
            // The existing list object is reused, so references to it stay valid.
            if (ignoreList != null) {
                ignoreList.removeAllElements();
            } else {
                ignoreList = new ObjectList(icl.length, (byte) 0);
            }
            // An empty icl leaves an empty list, which still counts as known for toggleIgnore.
            if (icl.length > 0) {
                ignoreList.setSize(icl.length);
                for (int i = 0; i < icl.length; i++) {
                    ignoreList.setElementAt(icl[i], i);
                }
            }
        }
    }

    private static void updateIgnoreList() {
        synchronized (Lock.getMonitor()) {
            if (instance.ignoreList != null) {
                ConfigRecord[] records = new ConfigRecord[instance.ignoreList
                        .size()];
                // The codec receives a copy, so later local changes do not alter what was sent.
                instance.ignoreList
                        .copyInto(records);
                instance.codec.setIgnoreList(records);
            }
        }
    }

    static IMService getInstance() {
        return instance;
    }

    static RosterWindow getListener(IMService me) {
        return me.rosterListener;
    }

    static void addFakeRosterEntry(String jid, String name) {
        if (instance.getRosterItem(jid) == null) {
            jid = stripResource(jid);
            IMService.logInfo("Creating fake roster entry: " + jid);
            MethodInfo[] ris = new MethodInfo[]{new MethodInfo(jid, name,
                    EMPTY_ARRAY, 1, 0)};
            instance.updateRosterItem(ris[0], true);
            if (instance.rosterListener != null) {
                // Announced to the listener as type 2; nothing is sent to the server.
                instance.rosterListener.onRosterUpdate(2,
                        ris, null);
            }
        }
    }

    static MethodInfo getRosterItemFor(IMService me, String ownerJid) {
        return me.getRosterItem(ownerJid);
    }

    static void showAuthRequest(final String jid, final String nick) {
        final long uin = IMService.getUin(jid);
        // Option ids follow the labels: 1 yes, 0 no, 2 profile, 3 postpone, 4 ignore.
        SelectionScreen sl = WindowManager.showOptionDialogDefault(
                "_authdialogcaption", Strings.formatArgs("_authreqtext",
                new String[]{nick}), new String[]{"_yes", "_no",
                "_prfl", "_postponefriendshipchoice",
                "_toignore"}, new int[]{1, 0, 2, 3, 4},
                new AuthResponseListener(jid, nick, uin), 1, 3, -10, 1);
        sl.immediate = false;
        if (sl.items != null) {
            sl.inputView.setFillWidth(true);
            sl.inputView.setCentered(false);
            // set width to fill stripe
            for (int i = 0; i < sl.items.length; i++) {
                sl.items[i].setWidth(-1);
            }
        }
        sl.inputView.setPadding(5, 0, 5, 0);
    }

    static void sendContactAdd(String jid, String nick) {
        sendRosterAdd(jid, nick);
    }

    static void markConnected(IMService me) {
        me.setConnected(true);
    }

}
