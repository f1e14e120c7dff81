package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 37-45 (money) and the rules they rest on; the server's replies are fed with Program.receive. */
public class MoneyJobsTest {
    @BeforeClass
    public static void logIn() throws Exception {
        Login.ensure();
    }

    /** Job 37: the balances come from the server at login and the cash desk opens on them. */
    @Test
    public void cashDeskShowsTheServersBalances() throws Exception {
        Program.receive(8, 5, Body.of(1, AppInfo.getLoginTime(), 2, Body.of(1, 2, 2, 1L, 3, 1L)));
        synchronized (Lock.getMonitor()) {
            OperationsService.getInstance().userAuthenticated();
        }
        Program.await(() -> AppInfo.getTotalChips() == 1000);
        assertEquals(0, AppInfo.getBlockedChips());
        assertEquals(0, AppInfo.getTotalJm());
        synchronized (Lock.getMonitor()) {
            ScreenFactory.showHelpDesk();
        }
        Program.await(() -> WindowManager.isTopWindowById(115));
        BaseScreen desk = WindowManager.getWindowById(115);
        assertNotNull(Screens.find(desk, "Ch: 1000"));
        assertNotNull(Screens.find(desk, "_refillchips"));
    }

    /** Balance pushes keep both currencies current: total, the part blocked in games, and the JM-top hiding flag. */
    @Test
    public void balancePushesKeepBalancesCurrent() throws Exception {
        boolean hidden = OperationsService.isAuthenticated();
        Program.receive(8, 5, Body.of(1, AppInfo.getLoginTime(), 2, Body.of(1, 2, 2, 1500L, 3, 200L)));
        Program.receive(8, 5, Body.of(1, AppInfo.getLoginTime(), 2, Body.of(1, 1, 2, 40L, 3, 5L, 5, !hidden)));
        assertEquals(1500, AppInfo.getTotalChips());
        assertEquals(200, AppInfo.getBlockedChips());
        assertEquals(40, AppInfo.getTotalJm());
        assertEquals(5, AppInfo.getBlockedJm());
        assertEquals(!hidden, OperationsService.isAuthenticated());
    }

    /** Job 38: the refill offer says how many chips and refills are left; refilling asks the server. */
    @Test
    public void chipsAreRefilled() throws Exception {
        Wire.tap();
        Program.receive(8, 5, Body.of(1, AppInfo.getLoginTime(), 2, Body.of(1, 2, 2, 100L, 3, 0L)));
        synchronized (Lock.getMonitor()) {
            ScreenFactory.showRefillChips();
        }
        Wire.await(8, 30);
        Program.receive(8, 31, Body.of(1, Body.result(1), 2, Body.of(1, 2000L, 2, 3)));
        AccountPage page = (AccountPage) Screens.newest(119);
        assertTrue(((Button) Screens.field(page, "refillButton")).isEnabled());
        assertEquals(Strings.formatArgs("_youcanrefillchips", new String[] {"2000", "3"}),
                ((Label) Screens.field(page, "hintLabel")).text);
        synchronized (Lock.getMonitor()) {
            Screens.press(page, "_refillchips");
        }
        Wire.await(8, 32);
        Program.receive(8, 33, Body.of(1, Body.of(1, 19, 2, "2000 chips added")));
        assertTrue(Screens.show("2000 chips added"));
        synchronized (Lock.getMonitor()) {
            page.hide(0);
        }
    }

    /** No refill when the chips (with those in games) reach the refill amount, nor when no refill is left. */
    @Test
    public void refillIsRefusedWhenNotNeededOrUsedUp() throws Exception {
        Program.receive(8, 5, Body.of(1, AppInfo.getLoginTime(), 2, Body.of(1, 2, 2, 1500L, 3, 500L)));
        AccountPage enough = refillOffer(3);
        assertFalse(((Button) Screens.field(enough, "refillButton")).isEnabled());
        Program.receive(8, 5, Body.of(1, AppInfo.getLoginTime(), 2, Body.of(1, 2, 2, 100L, 3, 0L)));
        AccountPage usedUp = refillOffer(0);
        assertFalse(((Button) Screens.field(usedUp, "refillButton")).isEnabled());
        assertEquals("_chipsrefillcountexceeded", ((Label) Screens.field(usedUp, "hintLabel")).text);
    }

    /** The refill page that the program opens on the server's offer of 2000 chips, count refills left. */
    static AccountPage refillOffer(int count) throws Exception {
        synchronized (Lock.getMonitor()) {
            OperationsService.requestChipsRefill(OperationsService.chipsRefillHandler);
        }
        Program.receive(8, 31, Body.of(1, Body.result(1), 2, Body.of(1, 2000L, 2, count)));
        AccountPage page = (AccountPage) Screens.newest(119);
        synchronized (Lock.getMonitor()) {
            page.hide(0);
        }
        return page;
    }

    /** Job 39: buying JM asks for the pay systems of the user's country and shows the prices of the chosen one. */
    @Test
    public void jmPricesAreShown() throws Exception {
        Wire.tap();
        synchronized (Lock.getMonitor()) {
            AppInfo.setCountry(new Profile("Russia", "ru", null, null));
            ScreenFactory.showBuyJm();
        }
        Map<Integer, Object> init = Wire.await(17, 1);
        assertEquals("ru", Wire.text(init.get(1)));
        assertEquals("jm", Wire.text(init.get(2)));
        Program.receive(17, 2, Body.of(1, Body.result(1), 2, Body.of(1, "qiwi", 2, "QIWI", 6, 1)));
        assertEquals("qiwi", Wire.text(Wire.await(17, 3).get(2)));
        Program.receive(17, 4, Body.of(1, Body.result(1), 2, Body.of(1, 11, 2, 9900, 3, 250, 4, 0, 5, 1, 9, "RUB")));
        final BaseScreen payment = WindowManager.getTopWindow();
        Program.await(() -> Screens.find(payment, "250") != null && Screens.find(payment, "RUB") != null);
    }

    /** Order status pushes are told to the user; the client never credits itself: only the server's balance push does. */
    @Test
    public void paymentsStayUnpaidUntilTheServerCredits() throws Exception {
        int jm = AppInfo.getTotalJm();
        Program.receive(17, 7, Body.of(1, 77, 2, 0, 3, "jm", 4, 100, 6, "qiwi"));
        assertTrue(Screens.show("_order 77 (100 jm) _ordercreated"));
        Program.receive(17, 7, Body.of(1, 77, 2, 3, 3, "jm", 4, 100, 6, "qiwi", 7, 10));
        assertTrue(Screens.show("_congratulationspaymentsuccess"));
        assertEquals(jm, AppInfo.getTotalJm());
    }

    /** Job 41: JM go to a player found by his exact nick, within the limits the server gives. */
    @Test
    public void jmAreTransferredToAPlayer() throws Exception {
        Peer bob = Peer.register("bob");
        Wire.tap();
        synchronized (Lock.getMonitor()) {
            ScreenFactory.showTransferInfo(false, null);
        }
        Wire.await(8, 28);
        Program.receive(8, 29, Body.of(1, Body.result(1), 2, true, 4, 100L, 6, 1000L, 7, 250));
        final BaseScreen screen = Screens.newest(23);
        assertTrue(Screens.show("2.5%"));
        synchronized (Lock.getMonitor()) {
            ((TextItem) Screens.field(screen, "nickField")).editor.setText(bob.nick);
            ((TextItem) Screens.field(screen, "valueField")).editor.setText("50");
            Screens.press(screen, "_dotransfer");
            Screens.answer("_confirmation", 1);
        }
        assertEquals(bob.nick, Wire.text(Wire.await(4, 15).get(1)));
        Map<Integer, Object> transfer = Wire.await(8, 26);
        assertEquals(bob.id, transfer.get(1));
        assertEquals(50L, transfer.get(2));
        Program.receive(8, 27, Body.of(1, Body.result(12)));
        assertTrue(Screens.show("_jmtransfersuccess"));
    }

    /** A transfer to a nick that no player has exactly is not sent. */
    @Test
    public void transferToUnknownNickIsNotSent() throws Exception {
        Wire.tap();
        final Item4[] result = new Item4[1];
        synchronized (Lock.getMonitor()) {
            OperationsService.findUsersByNick(item -> result[0] = item, "Bo", 10);
        }
        Wire.await(4, 15);
        Program.receive(4, 16, Body.of(1, Body.result(1), 2, Body.of(1, "Bob", 14, 2008L)));
        assertEquals(15, result[0].code);
        assertNull(Wire.sent(8, 26));
    }

    /** Job 42: the operations history shows a page of operations and pages on. */
    @Test
    public void operationsHistoryIsPaged() throws Exception {
        Wire.tap();
        final BaseScreen page;
        synchronized (Lock.getMonitor()) {
            WindowManager.getWindowFactory().handleCommand(27);
            page = Screens.newest(42);
        }
        assertEquals(0L, Wire.await(8, 9).get(1));
        Program.receive(8, 10, Body.of(1, Body.result(1), 2, 1,
                3, Body.of(1, System.currentTimeMillis(), 2, 150L, 3, 0L, 4, 0L, 5, 2, 6, "chips refill")));
        assertNotNull(Screens.find(page, "chips refill"));
        assertNotNull(Screens.find(page, "150 Chips"));
        synchronized (Lock.getMonitor()) {
            Screens.press(page, "_nextpage");
        }
        assertEquals(1L, Wire.await(8, 9).get(1));
    }

    /** Job 43: the VIP screen shows the levels, the points left to the next one and each level's privileges. */
    @Test
    public void vipLevelsAndPrivilegesAreShown() throws Exception {
        Wire.tap();
        // the levels as the server gives them at login (its answer to 9/8), then the user's status
        Program.receive(9, 9, Body.of(1, Body.result(1), 2, Body.of(1, 1, 2, 100, 4, 10), 2, Body.of(1, 2, 2, 500, 4, 3)));
        Program.receive(9, 3, Body.of(1, Body.of(1, 1, 2, 150)));
        assertEquals(1, AppInfo.getVipStatus().width);
        synchronized (Lock.getMonitor()) {
            WindowManager.showNetworkWindow(43, null, true);
        }
        assertEquals(1L, Wire.await(9, 6).get(1));
        Program.receive(9, 7, Body.of(1, Body.result(1), 2, Body.of(2, "Bonus chips")));
        assertEquals(2L, Wire.await(9, 6).get(1));
        Program.receive(9, 7, Body.of(1, Body.result(1), 2, Body.of(2, "Private tables")));
        BaseScreen vip = Screens.newest(43);
        assertNotNull(Screens.find(vip, "1: Bonus chips"));
        assertNotNull(Screens.find(vip, "350"));
    }

    /** Job 44: a granted bonus is congratulated and the special offer disappears. */
    @Test
    public void grantedBonusIsCongratulated() throws Exception {
        Program.receive(25, 17, Body.of(1, Body.of(1, 1, 3, "Big Cup", 5, "a ticket to the Big Cup")));
        assertTrue(Screens.show("_congratulations"));
        assertTrue(Screens.show(Strings.format("_jmpurchasetournamentbonusnotification", (Object) "a ticket to the Big Cup")));
        assertNull(TournamentService.lastBonus);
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
}
