package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import java.util.Vector;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The tournament jobs through the program itself as it joins the stand-in (Tournaments.java, its data file
 * tournaments.txt): the lists, a tournament's window and registration, an invitation accepted or declined; a
 * second player is a Peer over the wire.
 */
public class TournamentJobsTest {
    @BeforeClass
    public static void startProgram() throws Exception {
        Login.ensure();
        closeWindowsNow();
    }

    @After
    public void closeWindows() {
        ChessJobsTest.leaveAllTables();
    }

    /** Opens the tournament list as its menu entry does; the tournaments listed once the stand-in answers. */
    static Vector list() throws Exception {
        synchronized (Lock.getMonitor()) {
            ((GameWindowFactory) WindowManager.getWindowFactory()).handleCommand(0x1FA);
        }
        final int id = GameWindowFactory.mapKeyToCommand(506);
        Program.await(() -> WindowManager.getWindowById(id) != null && Screens.field(WindowManager.getWindowById(id), "tables") != null
                && ((Vector) Screens.field(WindowManager.getWindowById(id), "tables")).size() > 0);
        return (Vector) Screens.field(WindowManager.getWindowById(id), "tables");
    }

    /** The list's row of the tournament of that name (open for registration, if asked), as the program's list shows it. */
    static TournamentData row(final String name, final boolean open) throws Exception {
        final Vector tables = list();
        final TournamentData[] row = new TournamentData[1];
        Program.await(() -> { // the rows come one by one
            for (int i = 0; i < tables.size(); i++) {
                DocumentMessage info = ((TournamentData) tables.elementAt(i)).getInfo();
                if (info.name.equals(name) && (!open || info.pageCount == 3)) {
                    row[0] = (TournamentData) tables.elementAt(i);
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** The id of the tournament of that name that is open for registration, as the program's list shows it. */
    static long open(String name) throws Exception {
        long id = row(name, true).getInfo().createdAt;
        closeWindowsNow();
        return id;
    }

    private static void closeWindowsNow() {
        synchronized (Lock.getMonitor()) {
            WindowManager.resetWindows();
        }
    }

    static ProtoWriter id(long tournament) {
        ProtoWriter w = ProtoWriter.create();
        w.writeLong(1, tournament);
        return w;
    }

    static long code(Map<Integer, Object> reply) throws Exception {
        return ((Long) Wire.fields((byte[]) reply.get(1)).get(1)).longValue();
    }

    @Test
    public void theListShowsTheStandInsTournamentsWithTheirFees() throws Exception {
        TournamentData duel = row("Duel", false);
        assertEquals(100, TournamentHelper.findProperty(duel, "feecash").type.intValue.intValue());
        assertEquals("chips", TournamentHelper.getCurrencyType(duel));
        assertEquals(1, duel.getInfo().flags);
    }

    /** The item of the tournament's window (a button, a tab) that shows the text, tapped where it is shown. */
    static void tapShown(final String text) throws Exception {
        Program.await(() -> WindowManager.isTopWindowById(121));
        ChessJobsTest.tapOnTop(text);
    }

    @Test
    public void theRegistrationButtonTakesTheFeeAndThenOffersTheUnregistrationThatGivesItBack() throws Exception {
        long jackpot = open("Lucky jackpot");
        final int chips = AppInfo.getTotalChips();
        Wire.tap();
        synchronized (Lock.getMonitor()) {
            ((GameWindowFactory) WindowManager.getWindowFactory()).showTournamentInfo(jackpot);
        }
        tapShown("_registration");
        // the tabs in the player's language
        assertEquals(Localizer.expand("_prizes"), ((Label) Screens.find(WindowManager.getWindowById(121), "_prizes")).localizedLabel);
        assertEquals(Long.valueOf(jackpot), Wire.await(16, 11).get(1));
        Program.await(() -> AppInfo.getTotalChips() == chips - 20);
        tapShown("_unregistration");
        assertEquals(Long.valueOf(jackpot), Wire.await(16, 15).get(1));
        Program.await(() -> AppInfo.getTotalChips() == chips && Screens.find(WindowManager.getWindowById(121), "_registration") != null);
    }

    /** An invitation accepted once the last seat is taken: the refusal is seen, no tournament window opens over it. */
    @Test
    public void anInvitationAcceptedTooLateShowsTheRefusal() throws Exception {
        long duel = open("Duel");
        Peer first = Peer.register("tl");
        Peer last = Peer.register("tm");
        first.send(16, 11, id(duel));
        first.await(16, 12);
        Program.await(() -> Screens.show("_invtournamentstart") && Screens.show("Duel"));
        last.send(16, 11, id(duel));
        last.await(16, 12);
        Wire.tap();
        synchronized (Lock.getMonitor()) {
            Screens.answer("_invtournamentstart", 1);
        }
        Program.await(() -> Screens.find(Lock.getTopWindow(), "The registration is closed.") != null);
        assertEquals(null, Wire.sent(16, 45));
        first.close();
        last.close();
    }

    @Test
    public void anAcceptedInvitationFillsTheSitAndGoWhoseTableIsPlayedToThePrize() throws Exception {
        final long duel = open("Duel");
        final int chips = AppInfo.getTotalChips();
        Peer peer = Peer.register("tp");
        peer.send(16, 11, id(duel));
        assertEquals(1, code(peer.await(16, 12)));
        Program.await(() -> Screens.show("_invtournamentstart") && Screens.show("Duel"));
        synchronized (Lock.getMonitor()) {
            Screens.answer("_invtournamentstart", 1);
        }
        Program.await(() -> AppInfo.getTotalChips() == chips - 100);
        assertEquals(Long.valueOf(16), peer.await(16, 10).get(1));
        long table = ((Long) Wire.fields((byte[]) peer.await(2, 20).get(2)).get(1)).longValue();
        Program.await(() -> TableManager.getTableByKey(duel) != null && TableManager.getTableByKey(duel).getTournamentData() != null);
        Program.await(() -> ((GameTable) TableManager.getTableByKey(duel)).gameState.board.position[BoardRulesTest.square("e2")] != null);
        ProtoWriter resign = ProtoWriter.create();
        resign.writeLong(1, table);
        resign.writeBytes(2, new byte[] {2});
        resign.writeInt(3, 1);
        peer.send(2, 6, resign);
        Program.await(() -> AppInfo.getTotalChips() == chips + 100 && Screens.show("_info")); // the place told
        Program.await(() -> WindowManager.getWindowById(121) != null // the window of the invitation, under the table, follows the end
                && ((TournamentData) Screens.field(WindowManager.getWindowById(121), "tournament")).info.pageCount == 6);
        ChessJobsTest.command(0x214); // the table menu's "Tournament information" brings it up
        TournamentData shown = (TournamentData) Screens.field(WindowManager.getWindowById(121), "tournament");
        RecordEntry first = (RecordEntry) shown.players.elementAt(0);
        assertEquals(Login.nick, first.label);
        assertEquals(Integer.valueOf(1), first.detail.start);
        assertEquals(Long.valueOf(200), first.detail.duration);
        // the info pane's status ("the tournament is over") gets its half of the timer row, not a zero-width column
        assertTrue(Screens.find(WindowManager.getWindowById(121), "_tournamentover").getWidth() > 50);
        // the Tables and Prizes tabs: the duel's table, the winner's prize
        tapShown("_tables");
        Program.await(() -> Screens.find(WindowManager.getWindowById(121), "_maxstack") != null
                && ((ListView) Screens.find(WindowManager.getWindowById(121), "_maxstack").getParent()).getRowCount() == 1);
        tapShown("_prizes");
        Program.await(() -> Screens.find(WindowManager.getWindowById(121), "200 _chips") != null);
        peer.close();
    }

    /** "Open my table" in the tournament's window, shown from the table's menu while the game runs: back in her seat. */
    @Test
    public void openMyTableBringsThePlayerBackToHerSeat() throws Exception {
        final long duel = open("Duel");
        synchronized (Lock.getMonitor()) {
            ((GameWindowFactory) WindowManager.getWindowFactory()).showTournamentInfo(duel);
        }
        tapShown("_registration"); // the first member plays white
        Peer peer = Peer.register("to");
        peer.send(16, 11, id(duel));
        Program.await(() -> TableManager.getTableByKey(duel) != null && ((GameTable) TableManager.getTableByKey(duel)).isMyTurn());
        ChessJobsTest.command(0x214);
        tapShown("_openmytable");
        GameTable shown = ChessJobsTest.shownTable();
        Wire.tap();
        synchronized (Lock.getMonitor()) {
            ChessJobsTest.move(shown, "e2", "e4");
        }
        assertEquals(shown.tableInfo.timestamp, Wire.await(2, 6).get(1));
        peer.close();
    }

    /** The loser's tournament window, back on top when the sit&go has ended, shows the end and no registration button. */
    @Test
    public void theLosersTournamentWindowShowsTheEnd() throws Exception {
        Peer peer = Peer.register("te");
        registersAndCapitulates(open("Duel"), peer);
        String place = Strings.formatArgs("_tournamentrank1", new String[] {"2"});
        onTopAfterTheGameOver(place); // out: the place told
        ChessJobsTest.answer(-6, place);
        ChessJobsTest.tableMenu(-7, "_leavegame");
        Program.await(() -> WindowManager.isTopWindowById(121) && Screens.find(Lock.getTopWindow(), "_tournamentover") != null);
        assertEquals(null, Screens.find(WindowManager.getWindowById(121), "registration"));
        peer.close();
    }

    @Test
    public void aDeclinedInvitationTellsTheInviterWhyAndTheFeeComesBackOnUnregistration() throws Exception {
        long trio = open("Trio");
        int chips = AppInfo.getTotalChips();
        Peer peer = Peer.register("tq");
        peer.send(16, 11, id(trio));
        peer.await(16, 12);
        Program.await(() -> Screens.show("_invtournamentstart") && Screens.show("Trio"));
        synchronized (Lock.getMonitor()) {
            Screens.answer("_invtournamentstart", 3);
        }
        Map<Integer, Object> declined = peer.await(16, 10);
        assertEquals(Long.valueOf(17), declined.get(1));
        assertEquals("_invdeclinebusy", Wire.text(declined.get(8)));
        peer.send(16, 15, id(trio));
        assertEquals(Long.valueOf(1000), Wire.fields((byte[]) peer.await(8, 5).get(2)).get(2));
        assertEquals(1, code(peer.await(16, 16)));
        assertEquals(chips, AppInfo.getTotalChips());
        peer.close();
    }

    @Test
    public void aLoserWithTooLittleMoneyForTheRebuyRefillsAtTheCashDeskAndThenRebuys() throws Exception {
        if (AppInfo.getTotalChips() < 1200) { // the fee; after it less than a rebuy is left, whatever the refills gave
            synchronized (Lock.getMonitor()) {
                OperationsService.requestChipsInfo(OperationsService.chipsInfoHandler);
            }
            Program.await(() -> AppInfo.getTotalChips() == 2000 && Screens.show("_info"));
            synchronized (Lock.getMonitor()) {
                Screens.answer("_info", 0); // the refill's notice
            }
        }
        final long duel = open("High duel");
        final int chips = AppInfo.getTotalChips();
        Peer peer = Peer.register("tr");
        peer.send(8, 32, ProtoWriter.create()); // the peer's chips refilled to the fee
        peer.await(8, 33);
        peer.send(16, 11, id(duel));
        peer.await(16, 12);
        Program.await(() -> Screens.show("_invtournamentstart") && Screens.show("High duel"));
        synchronized (Lock.getMonitor()) {
            Screens.answer("_invtournamentstart", 1);
        }
        Program.await(() -> AppInfo.getTotalChips() == chips - 1200 && TableManager.getTableByKey(duel) != null
                && TableManager.getTableByKey(duel).getTournamentData() != null);
        Wire.tap();
        synchronized (Lock.getMonitor()) {
            GameServiceManager.sendMove(TableManager.getTableByKey(duel).tableInfo.timestamp, new byte[] {2}, new Long(2));
        }
        Program.await(() -> Screens.show("_refill"));
        Program.await(() -> {
            if (Screens.find(Lock.getTopWindow(), "_refill") != null) {
                return true;
            }
            if (!(Lock.getTopWindow() instanceof GameWindow)) {
                Lock.getTopWindow().hide(0); // the game-over form before it, closed as its OK key does
            }
            return false;
        });
        synchronized (Lock.getMonitor()) {
            ChessJobsTest.tapItem(Screens.find(Lock.getTopWindow(), "_refill")); // the popup's button, where it is shown
        }
        Program.await(() -> WindowManager.isTopWindowById(119) && WindowManager.getWindowById(1) == null); // the cash desk, loaded
        ChessJobsTest.tapOnTop("_refillchips"); // its refill; the refill's notice answered, the table with the popup
        ChessJobsTest.answer(-6, "chips are added");
        rebuysAndPlaysTheNextGameLostAgain((GameTable) TableManager.getTableByKey(duel), peer);
        peer.close();
    }

    /** Waits for the text on top, closing with its soft key a game over that comes before it. */
    static void onTopAfterTheGameOver(final String text) throws Exception {
        Program.await(() -> {
            if (Lock.getTopWindow() instanceof GameOverForm) {
                Lock.handleKeyPressed(-6);
                Lock.handleKeyReleased(-6);
            }
            return Screens.find(Lock.getTopWindow(), text) != null;
        });
    }

    /** A loser who rebuys plays on at her table: the next game starts once both press Start (the quorum queued
        behind the game over); lost again, she is out and the places are told. */
    @Test
    public void aLoserWhoRebuysPlaysTheNextGameAtHerTableAndTheTournamentEndsWithThePlaces() throws Exception {
        final long duel = open("Rebuy duel");
        final int chips = AppInfo.getTotalChips();
        Peer peer = Peer.register("tb");
        GameTable t = registersAndCapitulates(duel, peer);
        onTopAfterTheGameOver("_makerebuybtnlabel");
        rebuysAndPlaysTheNextGameLostAgain(t, peer);
        assertEquals(chips - 200, AppInfo.getTotalChips()); // the fee and the rebuy
        peer.close();
    }

    /** The player registers in the tournament's window, the peer fills the duel, and she capitulates its game. */
    static GameTable registersAndCapitulates(long duel, Peer peer) throws Exception {
        synchronized (Lock.getMonitor()) {
            ((GameWindowFactory) WindowManager.getWindowFactory()).showTournamentInfo(duel);
        }
        tapShown("_registration");
        peer.send(16, 11, id(duel));
        final GameTable t = ChessJobsTest.shownTable();
        Program.await(() -> t.gameState.isPlaying());
        ChessJobsTest.tableMenu(-6, "_capitulate");
        ChessJobsTest.answer(-6, "_capitulateconf?");
        return t;
    }

    /** The popup's "Make a rebuy" tapped: the notice told, both press Start and the next game at her table plays;
        lost again, she is out and the places are told. */
    static void rebuysAndPlaysTheNextGameLostAgain(final GameTable t, Peer peer) throws Exception {
        ChessJobsTest.tapOnTop("_makerebuybtnlabel");
        final String done = Strings.formatArgs("_rebuysuccess", new String[] {"1000"});
        Program.await(() -> {
            if (Lock.getTopWindow() instanceof GameOverForm) {
                Lock.handleKeyPressed(-6);
            }
            return Screens.show(done); // on top, or under the Start prompt that the table's queue shows after it
        });
        Program.await(() -> {
            if (!(Lock.getTopWindow() instanceof GameWindow)) {
                Lock.handleKeyPressed(-6); // the notice answered, and the alert "Start" that it may cover
            }
            return Lock.getTopWindow() instanceof GameWindow && !Screens.show(done);
        });
        ChessJobsTest.pressButton(t, 2); // Start
        peer.send(2, 25, ChessJobsTest.table(t.tableInfo.timestamp.longValue())); // the peer's Start
        Program.await(() -> t.gameState.isPlaying());
        ChessJobsTest.tableMenu(-6, "_capitulate");
        ChessJobsTest.answer(-6, "_capitulateconf?");
        Program.await(() -> Screens.show(Strings.formatArgs("_tournamentrank1", new String[] {"2"})));
    }
}
