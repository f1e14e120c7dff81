package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 28-31, 35, 36 (communication) through the stand-in: the program is one player, the other a Peer on the
 * IM (service 5) as the program speaks it. And the rules they rest on.
 */
public class CommunicationJobsTest {
    @BeforeClass
    public static void logIn() throws Exception {
        Login.ensure();
        Program.await(() -> IMService.isServiceActive());
    }

    static String me() {
        return IMService.buildJid(AppInfo.getLoginTime());
    }

    static String jid(Peer peer) {
        return IMService.buildJid(peer.id);
    }

    /** Sends an IM message from the peer: field-value pairs (Integer, String, or byte[] for a nested message). */
    static void send(Peer peer, int type, Object... pairs) throws Exception {
        ProtoWriter body = ProtoWriter.create();
        for (int i = 0; i < pairs.length; i += 2) {
            int field = ((Integer) pairs[i]).intValue();
            if (pairs[i + 1] instanceof Integer) {
                body.writeInt(field, ((Integer) pairs[i + 1]).intValue());
            } else if (pairs[i + 1] instanceof String) {
                body.writeString(field, (String) pairs[i + 1]);
            } else {
                body.writeBytes(field, (byte[]) pairs[i + 1]);
            }
        }
        peer.send(5, type, body);
    }

    /** A second player on the IM as the program joins it: authorized, roster asked for, presence sent. */
    static Peer imPeer(String prefix) throws Exception {
        Peer peer = Peer.register(prefix);
        send(peer, 1, 1, "peer");
        peer.await(5, 2);
        send(peer, 7, 1, 1);
        peer.await(5, 8);
        send(peer, 13, 1, 1);
        return peer;
    }

    /** The peer asks the program's player for friendship and the user accepts in the program's dialog. */
    static void befriend(Peer peer) throws Exception {
        send(peer, 7, 1, 2, 2, Body.of(1, me()));
        send(peer, 13, 1, 3, 2, me());
        Program.await(() -> Screens.find(Lock.getTopWindow(), "_authdialogcaption") != null);
        assertEquals(peer.nick, IMService.getRosterItemFor(IMService.getInstance(), jid(peer)).name);
        synchronized (Lock.getMonitor()) {
            Screens.press(Lock.getTopWindow(), "_yes");
        }
        Program.await(() -> IMService.isFriend(peer.id) && Screens.show("_authdialogcaption"));
        closeAll("_authdialogcaption");
    }

    static void closeAll(String text) {
        synchronized (Lock.getMonitor()) {
            while (Screens.show(text)) {
                Screens.answer(text, 0);
            }
        }
    }

    static void search(String nick) {
        synchronized (Lock.getMonitor()) {
            WindowManager.getWindowFactory().handleCommand(23);
            BaseScreen form = WindowManager.getWindowById(116);
            ((TextItem) Screens.field(form, "searchField")).editor.setText(nick);
            form.onAction(7, form, form);
        }
    }

    /** Jobs 31 and 28: a player found by nick is added to friends; he accepts and is seen online, then offline when he exits. */
    @Test
    public void playerFoundByNickBecomesAFriendSeenOnlineThenOffline() throws Exception {
        final Peer bob = imPeer("bob");
        search(bob.nick.toLowerCase());
        Program.await(() -> Lock.getTopWindow() instanceof PlayerScreen && Screens.show(bob.nick));
        PlayerScreen found = (PlayerScreen) Lock.getTopWindow();
        // the player's row, tapped, opens his menu; its entry, tapped, runs
        ChessJobsTest.tapOnTop(bob.nick);
        Program.await(() -> WindowManager.isTopWindowById(-55));
        ChessJobsTest.tapOnTop("_addtofriends");
        Map<Integer, Object> request = bob.await(5, 14);
        assertEquals(3L, request.get(1));
        assertEquals(me(), Wire.text(request.get(3)));
        send(bob, 7, 1, 2, 2, Body.of(1, me()));
        send(bob, 13, 1, 4, 2, me());
        send(bob, 13, 1, 3, 2, me());
        Program.await(() -> IMService.isFriend(bob.id) && IMService.getPresence(jid(bob)).isOnline());
        bob.close();
        Program.await(() -> !IMService.getPresence(jid(bob)).isOnline());
        closeAll("_authdialogcaption");
        closeAll("_friendshiprequestsent");
        synchronized (Lock.getMonitor()) {
            found.hide(0);
        }
    }

    /** Job 28: a player's friendship request is asked in a dialog; accepting makes them friends on both sides. */
    @Test
    public void friendshipRequestAcceptedInTheDialogMakesFriends() throws Exception {
        Peer carol = imPeer("carol");
        befriend(carol);
        Map<Integer, Object> item;
        do {
            item = Wire.fields((byte[]) carol.await(5, 8).get(2));
        } while (((Long) item.get(4)).longValue() != 4);
        assertEquals(me(), Wire.text(item.get(1)));
        carol.close();
    }

    /** The Friends window (window 210), as the main menu's Communication opens it, on its Friends tab (a tap on its sign). */
    static RosterWindow friendsWindow() throws Exception {
        ChessJobsTest.command(8);
        Program.await(() -> WindowManager.isTopWindowById(210));
        RosterWindow window = (RosterWindow) Lock.getTopWindow();
        final Item2 sign = ((ListContainer) Screens.field(window, "mainMenu")).entries.getChildAt(0);
        Program.await(() -> sign.getWidth() > 0);
        synchronized (Lock.getMonitor()) {
            ChessJobsTest.tapItem(sign);
        }
        return window;
    }


    /** Moves the focus by the Down key to the peer's row of the Friends window. */
    static void focusContact(RosterWindow window, Peer peer) {
        Item2 row = Screens.find(window, peer.nick);
        while (!(row instanceof RoomListItem)) {
            row = row.getParent();
        }
        for (int i = 0; i < 20 && !LayoutContainer.containsFocus(row); i++) {
            Lock.handleKeyPressed(Canvas.DOWN);
        }
    }

    /** Job 28: a friend removed through the Friends window's menu leaves it, and no error is logged on the way. */
    @Test
    public void friendRemovedThroughTheFriendsMenuLogsNoError() throws Exception {
        final Peer ida = imPeer("ida");
        befriend(ida);
        final RosterWindow window = friendsWindow();
        focusContact(window, ida);
        MemoryLogger log = (MemoryLogger) GameShell.getLogger();
        log.debug("removing " + ida.nick);
        final Object mark = log.entries.lastElement();
        Lock.handleKeyPressed(-6); // the window's menu
        ChessJobsTest.tapOnTop("_removecontact");
        Program.await(() -> Screens.find(Lock.getTopWindow(), "_removecontactcaption") != null);
        synchronized (Lock.getMonitor()) {
            Screens.press(Lock.getTopWindow(), "_ok");
        }
        Program.await(() -> window.findFriend(jid(ida)) == null && Screens.find(window, ida.nick) == null);
        Thread.sleep(500);
        synchronized (Lock.getMonitor()) {
            for (int i = log.entries.indexOf(mark); i < log.entries.size(); i++) {
                assertTrue((String) log.entries.elementAt(i), ((String) log.entries.elementAt(i)).indexOf("Exception") < 0);
            }
            window.hide(0);
        }
        closeAll("_authdialogcaption");
        ida.close();
    }

    /** Job 28: the Friends window's tabs (Friends, Bookmarks, Active chats) switch by the arrow keys both ways and by taps on their signs. */
    @Test
    public void friendsWindowTabsSwitchByKeysAndByTaps() throws Exception {
        Peer jay = imPeer("jay");
        befriend(jay);
        final RosterWindow window = friendsWindow();
        focusContact(window, jay);
        String[] titles = {"_bookmarks", "_activechats", "_bookmarks", "_friends"};
        for (int i = 0; i < titles.length; i++) {
            Lock.handleKeyPressed(i < 2 ? Canvas.RIGHT : Canvas.LEFT);
            assertEquals(titles[i], window.title);
        }
        ListContainer tabs = (ListContainer) Screens.field(window, "mainMenu");
        for (int i = 2; i >= 0; i--) {
            synchronized (Lock.getMonitor()) {
                ChessJobsTest.tapItem(tabs.entries.getChildAt(i));
            }
            assertEquals(i, tabs.selectedIndex);
        }
        synchronized (Lock.getMonitor()) {
            window.hide(0);
        }
        jay.close();
    }

    /** Job 29: a message written in the chat window reaches the other player, and his answer comes back into the same chat. */
    @Test
    public void privateMessagesGoBothWays() throws Exception {
        Peer dave = imPeer("dave");
        final BaseScreen form;
        synchronized (Lock.getMonitor()) {
            ChatForm.openChatWith(jid(dave), dave.nick);
            form = Lock.getTopWindow();
            MessageInputForm input = (MessageInputForm) Screens.field(Screens.field(form, "current"), "input");
            input.setValue("hello dave");
        }
        Lock.handleKeyPressed(-6); // the window's send key
        Map<Integer, Object> got = dave.await(5, 4);
        assertEquals("hello dave", Wire.text(got.get(5)));
        assertEquals(AppInfo.getNick(), Wire.text(got.get(10)));
        send(dave, 3, 1, 2, 2, me(), 4, Wire.text(got.get(4)), 5, "hi back");
        final ChatSession chat = IMService.getChat(jid(dave), null);
        Program.await(() -> "hi back".equals(((ChatLine) chat.messages.lastElement()).getMessage()));
        assertEquals(dave.nick, ((ChatLine) chat.messages.lastElement()).getSender());
        synchronized (Lock.getMonitor()) {
            form.onAction(8, form, form);
        }
        assertTrue(Lock.getTopWindow() != form);
        dave.close();
    }

    /** ChatService keeps the last 30 lines of a private chat between runs, text intact. */
    @Test
    public void privateChatIsKeptBetweenRuns() throws Exception {
        Peer erin = imPeer("erin");
        for (int i = 0; i <= 30; i++) {
            send(erin, 3, 1, 2, 2, me(), 4, "th5", 5, "line\t" + i);
        }
        Program.await(() -> IMService.getChat(jid(erin), "th5") != null && "line\t30".equals(
                ((ChatLine) IMService.getChat(jid(erin), "th5").messages.lastElement()).getMessage()));
        ChatSession restarted = new ChatSession(jid(erin), erin.nick, "other");
        restarted.restore();
        assertEquals(30, restarted.messages.size());
        ChatLine first = (ChatLine) restarted.messages.firstElement();
        assertEquals("line\t1", first.getMessage());
        assertEquals(erin.nick, first.getSender());
        assertEquals(erin.id, first.getSequence());
        erin.close();
    }

    /** Job 30: the public rooms window lists the rooms and joins the chosen one; each player reads the other's message there. */
    @Test
    public void publicRoomIsListedJoinedAndShared() throws Exception {
        Peer fay = imPeer("fay");
        final PublicRoomList list = (PublicRoomList) Screens.open(new PublicRoomList());
        Program.await(() -> Screens.find(list, "Blitz players") != null && Lock.getFocusedItem(list) != null);
        synchronized (Lock.getMonitor()) {
            list.onAction(7, list, list);
        }
        final String lobby = "lobby@conference.im.example";
        Program.await(() -> IMService.isInRoom(lobby));
        assertTrue(IMService.findRoom(lobby).allowPicker);
        final BaseScreen chatForm = Lock.getTopWindow();
        send(fay, 13, 1, 4, 2, lobby);
        send(fay, 3, 1, 3, 2, lobby, 5, "hello room");
        final Room room = IMService.findRoom(lobby);
        Program.await(() -> room.messages.size() > 0 && "hello room".equals(((ChatLine) room.messages.lastElement()).getMessage()));
        assertEquals(fay.id, ((ChatLine) room.messages.lastElement()).getSequence());
        synchronized (Lock.getMonitor()) {
            IMService.sendText(room, "hi fay");
        }
        Map<Integer, Object> got;
        do {
            got = fay.await(5, 4);
        } while (!"hi fay".equals(Wire.text(got.get(5))));
        assertEquals(lobby + "/" + AppInfo.getLoginTime(), Wire.text(got.get(3)));
        synchronized (Lock.getMonitor()) {
            chatForm.hide(0);
            list.hide(0);
        }
        fay.close();
    }

    /** Job 31: the top players list every player with his rating; the online players list the others online. */
    @Test
    public void topAndOnlinePlayersListThePlayers() throws Exception {
        final Peer gus = Peer.register("gus");
        final TopPlayersScreen top = new TopPlayersScreen(TableManager.gameModules[0].moduleId, 2);
        synchronized (Lock.getMonitor()) {
            top.onLoad();
        }
        Program.await(() -> top.items.size() > 0);
        long gusScore = -1;
        for (int i = 0; i < top.items.size(); i++) {
            PlayerTopEntry entry = (PlayerTopEntry) ((ListItem) top.items.elementAt(i)).sortKey;
            assertTrue(i == 0 || entry.score.longValue() <= ((PlayerTopEntry) ((ListItem) top.items.elementAt(i - 1)).sortKey).score.longValue());
            gusScore = entry.name.equals(gus.nick) ? entry.score.longValue() : gusScore;
        }
        assertEquals(1200L, gusScore);
        synchronized (Lock.getMonitor()) {
            WindowManager.getWindowFactory().handleCommand(0x2A);
        }
        Program.await(() -> Lock.getTopWindow() instanceof PlayerScreen && Screens.show(gus.nick));
        synchronized (Lock.getMonitor()) {
            Lock.getTopWindow().hide(0);
        }
        gus.close();
    }

    /** Job 31's mistakes: a nick that nobody has is not found; one shorter than 3 letters is not even sent. */
    @Test
    public void searchForAnUnknownOrTooShortNickShowsItsError() throws Exception {
        search("nobody" + System.nanoTime() % 100000);
        Program.await(() -> Screens.show("_searchusererrornotfound"));
        closeAll("_searchusererrornotfound");
        Wire.tap();
        search("ab");
        assertTrue(Screens.show("_searchusererrornicklength"));
        closeAll("_searchusererrornicklength");
        assertNull(Wire.sent(4, 15));
        synchronized (Lock.getMonitor()) {
            WindowManager.getWindowById(116).hide(0);
        }
    }

    /** Job 35: friends from the phone book (numbers long enough, by name) are invited by SMS. */
    @Test
    public void friendsAreInvitedBySmsFromThePhoneBook() throws Exception {
        File book = File.createTempFile("phonebook", ".txt");
        Files.write(book.toPath(), "Zed\t+79001112233\tmobile\nAnn\t+79004445566\thome\nShort\t12345\n".getBytes("UTF-8"));
        File outbox = new File(book.getPath() + ".sms");
        book.deleteOnExit();
        outbox.deleteOnExit();
        System.setProperty("pim.contacts", book.getPath());
        System.setProperty("microedition.pim.version", "1.0");
        System.setProperty("sms.outbox", outbox.getPath());
        synchronized (Lock.getMonitor()) {
            ScreenFactory.showInvitationText();
        }
        final InviteFriendsForm form = (InviteFriendsForm) WindowManager.getWindowById(230);
        Program.await(() -> Screens.field(form, "contacts") != null);
        ContactItem[] contacts = (ContactItem[]) Screens.field(form, "contacts");
        assertEquals(2, contacts.length);
        assertEquals("Ann", contacts[0].contact.name);
        // the filter, typed into, leaves the contacts whose name has the text; cleared, all
        Program.await(() -> WindowManager.isTopWindowById(230));
        MoneyJobsTest.typeKeys("ze");
        Program.await(() -> Screens.find(form, "Ann") == null && Screens.find(form, "Zed") != null);
        Lock.handleKeyPressed(-8); // clear
        Lock.handleKeyPressed(-8);
        Program.await(() -> Screens.find(form, "Ann") != null && Screens.find(form, "Zed") != null);
        synchronized (Lock.getMonitor()) {
            form.onAction(0);
            form.onAction(1);
            form.onAction(7, form, form);
            Screens.answer("_invfriendsconfirm", 1);
        }
        Program.await(() -> Screens.show("_smssendsuccesstonumber +79001112233")
                && Screens.show("_smssendsuccesstonumber +79004445566"));
        String text = Localizer.translate("_invitationtext").replace('\n', ' ');
        java.util.List<String> sent = Files.readAllLines(outbox.toPath());
        java.util.Collections.sort(sent);
        assertEquals(java.util.Arrays.asList("sms://+79001112233\t" + text, "sms://+79004445566\t" + text), sent);
        closeAll("_smssendsuccesstonumber");
        synchronized (Lock.getMonitor()) {
            form.hide(0);
        }
    }

    /** Job 36: a friend away longer than the stand-in's setting is listed as inactive and called back. */
    @Test
    public void inactiveFriendsAreCalledBack() throws Exception {
        final Peer hal = imPeer("hal");
        befriend(hal);
        hal.close();
        Thread.sleep(1500);
        Wire.tap();
        synchronized (Lock.getMonitor()) {
            GameUriHandler.handleGameUri("game://returnfriends");
        }
        Program.await(() -> WindowManager.getWindowById(7) != null && Screens.find(WindowManager.getWindowById(7), hal.nick) != null);
        final BaseScreen window = WindowManager.getWindowById(7);
        synchronized (Lock.getMonitor()) {
            ReturnFriendsScreen list = (ReturnFriendsScreen) Screens.field(window, "list");
            window.onAction(1);
            Item2 call = Screens.find(window, "_call");
            list.onAction(1, call, call);
        }
        Program.await(() -> Screens.show("_selectedfriendsinvited"));
        assertTrue(Wire.sent(19, 5).containsKey(1));
        closeAll("_selectedfriendsinvited");
    }

    /** Messages from the server itself or an admin are shown as notices and open no chat. */
    @Test
    public void serverAndAdminMessagesAreNotices() throws Exception {
        Program.receive(5, 4, Body.of(1, 2, 3, "im.example", 5, "server news"));
        Program.receive(5, 4, Body.of(1, 4, 3, "9@" + "im.example", 5, "admin news", 10, "admin"));
        assertTrue(Screens.show("server news"));
        assertTrue(Screens.show("admin news"));
        closeAll("server news");
        closeAll("admin news");
        assertNull(IMService.getChat("9@" + "im.example", null));
    }

    /** An IM error "not authorized" makes the program authorize again, and the stand-in accepts it. */
    @Test
    public void expiredImAuthorizationIsRenewed() throws Exception {
        Wire.tap();
        Program.receive(5, 4, Body.of(1, 2, 3, me(), 7, Body.of(1, 14, 2, "not-authorized")));
        Wire.await(5, 1);
        Program.await(() -> IMService.isServiceActive());
    }

    /** Chat text: smiley codes become the smiley glyphs (longest code, any case), other text stays. */
    @Test
    public void smileysAreReplacedInChatText() {
        assertEquals("hi \uF020 \uF02A \uF023!", SmileyParser.replaceSmileys("hi :-) >:) :d!"));
        String plain = "no smiley here";
        assertTrue(plain == SmileyParser.replaceSmileys(plain));
        assertEquals(":)", SmileyParser.getSmileyCode('\uF020'));
    }

    /** Chat text: links (written or as html anchors) become link labels between the text parts. */
    @Test
    public void linksAreFoundInChatText() {
        java.util.Vector parts = UrlParser.parseText("see <a href=\"http://a.org/x\">site</a> or chess.com now");
        assertEquals(5, parts.size());
        assertEquals("see ", ((Label) parts.elementAt(0)).text);
        UrlLabel anchor = (UrlLabel) parts.elementAt(1);
        assertEquals("http://a.org/x", anchor.url);
        assertEquals("site", anchor.text);
        assertEquals(" or ", ((Label) parts.elementAt(2)).text);
        assertEquals("chess.com", ((UrlLabel) parts.elementAt(3)).url);
        assertEquals(" now", ((Label) parts.elementAt(4)).text);
        // an earlier link is linked too when a later one has a prefix (or domain) that is looked for first
        parts = UrlParser.parseText("see www.a.ru or http://b.org");
        assertEquals("www.a.ru", ((UrlLabel) parts.elementAt(1)).url);
        assertEquals("http://b.org", ((UrlLabel) parts.elementAt(3)).url);
        parts = UrlParser.parseText("see chess.ru or chess.com");
        assertEquals("chess.ru", ((UrlLabel) parts.elementAt(1)).url);
        assertEquals("chess.com", ((UrlLabel) parts.elementAt(3)).url);
    }

    /** Job 18: two players at one table chat under the board: a tap on it opens the table's message window. */
    @Test
    public void tableChatUnderTheBoardGoesBothWays() throws Exception {
        Peer frank = imPeer("frank");
        ChessJobsTest.command(504);
        Program.await(() -> Screens.show("_matchingtable"));
        frank.send(2, 57, ChessJobsTest.quickGame());
        final GameTable t = ChessJobsTest.shownTable();
        String room = Wire.text(frank.await(5, 23).get(3));
        send(frank, 13, 1, 1, 2, room);
        while (!Wire.text(frank.await(5, 14).get(3)).equals(room + "/" + frank.id)) {
            // the presences of the room before frank's own
        }
        try {
            // a tap on the chat line under the board opens the table's message window
            Lock.handlePointerPressed(120, 308);
            Lock.handlePointerReleased(120, 308);
            Program.await(() -> WindowManager.isTopWindowById(220));
            final BaseScreen window = Lock.getTopWindow();
            final ChatScreen chat = (ChatScreen) Screens.field(window, "chat");
            Program.await(() -> chat.isPickerOpen());
            synchronized (Lock.getMonitor()) {
                MessageInputForm input = (MessageInputForm) Screens.field(chat, "input");
                input.setValue("good luck");
            }
            Lock.handleKeyPressed(-6);
            Map<Integer, Object> got;
            do {
                got = frank.await(5, 4);
            } while (got.get(5) == null);
            assertEquals("good luck", Wire.text(got.get(5)));
            send(frank, 3, 1, 3, 2, room, 5, "thanks");
            Program.await(() -> Screens.find(window, "thanks") != null);
        } finally {
            ChessJobsTest.leaveAllTables();
            frank.close();
        }
    }


    /** At a table the device's soft keys open the game menu (left: draw, resign) and the local menu (right); each closes with the right one. */
    @Test
    public void tableMenusCloseWithTheirSoftKey() throws Exception {
        Peer gina = Peer.register("gina");
        ChessJobsTest.command(504);
        Program.await(() -> Screens.show("_matchingtable"));
        gina.send(2, 57, ChessJobsTest.quickGame());
        final GameTable t = ChessJobsTest.shownTable();
        Program.await(() -> t.gameState.isPlaying() && t.isMyTurn());
        try {
            for (int action = 7; action <= 8; action++) {
                final int id = 4087 + action;
                Lock.handleKeyPressed(action == 7 ? -6 : -7); // the device's soft key
                Program.await(() -> WindowManager.isTopWindowById(id));
                assertTrue(id == 4095 || Screens.show("_offerdrawn") && Screens.show("_capitulate"));
                Lock.handleKeyPressed(-7);
                Program.await(() -> WindowManager.isTopWindowById(t.tableView.getId()));
            }
        } finally {
            ChessJobsTest.leaveAllTables();
            gina.close();
        }
    }
}
