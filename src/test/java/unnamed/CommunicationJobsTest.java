package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 28-31, 35, 36 (communication) and the rules they rest on. The IM server's side is fed with Program.receive. */
public class CommunicationJobsTest {
    static final String HOST = "chess.example";
    static final String ALICE = "2001@" + HOST;

    @BeforeClass
    public static void logIn() throws Exception {
        Login.ensure();
        Wire.tap();
        synchronized (Lock.getMonitor()) {
            IMService.getInstance().serviceAvailable(5);
        }
        authorizeIm();
    }

    /** The IM server accepts the program's authorization request (5/1). */
    static void authorizeIm() throws Exception {
        assertEquals(AppConfig.appName, Wire.text(Wire.await(5, 1).get(1)));
        Program.receive(5, 2, Body.of(1, HOST));
        Program.await(() -> IMService.isServiceActive());
    }

    /** Job 28: the contact list comes from the server's roster; a friend's presence makes him online. */
    @Test
    public void contactListShowsFriendsAndTheirPresence() throws Exception {
        Wire.tap();
        Program.receive(5, 8, Body.of(1, 1, 2, Body.of(1, ALICE, 2, "Alice", 3, "friends", 4, 4)));
        assertTrue(IMService.isFriend(2001));
        assertEquals(1L, Wire.await(5, 13).get(1));
        Program.receive(5, 14, Body.of(1, 1, 3, ALICE + "/phone"));
        IdNameEntry[] roster = IMService.getRosterArray();
        IdNameEntry alice = roster[java.util.Arrays.asList(roster).indexOf(new IdNameEntry(2001, null))];
        assertEquals("Alice", alice.name);
        assertEquals(1, alice.level);
    }

    /** Presence: a contact stays online while any of his resources is; a roster push "remove" ends the friendship. */
    @Test
    public void presenceFollowsResourcesAndRemovalEndsFriendship() throws Exception {
        String carol = "2004@" + HOST;
        Program.receive(5, 8, Body.of(1, 3, 2, Body.of(1, carol, 2, "Carol", 4, 4)));
        Program.receive(5, 14, Body.of(1, 1, 3, carol + "/phone"));
        Program.receive(5, 14, Body.of(1, 1, 3, carol + "/web"));
        Program.receive(5, 14, Body.of(1, 2, 3, carol + "/phone"));
        assertTrue(IMService.getPresence(carol).isOnline());
        Program.receive(5, 14, Body.of(1, 2, 3, carol + "/web"));
        assertFalse(IMService.getPresence(carol).isOnline());
        Program.receive(5, 8, Body.of(1, 4, 2, Body.of(1, carol, 4, 5)));
        assertFalse(IMService.isFriend(2004));
        assertNull(IMService.getPresence(carol));
    }

    /** Friendship request from a stranger: the program asks the user; accepting subscribes back. */
    @Test
    public void friendshipRequestIsAskedAndAccepted() throws Exception {
        Wire.tap();
        String bob = "2002@" + HOST;
        Program.receive(5, 14, Body.of(1, 3, 3, bob));
        Program.await(() -> Screens.show("_authdialogcaption"));
        synchronized (Lock.getMonitor()) {
            Screens.answer("_authdialogcaption", 1);
        }
        Map<Integer, Object> add = Wire.fields((byte[]) Wire.await(5, 7).get(2));
        assertEquals(bob, Wire.text(add.get(1)));
        Map<Integer, Object> subscribe = Wire.await(5, 13);
        assertEquals(4L, subscribe.get(1));
        assertEquals(bob, Wire.text(subscribe.get(2)));
    }

    /** Job 29: a private message opens a chat under the contact's name; the user's answer goes to the same thread. */
    @Test
    public void privateChatReceivesAndSends() throws Exception {
        Wire.tap();
        Program.receive(5, 4, Body.of(1, 2, 3, ALICE + "/phone", 4, "th1", 5, "hello", 8, Body.of(1, 1234567890000L), 10, "Alice"));
        ChatSession chat = IMService.getChat(ALICE, "th1");
        ChatLine line = (ChatLine) chat.messages.lastElement();
        assertEquals("hello", line.getMessage());
        assertEquals("Alice", line.getSender());
        assertEquals(1234567890000L, line.getTime());
        assertTrue(IMService.hasActiveChats());
        synchronized (Lock.getMonitor()) {
            IMService.sendText(chat, "hi");
        }
        Map<Integer, Object> sent = Wire.await(5, 3);
        assertEquals(ALICE, Wire.text(sent.get(2)));
        assertEquals("th1", Wire.text(sent.get(4)));
        assertEquals("hi", Wire.text(sent.get(5)));
        assertEquals("hi", ((ChatLine) chat.messages.lastElement()).getMessage());
    }

    /** ChatService keeps the last 30 lines of a private chat between runs, text intact. */
    @Test
    public void privateChatIsKeptBetweenRuns() throws Exception {
        String dave = "2005@" + HOST;
        for (int i = 0; i <= 30; i++) {
            Program.receive(5, 4, Body.of(1, 2, 3, dave, 4, "th5", 5, "line\t" + i, 10, "Dave"));
        }
        ChatSession restarted = new ChatSession(dave, "Dave", "other");
        restarted.restore();
        assertEquals(30, restarted.messages.size());
        ChatLine first = (ChatLine) restarted.messages.firstElement();
        assertEquals("line\t1", first.getMessage());
        assertEquals("Dave", first.getSender());
        assertEquals(2005L, first.getSequence());
    }

    /** Messages from the server itself or an admin are shown as notices and open no chat. */
    @Test
    public void serverAndAdminMessagesAreNotices() throws Exception {
        Program.receive(5, 4, Body.of(1, 2, 3, HOST, 5, "server news"));
        Program.receive(5, 4, Body.of(1, 4, 3, "9@" + HOST, 5, "admin news", 10, "admin"));
        assertTrue(Screens.show("server news"));
        assertTrue(Screens.show("admin news"));
        assertNull(IMService.getChat(HOST, null));
        assertNull(IMService.getChat("9@" + HOST, null));
    }

    /** An IM error "not authorized" makes the program authorize again. */
    @Test
    public void expiredImAuthorizationIsRenewed() throws Exception {
        Wire.tap();
        Program.receive(5, 4, Body.of(1, 2, 3, ALICE, 7, Body.of(1, 14, 2, "not-authorized")));
        assertFalse(IMService.isServiceActive());
        authorizeIm();
    }

    /** Job 30: the public rooms are listed, one is joined and its messages arrive. */
    @Test
    public void publicRoomIsListedJoinedAndRead() throws Exception {
        Wire.tap();
        final Object[] rooms = new Object[2];
        synchronized (Lock.getMonitor()) {
            IMService.requestHostedRooms(new Listener() {
                public void onHostedRooms(Descriptor2 error, String[] jids, String[] names) {
                    rooms[0] = jids;
                    rooms[1] = names;
                }
            });
        }
        Wire.await(5, 9);
        String lobby = "lobby@conference." + HOST;
        Program.receive(5, 10, Body.of(2, lobby, 3, "Lobby"));
        assertEquals(lobby, ((String[]) rooms[0])[0]);
        assertEquals("Lobby", ((String[]) rooms[1])[0]);
        synchronized (Lock.getMonitor()) {
            IMService.joinRoom(lobby);
        }
        assertEquals(lobby, Wire.text(Wire.await(5, 13).get(2)));
        Program.receive(5, 14, Body.of(1, 1, 3, lobby + "/" + AppInfo.getLoginTime(), 8, Body.of(1, 3)));
        assertTrue(IMService.isInRoom(lobby));
        Program.receive(5, 4, Body.of(1, 3, 3, lobby + "/2001", 5, "welcome", 10, "Alice"));
        ChatLine line = (ChatLine) IMService.findRoom(lobby).messages.lastElement();
        assertEquals("welcome", line.getMessage());
        assertEquals(2001L, line.getSequence());
    }

    /** Job 31: a player search sends the nick and lists the players found. */
    @Test
    public void playerSearchListsPlayersFound() throws Exception {
        Peer alice = Peer.register("ali");
        Wire.tap();
        final TournamentInfo[][] found = new TournamentInfo[1][];
        synchronized (Lock.getMonitor()) {
            UserProfileService.requestSearch(alice.nick, list -> found[0] = list);
        }
        Map<Integer, Object> request = Wire.await(4, 15);
        assertEquals(alice.nick, Wire.text(request.get(1)));
        assertEquals(25L, request.get(2));
        Program.await(() -> found[0] != null); // the stand-in's answer
        assertEquals(1, found[0].length);
        assertEquals(alice.id, found[0][0].ownerId.longValue());
        assertEquals(Boolean.TRUE, found[0][0].enabled);
        alice.close();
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
        synchronized (Lock.getMonitor()) {
            form.onAction(0);
            form.onAction(7, form, form);
            Screens.answer("_invfriendsconfirm", 1);
        }
        Program.await(() -> Screens.show("_smssendsuccesstonumber +79004445566"));
        assertEquals("sms://+79004445566\t" + Localizer.translate("_invitationtext").replace('\n', ' '),
                new String(Files.readAllBytes(outbox.toPath()), "UTF-8").trim());
    }

    /** Job 36: the inactive friends are listed and the chosen ones are called back. */
    @Test
    public void inactiveFriendsAreCalledBack() throws Exception {
        Wire.tap();
        synchronized (Lock.getMonitor()) {
            ResultService.getInstance().serviceAvailable(19);
            GameUriHandler.handleGameUri("game://returnfriends");
        }
        Wire.await(19, 7);
        long lastWeek = System.currentTimeMillis() - 7 * 86400000L;
        Program.receive(19, 8, Body.of(1, Body.of(1, 2001L, 2, "Alice", 4, lastWeek), 1, Body.of(1, 2006L, 2, "Erin", 4, lastWeek)));
        final BaseScreen window = WindowManager.getWindowById(7);
        assertNotNull(Screens.find(window, "Erin"));
        synchronized (Lock.getMonitor()) {
            window.onAction(1);
            Item2 call = Screens.find(window, "_call");
            ((ReturnFriendsScreen) Screens.field(window, "list")).onAction(1, call, call);
        }
        assertEquals(2006L, Wire.await(19, 5).get(1));
        Program.receive(19, 6, new byte[0]);
        assertTrue(Screens.show("_selectedfriendsinvited"));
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
    }
}
