package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 37-45 (money) through the stand-in, as the program joins it: the cash desk's settings are those of
 * stubs/server/cashdesk.txt (refill up to 2000 chips, a 100 JM gift at the first login, 2.5% transfer rake,
 * 3 operations a history page). A second player is a Peer.
 */
public class MoneyJobsTest {
    @BeforeClass
    public static void logIn() throws Exception {
        Login.ensure();
    }

    /** Runs a command of the program's menus (the cash desk's buttons and the main menu send these). */
    static void command(int command) {
        synchronized (Lock.getMonitor()) {
            WindowManager.getWindowFactory().handleCommand(command);
        }
    }

    /** A second player with the JM of his login gift, as the program's login asks for it (25/10). */
    static Peer peerWithJm() throws Exception {
        Peer peer = Peer.register("jm");
        ProtoWriter gift = ProtoWriter.create();
        gift.writeInt(1, 1);
        peer.send(25, 10, gift);
        peer.await(25, 11);
        return peer;
    }

    /** The peer gives JM to the program's player, found by his nick: the stand-in's answer code. */
    static long give(Peer peer, int amount) throws Exception {
        ProtoWriter search = ProtoWriter.create();
        search.writeString(1, Login.nick);
        peer.send(4, 15, search);
        Map<Integer, Object> found = Wire.fields((byte[]) peer.await(4, 16).get(2));
        ProtoWriter transfer = ProtoWriter.create();
        transfer.writeLong(1, ((Long) found.get(14)).longValue());
        transfer.writeLong(2, amount);
        peer.send(8, 26, transfer);
        return (Long) Wire.fields((byte[]) peer.await(8, 27).get(1)).get(1);
    }

    private BaseScreen base;

    @Before
    public void noteTheTopWindow() {
        base = WindowManager.getTopWindow();
    }

    /** Closes the windows and dialogs that the test opened. */
    @After
    public void closeTheTestsWindows() {
        synchronized (Lock.getMonitor()) {
            for (int i = 0; i < 20 && WindowManager.getTopWindow() != base; i++) {
                WindowManager.getTopWindow().hide(0);
            }
        }
    }

    /** Job 37: the cash desk shows the balances, kept current by the stand-in's pushes on every change. */
    @Test
    public void cashDeskShowsTheBalances() throws Exception {
        command(22);
        Program.await(() -> WindowManager.getWindowById(115) != null); // a notice may stand over it
        final BaseScreen desk = WindowManager.getWindowById(115);
        final int jm = AppInfo.getTotalJm();
        assertNotNull(Screens.find(desk, "Ch: " + AppInfo.getTotalChips()));
        Peer peer = peerWithJm();
        assertEquals(12L, give(peer, 10));
        Program.await(() -> Screens.find(desk, "JM: " + (jm + 10)) != null);
        peer.close();
        synchronized (Lock.getMonitor()) {
            desk.hide(0);
        }
    }

    /** Job 38: below the threshold the refill tops the chips up to it; then a refill is not needed and not offered. */
    @Test
    public void chipsAreRefilledOnceBelowTheThreshold() throws Exception {
        assertTrue(AppInfo.getTotalChips() < 2000);
        command(31);
        Program.await(() -> Screens.newest(119) != null && WindowManager.isTopWindowById(119));
        AccountPage page = (AccountPage) Screens.newest(119);
        assertEquals(Strings.formatArgs("_youcanrefillchips", new String[] {"2000", "3"}),
                ((Label) Screens.field(page, "hintLabel")).text);
        synchronized (Lock.getMonitor()) {
            Screens.press(page, "_refillchips");
        }
        Program.await(() -> AppInfo.getTotalChips() == 2000 && Screens.show("chips are added"));
        closeTheTestsWindows();
        command(31);
        Program.await(() -> Screens.newest(119) != page && Screens.newest(119) != null);
        AccountPage again = (AccountPage) Screens.newest(119);
        assertFalse(((Button) Screens.field(again, "refillButton")).isEnabled());
        assertEquals(Strings.format("_chipsrefillnotneeded", (Object) "2000"), ((Label) Screens.field(again, "hintLabel")).text);
    }

    /** Job 39, SMS: the carrier chosen, a price sends its SMS text to its short number (the SMS device stand-in's outbox). */
    @Test
    public void smsPriceSendsItsMessage() throws Exception {
        File outbox = File.createTempFile("sms-outbox", ".txt");
        outbox.deleteOnExit();
        System.setProperty("sms.outbox", outbox.getPath());
        PaymentScreen payment = payThrough("SMS");
        Program.await(() -> Screens.find(payment, "_carriernotdetected") != null);
        synchronized (Lock.getMonitor()) {
            Screens.press(payment, "_change");
        }
        Program.await(() -> WindowManager.isTopWindowById(26) && Screens.find(Screens.newest(26), "MTS") != null);
        synchronized (Lock.getMonitor()) {
            ((CarrierSelectPage) Screens.newest(26)).onAction(0); // the first carrier: MTS
        }
        Program.await(() -> firstPrice(payment) != null);
        synchronized (Lock.getMonitor()) {
            payment.onAction(10, payment, firstPrice(payment)); // 30 JM for 99.00 RUB
        }
        Program.await(() -> outbox.length() > 0);
        assertTrue(Files.readAllLines(outbox.toPath()).get(0).matches("sms://7132\tJM \\d+"));
    }

    /** Job 39, web: an order of a web pay system is created, its page goes to the browser, and it stays unpaid. */
    @Test
    public void webOrderIsCreatedNotPaid() throws Exception {
        int jm = AppInfo.getTotalJm();
        Wire.tap();
        PaymentScreen payment = payThrough("Bank card");
        Program.await(() -> firstPrice(payment) != null);
        synchronized (Lock.getMonitor()) {
            payment.onAction(10, payment, firstPrice(payment)); // 100 JM for 250.00 RUB
        }
        assertEquals(5L, Wire.await(17, 5).get(3));
        Program.await(() -> Screens.show("_paysysurlfollowed") && Screens.show("(100 jm) _ordercreated"));
        assertEquals(jm, AppInfo.getTotalJm());
    }

    /** Job 39, e-wallet: QIWI, chosen by the keys (Down to it, FIRE), asks the phone; its order is billed and stays unpaid. */
    @Test
    public void qiwiChosenByTheKeysAsksThePhoneAndItsOrderStaysUnpaid() throws Exception {
        int jm = AppInfo.getTotalJm();
        Wire.tap();
        command(24);
        Program.await(() -> WindowManager.isTopWindowById(24) && Screens.find(Screens.newest(24), "QIWI") != null);
        final BaseScreen systems = Screens.newest(24);
        for (int i = 0; i < 5 && Screens.find(Lock.getFocusedItem(systems), "QIWI") == null; i++) {
            Lock.handleKeyPressed(Canvas.DOWN);
        }
        Lock.handleKeyPressed(Canvas.FIRE);
        Lock.handleKeyReleased(Canvas.FIRE);
        Program.await(() -> WindowManager.isTopWindowById(25) && "QIWI".equals(Lock.getTopWindow().title));
        final PaymentScreen payment = (PaymentScreen) Screens.newest(25);
        Program.await(() -> firstPrice(payment) != null && Lock.isVisible(firstPrice(payment)) && firstPrice(payment).getHeight() > 0);
        typeKeys("9001234567");
        synchronized (Lock.getMonitor()) {
            ChessJobsTest.tapItem(firstPrice(payment)); // 100 JM for 250.00 RUB
        }
        assertEquals("9001234567", Wire.text(Wire.fields((byte[]) Wire.await(17, 5).get(5)).get(2)));
        Program.await(() -> Screens.show("(100 jm) _ordercreated"));
        assertEquals(jm, AppInfo.getTotalJm());
    }

    /** Types the text with the phone's keys into the focused field. */
    static void typeKeys(String text) {
        for (int i = 0; i < text.length(); i++) {
            Lock.handleKeyPressed(text.charAt(i));
            Lock.handleKeyReleased(text.charAt(i));
        }
    }

    /** The first row of the price list, as the fire key on it gives it to the payment screen. */
    static Item2 firstPrice(PaymentScreen payment) {
        ListView prices = (ListView) Screens.field(payment, "itemsView");
        return prices.getRowCount() == 0 ? null : prices.getCell(0, 0);
    }

    /** Opens buying JM (the cash desk's button) and the pay system of that name, of the detected country. */
    static PaymentScreen payThrough(String system) throws Exception {
        command(24);
        Program.await(() -> WindowManager.isTopWindowById(24) && Screens.find(Screens.newest(24), system) != null
                && Screens.find(Screens.newest(24), system).getWidth() > 0); // laid out
        Item2 item = Screens.find(Screens.newest(24), system);
        while (!(item instanceof GroupFrame)) {
            item = item.getParent();
        }
        synchronized (Lock.getMonitor()) {
            ChessJobsTest.tapItem(item); // the pay system tapped
        }
        Program.await(() -> WindowManager.isTopWindowById(25));
        return (PaymentScreen) Screens.newest(25);
    }

    /** Job 41: the player menu's "_giftjmto" sends JM to that player; the sender pays the rake; his balance and history show them. */
    @Test
    public void jmAreGiftedFromThePlayerMenu() throws Exception {
        Peer peer = Peer.register("to");
        int jm = AppInfo.getTotalJm();
        IdNameEntry player = new IdNameEntry(peer.id, peer.nick);
        PlayerMenu menu = new PlayerMenu();
        synchronized (Lock.getMonitor()) {
            Vector commands = menu.getCommands(0, player);
            for (int i = 0; i < commands.size(); i++) {
                if (((Command2) commands.elementAt(i)).name.equals("_giftjmto")) {
                    menu.runCommand((Command2) commands.elementAt(i), player);
                }
            }
        }
        transfer(null, "40");
        assertTrue(Screens.show("_jmtransfersuccess"));
        Program.await(() -> AppInfo.getTotalJm() == jm - 41);
        Map<Integer, Object> balance = Wire.fields((byte[]) peer.await(8, 5).get(2));
        assertEquals(40L, balance.get(2));
        peer.send(8, 9, ProtoWriter.create());
        Map<Integer, Object> operation = Wire.fields((byte[]) peer.await(8, 10).get(3));
        assertEquals("transfer from " + Login.nick, Wire.text(operation.get(6)));
        peer.close();
    }

    /** Job 41 from the Friends window: its contact menu gifts JM; the amount is typed at once, and again after a transfer. */
    @Test
    public void jmAreGiftedFromTheFriendsMenuWithTheAmountTyped() throws Exception {
        Program.await(() -> IMService.isServiceActive());
        Peer peer = CommunicationJobsTest.imPeer("gift");
        CommunicationJobsTest.befriend(peer);
        int jm = AppInfo.getTotalJm();
        CommunicationJobsTest.focusContact(CommunicationJobsTest.friendsWindow(), peer);
        Lock.handleKeyPressed(-6); // the window's menu
        ChessJobsTest.tapOnTop("_giftjmto");
        Program.await(() -> WindowManager.isTopWindowById(23) && Screens.show("2.5%"));
        final TextItem amount = (TextItem) Screens.field(Screens.newest(23), "valueField");
        ChessJobsTest.key(Canvas.RIGHT); // in the empty field: a padding space, taken back by LEFT
        ChessJobsTest.key(Canvas.LEFT);
        typeKeys("40");
        assertEquals("40", amount.editor.getText());
        synchronized (Lock.getMonitor()) {
            Screens.press(Screens.newest(23), "_dotransfer");
            Screens.press(Lock.getTopWindow(), "_dotransfer"); // the confirmation's button
        }
        Program.await(() -> Screens.show("_jmtransfersuccess") && AppInfo.getTotalJm() == jm - 41);
        ChessJobsTest.answer(-6, "_jmtransfersuccess");
        Lock.handleKeyPressed(-8); // clear
        Lock.handleKeyPressed(-8);
        typeKeys("5");
        assertEquals("5", amount.editor.getText());
        peer.close();
    }

    /**
     * The JM transfer screen, opened by the caller or else by the menu command 26 with the nick typed in, given the
     * amount and confirmed; waits for the outcome's dialog.
     */
    static void transfer(String nick, String amount) throws Exception {
        if (nick != null) {
            command(26);
        }
        Program.await(() -> WindowManager.isTopWindowById(23) && Screens.show("2.5%"));
        BaseScreen screen = Screens.newest(23);
        synchronized (Lock.getMonitor()) {
            if (nick != null) {
                ((TextItem) Screens.field(screen, "nickField")).editor.setText(nick);
            }
            ((TextItem) Screens.field(screen, "valueField")).editor.setText(amount);
            Screens.press(screen, "_dotransfer");
            Screens.answer("_confirmation", 1);
        }
        Program.await(() -> Screens.show("_jmtransfersuccess") || Screens.show("_err"));
    }

    /** A transfer to a nick that no player has exactly is not sent; one above the JM the player has is refused. */
    @Test
    public void transfersToNobodyOrAboveTheBalanceAreRefused() throws Exception {
        Wire.tap();
        transfer(Login.nick + "x", "5");
        assertTrue(Screens.show("_usernotfound"));
        assertNull(Wire.sent(8, 26));
        closeTheTestsWindows();
        Peer peer = Peer.register("to");
        int jm = AppInfo.getTotalJm();
        transfer(peer.nick, String.valueOf(jm + 1));
        assertTrue(Screens.show("Not enough JM"));
        assertEquals(jm, AppInfo.getTotalJm());
        peer.close();
    }

    /** Job 42: the operations history shows the newest operations first, a page at a time. */
    @Test
    public void operationsHistoryIsPaged() throws Exception {
        Peer peer = peerWithJm();
        for (int i = 0; i < 3; i++) {
            assertEquals(12L, give(peer, 1));
        }
        Wire.tap();
        command(27);
        final BaseScreen page = Screens.newest(42);
        Program.await(() -> Screens.find(page, "transfer from " + peer.nick) != null);
        Form2 table = (Form2) Screens.field(page, "table");
        assertEquals(4, table.getRowCount());
        synchronized (Lock.getMonitor()) {
            Screens.press(page, "_nextpage");
        }
        assertEquals(0L, Wire.await(8, 9).get(1));
        assertEquals(1L, Wire.await(8, 9).get(1));
        Program.await(() -> Screens.find(page, "transfer from " + peer.nick) == null);
        assertTrue(table.getRowCount() > 1);
        // Next until the stand-in has no more rows (Next goes off); then Previous asks for the page before the last one shown
        final Button next = (Button) Screens.field(page, "nextButton");
        long last = 1;
        while (true) {
            final Item2 shown = table.getCell(3, 1);
            synchronized (Lock.getMonitor()) {
                Screens.press(page, "_nextpage");
            }
            long asked = (Long) Wire.await(8, 9).get(1);
            Program.await(() -> table.getCell(3, 1) != shown || !next.isEnabled());
            if (!next.isEnabled()) {
                break;
            }
            last = asked;
        }
        synchronized (Lock.getMonitor()) {
            Screens.press(page, "_previouspage");
        }
        assertEquals(last - 1, Wire.await(8, 9).get(1));
        peer.close();
    }

    /** Job 44: the stand-in's first-buy bonus is shown as a special offer on the chips page. */
    @Test
    public void firstBuyBonusIsOffered() throws Exception {
        command(31);
        Program.await(() -> Screens.newest(119) != null && Screens.find(Screens.newest(119), "_specialoffer") != null);
        assertNotNull(Screens.find(Screens.newest(119), Strings.format("_firstbuybonusactiontext", (Object) new Integer(50))));
    }

    /** Job 45: hiding from the JM top is a setting sent to the server and taken once it agrees. */
    @Test
    public void hidingFromJmTopIsSaved() throws Exception {
        Wire.tap();
        boolean hidden = OperationsService.isAuthenticated();
        BaseScreen settings = Screens.open(new InvitationSettingsScreen());
        Item2 box = Screens.find(settings, "_hidefromjmtop");
        while (!(box instanceof CheckBox)) {
            box = box.getParent();
        }
        synchronized (Lock.getMonitor()) {
            ((CheckBox) box).setChecked(!hidden);
            settings.onAction(7, settings, settings);
        }
        Map<Integer, Object> request = Wire.await(8, 36);
        assertEquals(hidden ? 0L : 1L, request.get(1));
        Program.await(() -> OperationsService.isAuthenticated() != hidden); // the stand-in agrees (8/37)
    }

    /** Job 12: the cash tables' JM list shows its columns side by side: the table, its match, time and players, and the stake's. */
    @Test
    public void theJmListShowsTheMatchPlayersAndStakeColumns() throws Exception {
        final String before = TableManager.selectedGameType;
        ChessJobsTest tables = new ChessJobsTest();
        tables.peer = Peer.register("m");
        try {
            final long id = tables.peerCreates("jm", "", 300000);
            ProtoWriter sit = ChessJobsTest.table(id);
            sit.writeLong(2, 1);
            tables.peer.send(2, 23, sit);
            command(533);
            Program.await(() -> WindowManager.isTopWindowById(8) && ChessJobsTest.listed(id) != null);
            ListView grid = ((TableListPanel) Screens.field(WindowManager.getWindowById(8), "singlePane")).grid;
            String[] heads = new String[grid.getColumnCount()];
            for (int i = 0; i < heads.length; i++) {
                heads[i] = grid.getHeaderCell(i) == null ? null : ((Label) grid.getHeaderCell(i)).text.trim();
            }
            assertArrayEquals(new String[] {null, "_table", "_match", "_timesh", "_players", null}, heads);
        } finally {
            TableManager.selectedGameType = before;
            tables.peer.close();
        }
    }
}
