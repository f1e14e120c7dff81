/*
 * Main roster screen with three tabs: friends split into three FriendGroups, room rows in one
 * container, and active-chat rows in another. IMService callbacks create, update or remove
 * RoomListItem rows, record them in friendContacts or bookmarkContacts, and mark a section dirty,
 * which requests a layout. onMeasure then calls refreshSections to re-sort only the dirty
 * sections. getCommands builds the menu for the focused row and current tab, and runCommand
 * carries out the chosen entry through IMService or new windows. Rows get ids from one counter so
 * menus can find them again.
 */
package unnamed;

import java.util.Vector;

public final class RosterWindow extends BaseScreen implements Listener {

    /**
     * Shared by every FriendGroup and by the room and active-chat sections, so all three sections
     * order rows the same way.
     */
    private static final Listener contactComparator = new ContactComparator();
    /**
     * Set by addFriend and by presence changes of non-user-entry rows; refreshSections then
     * re-sorts every FriendGroup and clears it.
     */
    private boolean friendsDirty;

    private static IconItem createIcon(int iconIndex) {
        return new IconItem(ResourceLoader.getSprite(iconIndex));
    }

    /**
     * Covers bookmarkGroups, the room tab. It is set by addRoomContact and by presence changes of
     * user-entry rows.
     */
    private boolean roomsDirty;
    /**
     * Covers activeChatGroups. It is set by addBookmark and by any connection-state change seen in
     * onPresenceChange.
     */
    private boolean bookmarksDirty;
    private ListContainer mainMenu;
    private ChatForm msgWindow;
    /**
     * Holds friend rows and also the room rows made by addRoomContact; findFriend and
     * findContactById search it.
     */
    private ObjectList friendContacts = new ObjectList();
    /**
     * Holds the active-chat rows made by addBookmark; findBookmark searches it. The same jid can
     * have a row here and in friendContacts.
     */
    private ObjectList bookmarkContacts = new ObjectList();
    private Container2 friendGroups;
    private Container2 bookmarkGroups;
    private Container2 activeChatGroups;
    private Motion friendsSelector;
    private Motion bookmarksSelector;
    private Motion activeChatsSelector;
    /**
     * Only ever incremented, so each row created by this window gets a distinct id, starting at 0.
     */
    private int nextContactId;
    /**
     * All FriendGroups in the order they were added; findGroupById searches it and refreshSections
     * sorts each one.
     */
    private ObjectList groups = new ObjectList();

    private void addGroup(Container2 section, FriendGroup group) {
        // Registers the group for lookup and sorting, then attaches its view to the given section.
        groups.addElement(group);

        FriendGroup fgroup = (FriendGroup)group;
        // The view is built only while groupView is null, so adding the same group again reuses
        // its header and item cells.
        if (fgroup.groupView == null) {
            fgroup.groupView = new Form2(new int[] {-200}, new int[] {-201, -201});
            fgroup.groupView.setFillWidth(false);

            // The header goes in cell (0,0) and the contact container in cell (0,1).
            fgroup.groupView.addCell((Item2)fgroup.getGroupInfo(), 0, 0);
            // The header cell is painted through FriendGroup.paint, which clips it to its bounds.
            fgroup.groupView.getCell(0, 0).setPaintDelegate(fgroup);
            fgroup.groupView.addCell((Item2)fgroup.getItems(), 0, 1);
        }

        section.addChild((Item2)fgroup.groupView);
    }

    public RosterWindow() {
        mainMenu = new ListContainer(true);
        this.setContent(mainMenu);
        mainMenu.setListener(this);

        friendGroups = new Container2();
        // The ids 1, 3 and 2 are what findGroupById matches against a row's stateCode. A friend
        // whose stateCode is none of these gets no group.
        addGroup(
            friendGroups, new FriendGroup(
                "_groupfriends", 1, contactComparator
            )
        );
        addGroup(
            friendGroups, new FriendGroup(
                "_groupwanttobeafriend",
                3,
                contactComparator
            )
        );
        addGroup(
            friendGroups, new FriendGroup(
                "_groupwaitingforfriendshipaccept",
                2,
                contactComparator
            )
        );

        friendsSelector = new Motion(friendGroups, 0, 0);
        friendsSelector.setEnabled(true);
        mainMenu.addTab((Item2)friendsSelector, createIcon(33));

        // The room and active-chat tabs hold rows directly, not through FriendGroups.
        bookmarkGroups = GameWindowFactory.createMainMenu();
        bookmarksSelector = new Motion(bookmarkGroups, 0, 0);
        bookmarksSelector.setEnabled(true);
        mainMenu.addTab((Item2)bookmarksSelector, createIcon(34));
        activeChatGroups = GameWindowFactory.createMainMenu();
        activeChatsSelector = new Motion(activeChatGroups, 0, 0);
        activeChatsSelector.setEnabled(true);
        mainMenu.addTab((Item2)activeChatsSelector, createIcon(32));

        ScreenFactory.loadCachedIcon(-18);

        this.showWithLabel((Item2)mainMenu, "_friends", 210, -18, true);

        // The listener is set before the two notify calls so the roster and bookmark updates they
        // trigger have this window to reach; onHide clears it.
        IMService.setListener(this);
        IMService.notifyListenerRoster();
        IMService.notifyListenerBookmarks();
    }

    protected final void onAction(int keyCode) {}

    private ChatForm getMsgWindow() {
        // The chat window is created lazily and kept for reuse; onHide hides it when it exists.
        if (msgWindow == null) {
            msgWindow = createChatForm(this);
        }
        return msgWindow;
    }

    private static ChatForm createChatForm(RosterWindow listener) {
        ChatForm msgWindow;
        // Registers the new ChatForm with WindowManager under the given listener.
        // showPresenceAlerts passes null here.
        WindowManager.registerWindow(msgWindow = new ChatForm(listener), listener);
        return msgWindow;
    }

    final void showMessage(String jid, String name) {
        // Opens the chat with the focus flag set, then shows the shared chat window.
        getMsgWindow().openChat(jid, name, true);
        WindowManager.showWindow((BaseScreen)getMsgWindow(), true, -1, true);
    }

    public static void showPresenceAlerts() {
        // Uses its own chat window, not the lazily kept one, and opens every active chat in it.
        ChatForm msgWindow = createChatForm(null);
        ObjectList activeChats = IMService.getActiveChats();
        boolean firstAdded = false;

        for (int i = 0; i < activeChats.size(); i++) {
            ChatSession session = (ChatSession)activeChats.elementAt(i);
            // Only the first session that is unread and not a room is opened as chosen. For
            // example, with [room unread, A unread, B unread], only A is chosen: the room fails
            // !isRoom, and B comes after firstAdded is set.
            boolean isChosen = !firstAdded && session.getUnread() && !session.isRoom();
            firstAdded |= isChosen;
            msgWindow.openChat(session.jid, session.name, isChosen);
        }

        WindowManager.showWindow(
            (BaseScreen)msgWindow, true, WindowManager.defaultShowMode, false
        );
    }

    public final boolean onKeyPressed(int keyCode) {
        // 48 is the character code of '0'; that key opens the chat window.
        if (keyCode == 48) {
            WindowManager.showWindow(
                (BaseScreen)getMsgWindow(), true, -1, true
            );
            return true;
        } else { // keys that no contact takes (a tab with none) go to the tabs
            return mainMenu.onKeyPressed(keyCode) || super.onKeyPressed(keyCode);
        }
    }

    public final void onAction(int cmd, Item2 source, Item2 receiver) {
        Menu menu;
        switch (cmd) {
            // Command 7 opens a context menu for the focused row. With nothing focused,
            // getSelectedId gives -1, which no row id matches since ids start at 0, so the menu
            // gets a null contact. An empty menu is not shown.
            case 7:
            {
                menu = new Menu(
                        -55, this,
                        this.findContactById(this.getSelectedId())
                );
                if (menu.getItemCount() > 0) {
                    WindowManager.registerWindow((BaseScreen)menu, this);
                    WindowManager.showWindow(
                        (BaseScreen)menu, false,
                        16, true
                    );
                }
                break;
            }

            // Command 8 hides this window.
            case 8:
            {
                this.hide(0);
                break;
            }

            // Command 12 follows a tab change. The title becomes the selected tab's key, and the
            // sections are re-sorted; the friends tab is re-sorted even when the title does not
            // change.
            case 12:
            {
                String selectedKey = null;
                if (mainMenu.isSelected((Item2)friendsSelector)) {
                    selectedKey = "_friends";
                    refreshSections();
                } else if (mainMenu.isSelected((Item2)bookmarksSelector)) {
                    selectedKey = "_bookmarks";
                } else if (mainMenu.isSelected((Item2)activeChatsSelector)) {
                    selectedKey = "_activechats";
                }

                // The comparison is by reference. String literals with equal text share one
                // instance, so reselecting the tab whose key is already the title skips the
                // update.
                if (selectedKey != null && selectedKey != this.title) {
                    this.title = selectedKey;
                    updateTitle();
                    refreshSections();
                }

                break;
            }
        }
    }

    public final void onHide() {
        // The chat window is hidden along with this one, and IMService gets no listener until a
        // new RosterWindow registers.
        if (msgWindow != null) {
            msgWindow.hide(0);
        }
        IMService.setListener(null);
    }

    private void authorize(RoomListItem user, boolean approve) {
        // Approving sends a subscribe request with the row's label as the name; refusing cancels
        // the authorization. Afterwards the friend row, and any active-chat row with the same
        // display name, refresh their status.
        if (approve) {
            IMService.sendSubscribeRequest(
                user.getDisplayName(),
                ((Label)user.nameLabel).text
            );
        } else {
            IMService.cancelAuthorization2(user.getDisplayName());
        }
        user.refreshStatus();
        RoomListItem bookmark = findBookmark(user.getDisplayName());
        if (bookmark != null) {
            bookmark.refreshStatus();
        }
    }

    public final void runCommand(Command2 command, Object user) {
        String action = command.name;

        // "_srchplr" needs no contact and returns at once. Every per-contact command below is
        // skipped when user is null.
        if (action.equals("_srchplr")) {
            WindowManager.showWindow(
                WindowManager.openWindow(116),
                true, WindowManager.defaultShowMode, true
            );
            return;
        }

        RoomListItem contact = (RoomListItem) user;
        if (contact != null) {
            if (action.equals("_roomopen")) {
                IMService.joinRoom(contact.getDisplayName());
                showMessage(
                    contact.getDisplayName(),
                    ((Label)contact.nameLabel).text
                );
            } else if (action.equals("_autojoinroom")) {
                // The control is the CheckBox built in getCommands. It is toggled first, so
                // IMService stores the new state.
                CheckBox autojoinCheckbox = (CheckBox) command.control;
                autojoinCheckbox.toggle();
                IMService.setBookmarkAutojoin2(
                    contact.getDisplayName(),
                    autojoinCheckbox.isChecked()
                );
            } else if (action.equals("_msg")) {
                showMessage(
                    contact.getDisplayName(),
                    ((Label)contact.nameLabel).text
                );
            } else if (action.equals("_authorizerequest")) {
                IMService.sendRemoveContact(contact.getDisplayName());
            } else if (action.equals("_authorize")) {
                authorize(contact, true);
            } else if (action.equals("_refuseauthreq")) {
                authorize(contact, false);
            } else if (action.equals("_removecontact") || action.equals("_removebookmark")) {
                String formatArg;
                // Joinable rows get the bookmark wording and others the friend wording. The label
                // text fills the format argument, and RemoveConfirmListener acts only when result
                // 1 ("_ok") is chosen.
                formatArg = contact.isJoinable() ? "_removebmconfirm" : "_removefriendconfirm";
                
                WindowManager.showOptionDialogDefault(
                        "_removecontactcaption",
                        Strings.formatArgs(formatArg, new String[]{((Label) contact.nameLabel).text}),
                        new String[]{"_ok", "_cancel"}, new int[]{1, 2},
                        new RemoveConfirmListener(contact),
                        -1, -1, -17, 0
                );

            } else if (action.equals("_unsubscribe")) {
                // There is no such command provided in the menu.
            } else if (action.equals("_detailed")) {
                // For joinable rows this window is passed to requestRoomInfo. Other rows get a
                // screen from the factory, registered with this window as its listener.
                if (contact.isJoinable()) {
                    IMService.requestRoomInfo(contact.getDisplayName(), this);
                } else {
                    ScreenFactory factory = WindowManager.getWindowFactory();
                    UserProfileScreen screen = (UserProfileScreen)
                        factory.createPaymentScreen(
                            ((Label)contact.nameLabel).text, contact.getRoomId(),
                            true
                        )
                    ;
                    WindowManager.registerWindow((BaseScreen)screen, this);
                    WindowManager.showWindow(
                        (BaseScreen)screen, true,
                        WindowManager.defaultShowMode, true
                    );
                }
            } else if (action.equals("_roominfo")) {
                IMService.requestRoomInfo(contact.getDisplayName(), this);
            } else if (action.equals("_roombookmark")) {
                IMService.addBookmark(
                    contact.getDisplayName(),
                    ((Label)contact.nameLabel).text
                );
            } else if (action.equals("_addtofriends")) {
                IMService.addOrUpdateContact(
                    contact.getRoomId(),
                    ((Label)contact.nameLabel).text
                );
            } else if (action.equals("_editbookmarkname")) {
                TextSettingItem form = new TextSettingItem(((Label)contact.nameLabel).text, "_enterbookmarkname");
                final TextSettingItem feditForm = form;
                // Input is capped at 64; EditBookmarkListener applies the edit when the form
                // reports action 2.
                feditForm.valueField.setMaxSize(64);
                WindowManager.registerWindow(
                    (BaseScreen)feditForm,
                    new EditBookmarkListener(feditForm, contact)
                );
                WindowManager.showWindow(
                    (BaseScreen)feditForm, true,
                    WindowManager.defaultShowMode, true
                );
            } else if (action.equals("_editcontactname")) {
                TextSettingItem feditForm = new TextSettingItem(((Label)contact.nameLabel).text, "_entercontactname");
                // Same 64 cap. EditContactListener also drops a blank name.
                feditForm.valueField.setMaxSize(64);
                WindowManager.registerWindow(
                    (BaseScreen)feditForm,
                    new EditContactListener(feditForm, contact)
                );
                WindowManager.showWindow(
                    (BaseScreen)feditForm, true,
                    WindowManager.defaultShowMode, true
                );
            } else if (action.equals("_whereisplaying")) {
                GameServiceManager.sendQuickGame(contact.getRoomId(), ((Label)contact.nameLabel).text);
            } else if (action.equals("_buyjmto")) {
                String userName = ((Label)contact.nameLabel).text;

                // When the operations service is inactive, GameShell shows a query for the user
                // URL under "_buyjmurladd". Otherwise the contact's label text becomes the session
                // token before the message screen opens.
                if (!OperationsService.getInstance().isServiceActive()) {
                    GameShell.showQuery(GameShell.getUserUrl("_buyjmurladd"));
                } else {
                    OperationsService.setSessionToken(userName);
                    ScreenFactory.showMessage("jm", "_jm");
                }
            } else if (action.equals("_giftjmto")) {
                contact.getRoomId();
                ScreenFactory.showTransferInfo(
                    true,
                    ((Label)contact.nameLabel).text
                );
            } else if (action.equals("_tofromignore")) {
                IMService.toggleIgnore(contact.getRoomId(), ((Label)contact.nameLabel).text);
            }
        }
        // "_publicrooms" sits outside the contact check, so it runs whether or not a row is
        // focused.
        if (action.equals("_publicrooms")) {
            PublicRoomList fpublicRoomList = new PublicRoomList();
            WindowManager.registerWindow(fpublicRoomList, null);
            WindowManager.showWindow((BaseScreen)fpublicRoomList, true, WindowManager.defaultShowMode, true);
        }
    }

    public final Vector getCommands(int type, Object user) {
        // Builds menu entries as string keys or Command2 objects and converts them with
        // Menu.toMenuArray. Entries depend on the row and on the selected tab. For example, an
        // online non-joinable non-friend on the friends tab gets _msg, _detailed, _whereisplaying,
        // _giftjmto, _authorize, _refuseauthreq, _editcontactname, _tofromignore, _addtofriends,
        // _removecontact, then _srchplr.
        RoomListItem contact = (RoomListItem) user;

        RosterWindow self = this;
        Vector commands = new Vector();
        boolean bookmarks = self.mainMenu.isSelected(
            (Item2)self.bookmarksSelector
        );
        boolean friends = self.mainMenu.isSelected((Item2)self.friendsSelector);
        boolean activeChats
            = self.mainMenu.isSelected((Item2)self.activeChatsSelector)
        ;

        if (contact != null) {
            if (contact.isJoinable()) {
                commands.addElement("_roomopen");

                // The autojoin checkbox and bookmark rename are offered only for joinable rows
                // that are user entries.
                if (contact.isUserEntry()) {
                    CheckBox autojoinCheckbox = new CheckBox();
                    autojoinCheckbox.setAlign(2);
                    // Boolean.TRUE.equals leaves a null autojoin value unchecked.
                    autojoinCheckbox.setChecked(Boolean.TRUE.equals(contact.userInfo.autojoin));
                    MixedFont compoundFont = MixedFont.getMedium();
                    
                    Command2 command = new Command2(
                            autojoinCheckbox, "_autojoinroom", compoundFont
                    );
                    // runCommand reads this control back to toggle it and send its state.
                    command.control = autojoinCheckbox;

                    commands.addElement(command);
                    commands.addElement("_editbookmarkname");
                }
            } else {
                commands.addElement("_msg");
                commands.addElement("_detailed");
                commands.addElement("_whereisplaying");
                commands.addElement("_giftjmto");
                // Authorize and refuse appear only for online rows, and rename for any row, but
                // only on the friends tab.
                if (friends) {
                    if (contact.isOnline()) {
                        commands.addElement("_authorize");
                        commands.addElement("_refuseauthreq");
                    }
                    commands.addElement("_editcontactname");
                }
                commands.addElement("_tofromignore");
            }

            // Joinable rows never get "_addtofriends"; other rows get it unless IMService already
            // counts their id as a friend.
            if (!(IMService.isFriend(contact.getRoomId())
                  || contact.isJoinable()
            )) {
                commands.addElement("_addtofriends");
            }

            if (contact.isJoinable()) {
                commands.addElement("_roominfo");
            }

            // Rows on the active-chats tab get no remove entry.
            if (!activeChats) {
                if (contact.isJoinable()) {
                    commands.addElement("_removebookmark");
                } else {
                    commands.addElement("_removecontact");
                }
            }
        }

        if (bookmarks) {
            commands.addElement("_publicrooms");
        }

        if (friends) {
            commands.addElement("_srchplr");
        }

        return Menu.toMenuArray(commands);
    }

    public final int getWindowType() {
        return 1;
    }

    public final RoomListItem findFriend(String jid) {
        // jid passes through IMService.stripResource before a case-insensitive match against each
        // row's display name. The first match wins; null when none matches.
        jid = IMService.stripResource(jid);

        for (int i = 0; i < friendContacts.size(); i++) {
            RoomListItem contact = (RoomListItem) friendContacts.elementAt(i);
            if (contact.getDisplayName().equalsIgnoreCase(jid)) {
                return contact;
            }
        }
        return null;
    }

    public final RoomListItem findBookmark(String jid) {
        // Same lookup as findFriend, but over the active-chat rows.
        jid = IMService.stripResource(jid);

        for (int i = 0; i < bookmarkContacts.size(); i++) {
            RoomListItem contact = (RoomListItem) bookmarkContacts.elementAt(i);
            if (contact.getDisplayName().equalsIgnoreCase(jid)) {
                return contact;
            }
        }

        return null;
    }

    // the id of the contact row that holds the focus
    private int getSelectedId() {
        // Walking up through parents lets focus on a child item of a row still resolve to that
        // row.
        for (Item2 item = Lock.getFocusedItem(this); item != null; item = item.getParent()) {
            if (item instanceof RoomListItem) {
                return item.getId();
            }
        }
        return -1;
    }

    private RoomListItem findContactById(int id) {
        // Friend and room rows are searched before active-chat rows. Ids come from one counter, so
        // at most one row matches.
        for (int i = 0; i < friendContacts.size(); i++) {
            RoomListItem contact = (RoomListItem) friendContacts.elementAt(i);
            if (contact.getId() == id) {
                return contact;
            }
        }

        for (int i = 0; i < bookmarkContacts.size(); i++) {
            RoomListItem contact = (RoomListItem) bookmarkContacts.elementAt(i);
            if (contact.getId() == id) {
                return contact;
            }
        }

        return null;
    }

    private void addFriend(MethodInfo friend) {
        // A known jid only refreshes its row. A new row gets an id and is placed by stateCode;
        // with no matching group it is logged and kept in friendContacts without being shown in a
        // group.
        RoomListItem contact = findFriend(friend.owner);
        if (contact == null) {
            setFriendsDirty(true);
            contact = new RoomListItem(this, friend);
            contact.setId(nextContactId++);
            friendContacts.addElement(contact);
            FriendGroup group = findGroupById(contact.stateCode);
            if (group != null){
            	group.addContact(contact);
            } else {
            	Table.logError("Can't add contact to contacts list, cuz FriendGroup not found (friendshipGroupId="+contact.stateCode+")");
            }
            ChatSession session = IMService.getChat(contact.getDisplayName(), null);
            // An unread chat for the new row's display name highlights it at once.
            if (session != null && session.getUnread()) {
                contact.setHighlighted(true);
            }
        } else {
            contact.refreshFromInfo();
        }
    }
    
    private FriendGroup findGroupById(int friendGroupId){
    	// Linear search; returns null when no group has the id.
    	for(int idx=0; idx<groups.size();idx++){
    		FriendGroup group = (FriendGroup)groups.elementAt(idx);
    		if (group.groupId == friendGroupId) return group;
    	}
    	return null;
    }

    private void addRoomContact(Account2 account) {
        // A room row is found and stored through friendContacts but shown in bookmarkGroups. An
        // existing row is left unchanged.
        RoomListItem contact = findFriend(account.jid);
        if (contact == null) {
            setRoomsDirty(true);
            contact = new RoomListItem(this, account);
            contact.setId(nextContactId++);
            friendContacts.addElement(contact);
            bookmarkGroups.addChild((Item2)contact);
            Room room = IMService.findRoom(contact.getDisplayName());
            // An unread room highlights the new row.
            if (room != null && room.getUnread()) {
                contact.setHighlighted(true);
            }
        }
    }

    public final void onRosterUpdate(int notifyId, MethodInfo[] friends, Descriptor2 error) {
        // Holds Lock's monitor, the object the other callbacks here also lock. A non-null error
        // skips every change and the refresh.
        synchronized (Lock.getMonitor()) {
            if (error == null) {
                switch (notifyId) {
                    // Notification 1 carries the full list, and the sections are sorted right
                    // after adding.
                    case 1: {
                        for (int i = 0; i < friends.length; i++) {
                            addFriend(friends[i]);
                        }
                        refreshSections();
                        break;
                    }

                    case 2:
                    case 3:
                    case 4: {
                        // Notifications 2, 3 and 4 use only friends[0]: 2 adds, 3 refreshes or
                        // adds, 4 removes.
                        MethodInfo friend = friends[0];

                        RoomListItem contact = findFriend(friend.owner);
                        if (notifyId == 4) {
                        	RoomListItem context = contact;
                        	RosterWindow fcontext = this;
                            if (context != null) {
                                fcontext.friendContacts.removeElement(context);
                                FriendGroup group = fcontext.findGroupById(context.stateCode);
                                if (group != null) group.removeContact(context);
                                // When removeChild returns false for friendGroups, removal is
                                // tried on bookmarkGroups instead.
                                if (!fcontext.friendGroups.removeChild(context)) {
                                    fcontext.bookmarkGroups.removeChild(context);
                                }
                            }
                        } else if (notifyId == 2) {
                            addFriend(friend);
                        } else if (notifyId == 3) {
                            if (contact != null) {
                                contact.refreshFromInfo();
                            } else {
                                addFriend(friend);
                            }

                            // An active-chat row for the same jid is refreshed as well.
                            RoomListItem bookmark = findBookmark(friend.owner);
                            if (bookmark != null) {
                                bookmark.refreshFromInfo();
                            }
                        }
                    }
                }
                super.refresh();
            }
        }
    }

    public final void onPresenceChange(ContactResources info, boolean forceUpdate) {
        // Sections are marked dirty only when the connected flag changes, since the comparator
        // orders by it. User-entry rows mark the room section, others the friend sections, and the
        // active-chat section is marked either way.
        synchronized (Lock.getMonitor()) {
            RoomListItem contact = (RoomListItem) findFriend(info.jid);
            if (contact != null) {
                boolean isConnected = contact.connected;
                contact.setRoomState(info, forceUpdate);
                if (isConnected != contact.connected) {
                    if (!contact.isUserEntry()) {
                        setFriendsDirty(true);
                    } else {
                        setRoomsDirty(true);
                    }
                    setBookmarksDirty(true);
                }
            }
            // The active-chat row gets the same presence even when no friend row exists.
            RoomListItem bookmark = (RoomListItem) findBookmark(info.jid);
            if (bookmark != null) {
                bookmark.setRoomState(info, forceUpdate);
            }
        }
    }

    protected final void onMessageStatus(String jid, String name, int status) {
        synchronized (Lock.getMonitor()) {
            // Statuses 1 to 3 open the chat without focus and set each matching row's highlight to
            // the session's unread state; other statuses do nothing.
            switch (status) {
                case 1:
                case 2:
                case 3: {
                    getMsgWindow().openChat(jid, name, false);
                    ChatSession session = IMService.getChat(jid, null);
                    RoomListItem contactForm = findFriend(jid);
                    // A null session leaves the highlight as it was.
                    if (contactForm != null && session != null) {
                        contactForm.setHighlighted(session.getUnread());
                    }

                    contactForm = findBookmark(jid);
                    if (contactForm != null && session != null) {
                        contactForm.setHighlighted(session.getUnread());
                    }
                    break;
                }
            }
        }
    }

    public final void onRoomUpdate(int notifyId, Account2[] roster) {
        synchronized (Lock.getMonitor()) {
            // Notification 1 adds every room and 2 adds roster[0]. Notification 4 renames the rows
            // for roster[0].jid, and 3 removes its room row.
            if (notifyId == 1) {
                for (int i = 0; i < roster.length; i++) {
                    addRoomContact(roster[i]);
                }
            } else if (notifyId == 2) {
                addRoomContact(roster[0]);
            } else if (notifyId == 4) {
                RoomListItem contact = findFriend(roster[0].jid);
                if (contact != null) {
                    contact.setName(roster[0].name);
                }

                contact = findBookmark(roster[0].jid);
                if (contact != null) {
                    contact.setName(roster[0].name);
                }
            } else if (notifyId == 3) {
                if (roster[0] != null) {
                	RosterWindow fcontext = this;
                    RoomListItem context = fcontext.findFriend(roster[0].jid);
                    fcontext.friendContacts.removeElement(context);
                    fcontext.bookmarkGroups.removeChild(context);
                }
            }

            super.refresh();
        }
    }

    public final void addBookmark(ChatSession session) {
    	ChatSession fsession = session;
    	RosterWindow fcontext = this;
		RoomListItem contact;
        // Only a jid without an active-chat row gets a new one; a duplicate only triggers the
        // refresh.
        if (fcontext.findBookmark(fsession.jid) == null) {
            fcontext.setBookmarksDirty(true);
            contact = new RoomListItem(fcontext, fsession);
            contact.setId(fcontext.nextContactId++);
            fcontext.bookmarkContacts.addElement(contact);
            fcontext.activeChatGroups.addChild((Item2)contact);
            if (fsession.getUnread()) {
                contact.setHighlighted(true);
            }
        }
        super.refresh();
    }

    public final void removeBookmark(ChatSession session) {
    	ChatSession fsession = session;
    	RosterWindow fcontext = this;
        if (fsession != null) {
            // The row is found by the session's jid and removed from both the list and the
            // active-chat tab.
            RoomListItem contact = fcontext.findBookmark(fsession.jid);
            fcontext.bookmarkContacts.removeElement(contact);
            fcontext.activeChatGroups.removeChild((Item2)contact);
        }
        super.refresh();
    }

    public final void roomInfoReceived(String info, String name, Integer numUsers) {
        synchronized (Lock.getMonitor()) {
            // Shows the text that PublicRoomList.buildRoomInfo builds from the three values in a
            // message dialog.
            WindowManager.showMessageDialog(
                "_roominfo",
                PublicRoomList.buildRoomInfo(info, name, numUsers), null
            );
        }
    }

    public final void onShowing(boolean isShow) {
        // On show, every active chat is opened in the chat window without focus and the sections
        // are sorted before focus is chosen.
        super.onShowing(isShow);
        if (isShow) {
            ObjectList activeChats = IMService.getActiveChats();
            for (int i = 0; i < activeChats.size(); i++) {
                ChatSession session = (ChatSession)activeChats.elementAt(i);
                getMsgWindow().openChat(session.jid, session.name, false);
            }

            refreshSections();

            Item2 toFocus = null;
            int focusSection = mainMenu.selectedIndex;
            // The default focus is the first child of friendGroups, the view of the first
            // FriendGroup added.
            if (friendGroups.getChildCount() != 0) {
                toFocus = friendGroups.getChildAt(0);
            }

            // An active chat with unread messages takes the focus
            for (int i = 0; i < activeChatGroups.getChildCount(); i++) {
                RoomListItem contact = (RoomListItem) activeChatGroups.getChildAt(i);
                if (contact.highlighted) {
                    focusSection = mainMenu.indexOf((Item2)activeChatsSelector);
                    toFocus = (Item2)contact;
                    break;
                }
            }
            // focusSection keeps the current tab unless a highlighted active-chat row moved it.
            mainMenu.setSelectedIndex(focusSection);
            if (toFocus != null) {
                Lock.setFocus(toFocus);
            }
        }
    }

    protected final void onMeasure(int x, int y) {
        // Sorting before measuring puts rows added by callbacks in order on the layout that the
        // dirty setters request.
        refreshSections();
        super.onMeasure(x, y);
    }

    private void refreshSections() {
        // Each flag guards one section, so clean sections are not re-sorted, and the flag is
        // cleared after its sort.
        if (friendsDirty) {
            for (int i = 0; i < groups.size(); i++) {
                FriendGroup groupContainer = (FriendGroup)groups.elementAt(i);
                Text.sortAndRefresh(groupContainer.getItems(), groupContainer.comparator);
            }

            setFriendsDirty(false);
        }

        if (roomsDirty) {
            Text.sortAndRefresh(bookmarkGroups, contactComparator);
            setRoomsDirty(false);
        }

        if (bookmarksDirty) {
            Text.sortAndRefresh(activeChatGroups, contactComparator);
            setBookmarksDirty(false);
        }
    }

    private void setFriendsDirty(boolean value) {
        // Setting true requests a layout, while false requests nothing. This way refreshSections,
        // which runs from onMeasure, does not start another layout when it clears a flag.
        friendsDirty = value;
        if (value) {
            requestLayout();
        }
    }

    private void setRoomsDirty(boolean value) {
        roomsDirty = value;
        if (value) {
            requestLayout();
        }
    }

    private void setBookmarksDirty(boolean value) {
        bookmarksDirty = value;
        if (value) {
            requestLayout();
        }
    }

    public final void moveContact(RoomListItem contact, int fromGroupId, int toGroupId) {
        // Either id can miss a group, and the row may not be in the source group; those cases take
        // the branch below.
        FriendGroup from = findGroupById(fromGroupId);
        FriendGroup to = findGroupById(toGroupId);

        if (from == null || to == null || !from.containsContact(contact)) {
            // a contact that passes through no group (while a friendship is answered) still ends where it belongs
            if (from != null) from.removeContact(contact);
            // The target gets the row only while it is still in friendContacts and not already a
            // child, so removed rows stay out and no duplicate is made.
            if (to != null && friendContacts.contains(contact) && !to.containsContact(contact)) to.addContact(contact);
            return;
        }

        RoomListItem fcontact = contact;
        FriendGroup fto = to;
        FriendGroup ffrom = from;
        if (from.containsContact(fcontact)) {
            // Visibility is read before the row is detached; only a row that was visible gets the
            // focus back after the move.
            boolean contactVisible = fcontact.isVisible();
            ffrom.removeContact(fcontact);
            fto.addContact(fcontact);
            if (contactVisible) {
                Lock.setFocus((Item2)fcontact);
            }
        }

        // Logs the row's trimmed name and both group names, each trimmed and passed through
        // Localizer.expand.
        String logMsg = "moving contact "
            + Text.trimText(((Label)contact.nameLabel).text)
            + " from group " + Localizer.expand(
                Text.trimText(((Label)from.getGroupInfo()).text)
            )
            + " to group " + Localizer.expand(
                Text.trimText(((Label)to.getGroupInfo()).text)
            )
        ;

        Table.logInfo("[RosterWindow] " + logMsg);
    }

}
