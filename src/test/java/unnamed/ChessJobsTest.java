package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The chess jobs (quick game, table list, creating a table, sitting down, playing, draw and resignation, game
 * over, invitations, my games, where a player plays) through the program itself as it joins the stand-in: the
 * board is played by touch, the windows' buttons are pressed as their keys would, and the second player is a
 * Peer over the wire.
 */
public class ChessJobsTest {
    Peer peer;

    @BeforeClass
    public static void startProgram() throws Exception {
        Login.ensure();
        synchronized (Lock.getMonitor()) {
            WindowManager.resetWindows();
        }
    }

    @After
    public void leaveTables() throws Exception {
        leaveAllTables();
        if (peer != null) {
            peer.close();
        }
    }

    /** The program leaves every table it has open (the server hears each), and its windows go back to the main menu. */
    static void leaveAllTables() {
        synchronized (Lock.getMonitor()) {
            java.util.Vector open = TableManager.getTables();
            for (int i = open.size() - 1; i >= 0; i--) {
                GameServiceManager.sendGameCancel(((Table) open.elementAt(i)).tableInfo.timestamp);
                TableManager.destroyTable2((Table) open.elementAt(i));
            }
            WindowManager.resetWindows();
        }
    }

    static void command(int id) {
        synchronized (Lock.getMonitor()) {
            ((GameWindowFactory) WindowManager.getWindowFactory()).handleCommand(id);
        }
    }

    static ProtoWriter quickGame() {
        ProtoWriter w = ProtoWriter.create();
        w.writeInt(1, 6);
        w.writeBytes(2, new Param("gametype", new Value(TableManager.selectedGameType), 3).encode());
        return w;
    }

    static ProtoWriter table(long id) {
        ProtoWriter w = ProtoWriter.create();
        w.writeLong(1, id);
        return w;
    }

    /** The table that the program shows on top, once it is there. */
    static GameTable shownTable() throws Exception {
        Program.await(() -> TableManager.getCurrentTable() != null
                && WindowManager.isTopWindowById(TableManager.getCurrentTable().tableView.getId()));
        return (GameTable) TableManager.getCurrentTable();
    }

    static void tap(int x, int y) {
        Lock.handlePointerPressed(x, y);
        Lock.handlePointerReleased(x, y);
    }

    /** Taps the square (a1..h8) on the board of the table. */
    static void tapSquare(GameTable t, String square) {
        GameCanvas2 canvas = (GameCanvas2) t.tableView;
        int col = canvas.toRealX(square.charAt(0) - 'a');
        int row = canvas.toRealY(7 - (square.charAt(1) - '1'));
        tap(canvas.columnToX(col, true) + 14, canvas.rowToY(row, true) + 14);
    }

    static void move(GameTable t, String from, String to) {
        tapSquare(t, from);
        tapSquare(t, to);
    }

    static byte[] moveBytes(String from, String to) {
        return new byte[] {1, (byte) BoardRulesTest.square(from), (byte) BoardRulesTest.square(to), 0};
    }

    /** The peer's move (or request) at its place of the table. */
    void peerSends(long table, int place, byte[] data) throws Exception {
        ProtoWriter w = table(table);
        w.writeBytes(2, data);
        w.writeLong(3, place);
        peer.send(2, 6, w);
    }

    static boolean pieceAt(GameTable t, String square, int color, int kind) {
        Piece p = t.gameState.board.position[BoardRulesTest.square(square)];
        return p != null && p.spriteState == color && p.spriteFrame == kind;
    }

    @Test
    public void twoPlayersAskingForAQuickGameGetOneBoardAndALoneOneHearsNoneWasFound() throws Exception {
        peer = Peer.register("q");
        Program.await(() -> WindowManager.isTopWindowById(0));
        synchronized (Lock.getMonitor()) {
            // the main menu's entry, tapped: not the player's bar above it
            tapItem(Screens.find(Lock.getTopWindow(), "_fstgm"));
        }
        Program.await(() -> Screens.show("_matchingtable"));
        peer.send(2, 57, quickGame());
        GameTable t = shownTable();
        Map<Integer, Object> entered = peer.await(2, 20);
        assertEquals(t.tableInfo.timestamp, ((Map<?, ?>) Wire.fields((byte[]) entered.get(2))).get(1));
        assertEquals(Long.valueOf(2), peer.await(2, 24).get(3));
        Program.await(() -> t.gameState.isPlaying() && t.placeNumber == 1 && t.isMyTurn());
        assertEquals(peer.nick, t.getPlace(2).name);

        command(504);
        Program.await(() -> Screens.show("_matchingtable"));
        Program.await(() -> Screens.show("_quickgamenotfound"));
    }

    /** Presses the table window's button of that id (as its bound key would). */
    static void pressButton(final GameTable t, final int id) throws Exception {
        Program.await(() -> button(t, id) != null);
        synchronized (Lock.getMonitor()) {
            button(t, id).activate();
        }
    }

    static Button button(GameTable t, int id) {
        Button[] buttons = (Button[]) Screens.field(t.tableView, "buttons");
        for (int i = 0; buttons != null && i < buttons.length; i++) {
            if (buttons[i] != null && buttons[i].getId() == id && buttons[i].isEnabled()) {
                return buttons[i];
            }
        }
        return null;
    }

    /** The program creates a classic table with that clock from the main menu's "Create a table" and sits at white. */
    static GameTable createTable(long partyTime) throws Exception {
        command(534);
        Program.await(() -> WindowManager.isTopWindowById(101));
        GameCreationForm form = (GameCreationForm) WindowManager.getWindowById(101);
        synchronized (Lock.getMonitor()) {
            java.util.Hashtable entries = (java.util.Hashtable) Screens.field(form, "entries");
            for (java.util.Enumeration e = entries.elements(); e.hasMoreElements();) {
                Model model = (Model) e.nextElement();
                if (model.id.equals("partytime")) {
                    model.curValue = new Long(partyTime);
                }
            }
            form.onAction(7, null, null);
        }
        GameTable t = shownTable();
        pressButton(t, 1800);
        Program.await(() -> t.placeNumber == 1);
        return t;
    }

    @Test
    public void aTableCreatedFromTheMenuIsListedToOthersWhoSitDownAndBothStartIt() throws Exception {
        peer = Peer.register("c");
        GameTable t = createTable(180000);
        assertEquals(Long.valueOf(180000), GameUtils.getPartyTime(t.tableInfo.bundle));

        ProtoWriter list = ProtoWriter.create();
        list.writeInt(1, 6);
        list.writeBytes(3, new Param("gametype", new Value("FREE"), 3).encode());
        peer.send(2, 9, list);
        Map<Integer, Object> listed = peer.await(2, 10);
        Map<Integer, Object> record = Wire.fields((byte[]) listed.get(3));
        assertEquals(t.tableInfo.timestamp, record.get(1));
        peer.send(2, 23, table(t.tableInfo.timestamp.longValue()));
        assertEquals(Long.valueOf(2), peer.await(2, 24).get(3));
        Program.await(() -> peer.nick.equals(t.getPlace(2).name));

        Program.await(() -> button(t, 2) != null);
        Thread.sleep(2000); // the key reaches the table a while later, when the sit-down buttons are long gone
        Wire.tap();
        Lock.handleKeyPressed('3');
        Lock.handleKeyReleased('3');
        Wire.await(2, 25);
        peer.send(2, 25, table(t.tableInfo.timestamp.longValue()));
        Program.await(() -> t.gameState.isPlaying() && t.isMyTurn());
    }

    /** Two seated, Start shown; the other player leaves: the one left seated no longer has Start. */
    @Test
    public void whenTheOtherPlayerLeavesBeforeTheStartTheStartGoes() throws Exception {
        peer = Peer.register("u");
        final GameTable t = createTable(180000);
        peer.send(2, 23, table(t.tableInfo.timestamp.longValue()));
        Program.await(() -> peer.nick.equals(t.getPlace(2).name) && button(t, 2) != null);
        peer.send(2, 21, table(t.tableInfo.timestamp.longValue()));
        Program.await(() -> t.getPlace(2).isEmpty() && button(t, 2) == null);
    }

    static Param intParam(String name, int value) {
        Value v = new Value();
        v.intValue = new Integer(value);
        return new Param(name, v, 2);
    }

    /** The peer creates a table of that money kind with a password and that clock. */
    long peerCreates(String money, String password, long partyTime) throws Exception {
        return peerCreates(money, password, partyTime, 0);
    }

    long peerCreates(String money, String password, long partyTime, int stake) throws Exception {
        Bundle bundle = new Bundle();
        bundle.header = new Param("gametype", new Value(money), 3);
        Value clock = new Value();
        clock.longValue = new Long(partyTime);
        bundle.items = new Param[] {intParam("chesstype", 1), new Param("password", new Value(password), 3), new Param("partytime", clock, 1),
                intParam("stake", stake)};
        ProtoWriter w = ProtoWriter.create();
        w.writeInt(1, 6);
        w.writeBytes(2, bundle.encode());
        peer.send(2, 15, w);
        return ((Long) Wire.fields((byte[]) peer.await(2, 14).get(2)).get(1)).longValue();
    }

    static Record listed(long id) {
        TablesWindow window = (TablesWindow) WindowManager.getWindowById(8);
        Object pane = window == null ? null : Screens.field(window, "singlePane");
        java.util.Vector shown = pane == null ? null : (java.util.Vector) Screens.field(pane, "tables");
        for (int i = 0; shown != null && i < shown.size(); i++) {
            if (((Record) shown.elementAt(i)).timestamp.longValue() == id) {
                return (Record) shown.elementAt(i);
            }
        }
        return null;
    }

    static void enterPassword(String password) throws Exception {
        Program.await(() -> WindowManager.isTopWindowById(107));
        NameInputScreen screen = (NameInputScreen) WindowManager.getWindowById(107);
        synchronized (Lock.getMonitor()) {
            TextItem field = (TextItem) Screens.field(screen, "field");
            assertTrue("what is typed is seen: the field has the window's width", field.getWidth() > Lock.getScreenWidth() * 3 / 4);
            for (int i = 0; i < password.length(); i++) {
                field.editor.insertChar(i, password.charAt(i));
            }
            screen.onAction(7, null, null);
        }
    }

    /** Taps the middle of the item where it is on the screen. */
    static void tapItem(Item2 item) {
        tap(item.getOffsetX(null) + item.getWidth() / 2, item.getOffsetY(null) + item.getHeight() / 2);
    }

    /** Taps the item of the top window that shows the text, once it is shown and laid out (at its paint; a popup is placed then). */
    static void tapOnTop(final String text) throws Exception {
        Program.await(() -> Screens.find(Lock.getTopWindow(), text) != null && WindowManager.isTopWindow(Lock.getTopWindow()) // shown, not only built
                && !Lock.getTopWindow().isLayoutRequested() && idle(Screens.find(Lock.getTopWindow(), text))); // and placed, as painted
        synchronized (Lock.getMonitor()) {
            tapItem(Screens.find(Lock.getTopWindow(), text));
        }
    }

    /** Taps the shown list's "Create a table" (on the shared soft-key layer -27), once the list is on top, laid out and the button up. */
    static void tapCreateTable() throws Exception {
        final ScreenBase layer = ScreenFactory.loadCachedIcon(-27);
        Program.await(() -> WindowManager.isTopWindowById(8) && !Lock.getTopWindow().isLayoutRequested() && !layer.isLayoutRequested()
                && Screens.find(layer, "_createtable") != null && idle(Screens.find(layer, "_createtable")));
        synchronized (Lock.getMonitor()) {
            tapItem(Screens.find(layer, "_createtable"));
        }
    }

    /** True when the item's button (if it is in one) is up: a button pressed stays down until its next paint and tick. */
    static boolean idle(Item2 item) {
        for (Item2 i = item; i != null; i = i.getParent()) {
            if (i instanceof Button) {
                return ((Button) i).state == 0;
            }
        }
        return true;
    }

    /** Opens a table's menu with its soft key (-6 the game menu, -7 the table menu) and taps the entry. */
    static void tableMenu(final int softKey, String entry) throws Exception {
        Program.await(() -> Lock.getTopWindow() instanceof GameWindow); // a notice over the table (Start asked) gone
        Lock.handleKeyPressed(softKey);
        Program.await(() -> WindowManager.isTopWindowById(softKey == -6 ? 4094 : 4095));
        tapOnTop(entry);
    }

    /** Taps the money kind's button on the table list once it is laid out (at the list's first paint; a tap before hits nothing). */
    static void tapKind(final int kind) throws Exception {
        Program.await(() -> ((Button[]) Screens.field(WindowManager.getWindowById(8), "buttons"))[kind].getWidth() > 0);
        synchronized (Lock.getMonitor()) {
            tapItem(((Button[]) Screens.field(WindowManager.getWindowById(8), "buttons"))[kind]);
        }
    }

    /** Cash tables by touch: a money kind's button (a check box in a button) switches the kind, and the "Create a table"
        button on the soft-key bar opens the form. */
    @Test
    public void theCashTablesAnswerTapsOnAMoneyKindAndOnCreateATable() throws Exception {
        command(533);
        Program.await(() -> WindowManager.isTopWindowById(8));
        final String before = TableManager.selectedGameType;
        final int other = AppConstants.gameKindNames[0].equals(before) ? 1 : 0;
        try {
            tapKind(other);
            Program.await(() -> AppConstants.gameKindNames[other].equals(TableManager.selectedGameType));
            tapCreateTable();
            Program.await(() -> WindowManager.isTopWindowById(101));
        } finally {
            TableManager.selectedGameType = before;
        }
    }

    /** A money kind's digit key switches the kind, and so does a tap in the list opened from a table's local menu (its tabs). */
    @Test
    public void theMoneyKindSwitchesByItsDigitKeyAndByATapInTheListOpenedFromATable() throws Exception {
        final String before = TableManager.selectedGameType;
        command(533);
        Program.await(() -> WindowManager.isTopWindowById(8));
        final int kind = "chips".equals(TableManager.selectedGameType) ? 0 : 1;
        try {
            Lock.handleKeyPressed('1' + kind);
            Lock.handleKeyReleased('1' + kind);
            Program.await(() -> AppConstants.gameKindNames[kind].equals(TableManager.selectedGameType));
            createTable(300000);
            Lock.handleKeyPressed(-7);
            Program.await(() -> WindowManager.isTopWindowById(4095));
            synchronized (Lock.getMonitor()) {
                tapItem(Screens.find(Lock.getTopWindow(), "_gameslist"));
            }
            Program.await(() -> WindowManager.isTopWindowById(8) && Screens.field(WindowManager.getWindowById(8), "tabPanes") != null);
            tapKind(2);
            Program.await(() -> "jm".equals(TableManager.selectedGameType));
            Lock.handleKeyPressed('2');
            Lock.handleKeyReleased('2');
            Program.await(() -> "chips".equals(TableManager.selectedGameType));
        } finally {
            TableManager.selectedGameType = before;
        }
    }

    /** "Create a table" on the tabbed list (opened from a table) asks the form of the tab shown: the shared soft-key bar holds the
        shown list's own button, not one more for each list built before (the main menu's "Create a table" builds one). */
    @Test
    public void createATableOnTheTabbedListAsksTheFormOfTheTabShown() throws Exception {
        createTable(300000);
        tableMenu(-7, "_gameslist");
        Program.await(() -> WindowManager.isTopWindowById(8) && Screens.field(WindowManager.getWindowById(8), "tabPanes") != null);
        tapOnTop(Localizer.translate("_fischer"));
        Program.await(() -> ((ListContainer) Screens.field(WindowManager.getWindowById(8), "tabList")).selectedIndex == 1);
        tapCreateTable();
        Program.await(() -> WindowManager.isTopWindowById(101));
        java.util.Hashtable entries = (java.util.Hashtable) Screens.field(WindowManager.getWindowById(101), "entries");
        Object chess = null;
        for (java.util.Enumeration e = entries.elements(); e.hasMoreElements();) {
            Model model = (Model) e.nextElement();
            chess = model.id.equals("chesstype") ? model.curValue : chess;
        }
        assertEquals("2", String.valueOf(chess));
    }

    @Test
    public void theCashTablesFollowTheTablesAsTheyFillAndATablesPasswordIsAsked() throws Exception {
        peer = Peer.register("l");
        command(533);
        Program.await(() -> WindowManager.isTopWindowById(8) && Screens.field(WindowManager.getWindowById(8), "singlePane") != null);
        final long id = peerCreates("jm", "pw12", 300000);
        Program.await(() -> TablesWindow.findTable(((TablesWindow) WindowManager.getWindowById(8)).tables, new Long(id)) != null);
        assertEquals(null, listed(id));
        ProtoWriter sit = table(id);
        sit.writeLong(2, 1);
        peer.send(2, 23, sit);
        Program.await(() -> listed(id) != null && listed(id).limit.intValue() == 1);

        synchronized (Lock.getMonitor()) {
            Label row = new Label("");
            row.setId((int) id);
            ((TableListPanel) Screens.field(WindowManager.getWindowById(8), "singlePane")).onAction(10, row, row);
        }
        enterPassword("wrong");
        Program.await(() -> Screens.show("Wrong password."));
        synchronized (Lock.getMonitor()) {
            WindowManager.resetWindows();
        }
        synchronized (Lock.getMonitor()) {
            TableManager.openTable(new Long(id), false);
        }
        enterPassword("pw12");
        GameTable t = shownTable();
        assertEquals(peer.nick, t.getPlace(1).name);
    }

    /** A table above the one chosen by keys goes from the list: the choice stays on its table, which FIRE opens. */
    @Test
    public void theTableChosenByKeysStaysChosenWhenATableAboveItGoes() throws Exception {
        peer = Peer.register("g");
        command(533);
        Program.await(() -> WindowManager.isTopWindowById(8) && Screens.field(WindowManager.getWindowById(8), "singlePane") != null);
        final long[] ids = {peerCreates("jm", "", 300000), peerCreates("jm", "", 300000), peerCreates("jm", "", 300000)};
        for (int i = 0; i < 3; i++) {
            ProtoWriter sit = table(ids[i]);
            sit.writeLong(2, 1);
            peer.send(2, 23, sit);
            peer.await(2, 24);
        }
        Program.await(() -> listed(ids[0]) != null && listed(ids[1]) != null && listed(ids[2]) != null);
        final TableListPanel pane = (TableListPanel) Screens.field(WindowManager.getWindowById(8), "singlePane");
        for (int i = 0; i < 20 && pane.selectedHash != (int) ids[1]; i++) {
            key(Canvas.DOWN);
        }
        peer.send(2, 21, table(ids[0]));
        Program.await(() -> listed(ids[0]) == null);
        key(Canvas.FIRE);
        assertEquals(ids[1], shownTable().tableInfo.timestamp.longValue());
    }

    /** A full JM table tapped in the cash tables list is watched (the sit-down refused); a quick game opened after it, the table tapped
        again (entered again, the sit-down refused again) is the current table, the one its table menu acts on, not the quick game's. */
    @Test
    public void aTableTappedAgainInTheListAfterAQuickGameWasOpenedIsTheCurrentOne() throws Exception {
        peer = Peer.register("a");
        final Peer owner = peer, other = Peer.register("p");
        final String before = TableManager.selectedGameType;
        try {
            final long id = peerCreates("jm", "", 300000);
            ProtoWriter sit = table(id);
            sit.writeLong(2, 1);
            peer.send(2, 23, sit);
            peer.await(2, 24);
            other.send(2, 23, table(id));
            other.await(2, 24);
            for (int i = 0; i < 2; i++) {
                jmCashTables();
                Program.await(() -> WindowManager.isTopWindowById(8) && listed(id) != null && listed(id).limit.intValue() == 2);
                final Table open = TableManager.getTableById(id);
                synchronized (Lock.getMonitor()) {
                    tapItem(Screens.find(WindowManager.getWindowById(8), owner.nick));
                }
                Program.await(() -> TableManager.getTableById(id) != open && Screens.show("The place is taken."));
                if (i == 0) { // a quick game, opened after it
                    peer = Peer.register("q");
                    command(504);
                    Program.await(() -> Screens.show("_matchingtable"));
                    peer.send(2, 57, quickGame());
                    Program.await(() -> TableManager.getTables().size() == 2);
                }
            }
            assertEquals(id, TableManager.getCurrentTable().tableInfo.timestamp.longValue());
        } finally {
            TableManager.selectedGameType = before;
            owner.close();
            other.close();
        }
    }

    /** A player short of a JM table's stake, tapping it in the list, enters it; tapping it again, he is told and offered the cash desk. */
    @Test
    public void aPlayerShortOfTheStakeIsOfferedTheCashDeskAtTheSitDown() throws Exception {
        peer = MoneyJobsTest.peerWithJm();
        Peer donor = MoneyJobsTest.peerWithJm();
        ProtoWriter transfer = ProtoWriter.create();
        transfer.writeLong(1, peer.id);
        transfer.writeLong(2, 90);
        donor.send(8, 26, transfer);
        donor.await(8, 27);
        final long id = peerCreates("jm", "", 300000, AppInfo.getTotalJm() + 1);
        ProtoWriter sit = table(id);
        sit.writeLong(2, 1);
        peer.send(2, 23, sit);
        final String before = TableManager.selectedGameType;
        try {
            jmCashTables();
            for (int i = 0; i < 2; i++) {
                Program.await(() -> WindowManager.isTopWindowById(8) && listed(id) != null);
                synchronized (Lock.getMonitor()) {
                    tapItem(Screens.find(WindowManager.getWindowById(8), peer.nick));
                }
                if (i == 0) {
                    assertEquals(id, shownTable().tableInfo.timestamp.longValue());
                    Lock.handleKeyPressed(-7);
                    Program.await(() -> WindowManager.isTopWindowById(4095));
                    synchronized (Lock.getMonitor()) {
                        tapItem(Screens.find(Lock.getTopWindow(), "_gameslist"));
                    }
                }
            }
            notEnoughJmStaysAndOpensTheCashDesk();
        } finally {
            TableManager.selectedGameType = before;
            donor.close();
        }
    }

    /** The cash tables, their money kind JM chosen by its key. */
    static void jmCashTables() throws Exception {
        command(533);
        Program.await(() -> WindowManager.isTopWindowById(8));
        Lock.handleKeyPressed('3');
        Lock.handleKeyReleased('3');
    }

    /** The "Not enough JagMoney" dialog comes and stays on top; its button opens the cash desk's payment methods. */
    static void notEnoughJmStaysAndOpensTheCashDesk() throws Exception {
        Program.await(() -> Lock.getTopWindow() instanceof SelectionScreen && Screens.show("_notenough JagMoney"));
        Thread.sleep(1000);
        synchronized (Lock.getMonitor()) {
            assertTrue("the dialog stays on top", Screens.find(Lock.getTopWindow(), "_notenough") != null);
            Screens.press(Lock.getTopWindow(), "_cshdsk");
        }
        Program.await(() -> WindowManager.isTopWindowById(24));
    }

    /** A player without the JM for any stake, creating a JM table, is told so and offered the cash desk. */
    @Test
    public void creatingAStakeTableWithoutTheMoneyOffersTheCashDesk() throws Exception {
        peer = MoneyJobsTest.peerWithJm();
        final int lent = AppInfo.getTotalJm() - 9;
        MoneyJobsTest.transfer(peer.nick, String.valueOf(lent)); // below the least stake, 10
        final String before = TableManager.selectedGameType;
        try {
            jmCashTables();
            Program.await(() -> "jm".equals(TableManager.selectedGameType));
            tapCreateTable();
            notEnoughJmStaysAndOpensTheCashDesk();
        } finally {
            TableManager.selectedGameType = before;
            MoneyJobsTest.give(peer, lent);
        }
    }

    /** Job 13 by keys, the filter opened from the list's menu: from its opening Down reaches the game time, FIRE opens it. */
    @Test
    public void theTableFilterFromTheCashTablesMenuListsOnlyTheTablesOfTheChosenClockAlsoAsTheyCome() throws Exception {
        peer = Peer.register("f");
        final long fast = peerCreates("chips", "", 60000);
        final long slow = peerCreates("chips", "", 600000);
        command(508);
        Program.await(() -> WindowManager.isTopWindowById(8) && known(slow));
        filterClock(1);
        Program.await(() -> known(fast));
        assertFalse(known(slow));
        final long slowLive = peerCreates("chips", "", 600000), fastLive = peerCreates("chips", "", 60000);
        Program.await(() -> known(fastLive));
        assertFalse("the filter refuses a live table too", known(slowLive));
        filterClock(0); // any clock again for the other tests
        Program.await(() -> known(slow));
    }

    /** The list's menu (left soft key) opens the filter; by keys: Down to the game time, FIRE, Up or Down to the clock, FIRE, OK. */
    static void filterClock(final int clock) throws Exception {
        Program.await(() -> WindowManager.isTopWindowById(8) && !Lock.getTopWindow().isLayoutRequested());
        key(-6);
        tapOnTop("_tablesfilter");
        final ChoiceField time = formField(102, "partytime");
        for (int i = 0; i < 9 && Lock.getFocusedItem(Lock.getTopWindow()) != time; i++) {
            key(Canvas.DOWN);
        }
        key(Canvas.FIRE);
        Program.await(() -> Lock.getTopWindow() != WindowManager.getWindowById(102) && !Lock.getTopWindow().isLayoutRequested()
                && Lock.getFocusedItem(Lock.getTopWindow()) != null); // the clocks' list, on its chosen clock
        for (int i = 0; i < 9 && Lock.getFocusedItem(Lock.getTopWindow()).getId() != clock; i++) {
            key(Lock.getFocusedItem(Lock.getTopWindow()).getId() > clock ? Canvas.UP : Canvas.DOWN);
        }
        key(Canvas.FIRE);
        Program.await(() -> WindowManager.isTopWindowById(102) && time.selectedIndex == clock);
        key(-6);
    }

    /** The cash tables window knows the table (listed or not). */
    static boolean known(long id) {
        TablesWindow window = (TablesWindow) WindowManager.getWindowById(8);
        return window != null && TablesWindow.findTable(window.tables, new Long(id)) != null;
    }

    /** The program and the peer asked for a quick game: the program plays white at place 1 of the table. */
    GameTable quickTable(String prefix) throws Exception {
        peer = Peer.register(prefix);
        command(504);
        Program.await(() -> Screens.show("_matchingtable"));
        peer.send(2, 57, quickGame());
        GameTable t = shownTable();
        peer.await(2, 20);
        Program.await(() -> t.gameState.isPlaying() && t.isMyTurn());
        return t;
    }

    /** The game over shows on the program with that text; closed, and the board tapped, the table hears on. */
    static void gameOverShows(GameTable t, String text) throws Exception {
        Program.await(() -> Lock.getTopWindow() instanceof GameOverForm && Screens.show(text));
        synchronized (Lock.getMonitor()) {
            ((GameOverForm) Lock.getTopWindow()).onAction(7, null, null);
        }
        tapSquare(t, "e4");
    }

    /** The next event of that type that the peer hears. */
    Map<Integer, Object> peerHears(int type) throws Exception {
        while (true) {
            Map<Integer, Object> event = peer.await(2, 5);
            if (((Long) event.get(1)).longValue() == type) {
                return event;
            }
        }
    }

    /** The peer's own result in a game-over event (its seat is the last): outcome and rating change. */
    static String[] peerResult(Map<Integer, Object> gameOver) throws Exception {
        Schema seat = new Schema();
        seat.mergeFrom((byte[]) gameOver.get(9));
        String change = null;
        for (int i = 0; i < seat.columns.length; i++) {
            if (seat.columns[i].name.equals("drating")) {
                change = seat.columns[i].type.intValue.toString();
            }
        }
        return new String[] {seat.title, seat.owner, change};
    }

    @Test
    public void movesGoToTheOtherPlayerAnIllegalOneIsRefusedOnTheBoardAndMateEndsTheGame() throws Exception {
        GameTable t = quickTable("m");
        long id = t.tableInfo.timestamp.longValue();
        Wire.tap();
        move(t, "e2", "e5");
        assertTrue("refused on the board", t.isMyTurn() && pieceAt(t, "e2", 0, Board.PAWN));
        move(t, "f2", "f3");
        assertArrayEquals(moveBytes("f2", "f3"), (byte[]) Wire.await(2, 6).get(2));
        peerSends(id, 2, moveBytes("e7", "e5"));
        Program.await(() -> t.isMyTurn() && pieceAt(t, "e5", 1, Board.PAWN));
        move(t, "g2", "g4");
        peerSends(id, 2, new byte[] {1, (byte) BoardRulesTest.square("d8"), (byte) BoardRulesTest.square("h4"), 0});
        gameOverShows(t, "_won!");
        assertTrue(Screens.show(peer.nick));
        String[] result = peerResult(peerHears(15));
        assertArrayEquals(new String[] {peer.nick, "win"}, new String[] {result[0], result[1]});
        assertTrue("the winner's rating rises", Integer.parseInt(result[2]) > 0);
        assertFalse(t.gameState.isPlaying());
    }

    /** Job 43 after a game: the VIP window shows the points of a game just played, without a new login (the stand-in's 9/3). */
    @Test
    public void theVipWindowShowsThePointsOfAGameJustPlayed() throws Exception {
        GameTable t = quickTable("v");
        final int points = AppInfo.getVipStatus().height;
        peerSends(t.tableInfo.timestamp.longValue(), 2, new byte[] {2}); // the peer resigns
        Program.await(() -> Lock.getTopWindow() instanceof GameOverForm);
        leaveAllTables();
        command(48);
        Program.await(() -> Screens.newest(43) != null
                && String.valueOf(points + 10).equals(((Label) Screens.field(Screens.newest(43), "vipPlayersLabel")).text));
    }

    /** The pixels of the key cursor's square as the board paints it now. */
    static int[] cursorSquare(GameCanvas2 board) {
        javax.microedition.lcdui.Image screen = javax.microedition.lcdui.Image.createImage(240, 320);
        synchronized (Lock.getMonitor()) {
            Lock.paintGame(screen.getGraphics());
        }
        int[] pixels = new int[28 * 28];
        screen.getRGB(pixels, 0, 28, board.columnToX(board.menu.x, true), board.rowToY(board.menu.y, true), 28, 28);
        return pixels;
    }

    /** A player using the keys sees the cursor's frame: after a step, each paint of the board draws it (not only the first). */
    @Test
    public void theKeyCursorStaysOnTheBoard() throws Exception {
        GameTable t = quickTable("y");
        final GameCanvas2 board = (GameCanvas2) t.tableView;
        Lock.handleKeyPressed('8');
        Lock.handleKeyReleased('8');
        Program.await(() -> board.menu.prevY == board.menu.y);
        cursorSquare(board);
        int[] again = cursorSquare(board);
        board.menu.hidden = true;
        int[] bare = cursorSquare(board);
        board.menu.hidden = false;
        assertFalse(java.util.Arrays.equals(again, bare));
    }

    /** The table's message window, opened by a tap on the chat line and closed with the soft key, leaves the game running. */
    @Test
    public void aWindowOpenedOverTheTableLeavesItFollowingTheGame() throws Exception {
        GameTable t = quickTable("o");
        tap(120, 308);
        Program.await(() -> WindowManager.isTopWindowById(220));
        Lock.handleKeyPressed(-7);
        Program.await(() -> WindowManager.isTopWindowById(t.tableView.getId()));
        move(t, "e2", "e4");
        peerSends(t.tableInfo.timestamp.longValue(), 2, moveBytes("e7", "e5"));
        Program.await(() -> t.isMyTurn() && pieceAt(t, "e5", 1, Board.PAWN));
    }

    /** Between games (both seated, Start shown above the chat line) a tap on the table's chat line opens its message window (220):
        only the line's top 3 px answered, the tap taken in the coordinates of the line's parent. */
    @Test
    public void betweenGamesATapOnTheChatLineOpensTheTablesMessages() throws Exception {
        peer = Peer.register("t");
        final GameTable t = createTable(300000);
        peer.send(2, 23, table(t.tableInfo.timestamp.longValue()));
        Program.await(() -> button(t, 2) != null && button(t, 2).getWidth() > 0);
        synchronized (Lock.getMonitor()) {
            tapItem((Item2) Screens.field(t.tableView, "chatPanel"));
        }
        Program.await(() -> WindowManager.isTopWindowById(220));
    }

    /** Answers the dialog on top with its left (-6) or right (-7) soft key. */
    static void answer(final int softKey, final String text) throws Exception {
        Program.await(() -> Lock.getTopWindow() instanceof SelectionScreen && Screens.show(text));
        Lock.handleKeyPressed(softKey);
        Lock.handleKeyReleased(softKey);
        Program.await(() -> !Screens.show(text));
    }

    @Test
    public void anAcceptedDrawOfferAndThenAResignationEndTheGamesAtOneTable() throws Exception {
        GameTable t = quickTable("d");
        long id = t.tableInfo.timestamp.longValue();
        peerSends(id, 2, new byte[] {3});
        answer(-6, "_draw");
        gameOverShows(t, "_draw");
        assertEquals("draw", peerResult(peerHears(15))[1]);

        pressButton(t, 2);
        peer.send(2, 25, table(id));
        Program.await(() -> t.gameState.isPlaying() && t.placeNumber == 1 && !t.isMyTurn());
        GameMenu menu = new GameMenu();
        java.util.Vector commands = menu.getCommands(2, null);
        for (int i = 0; i < commands.size(); i++) {
            if ("_capitulate".equals(((Command2) commands.elementAt(i)).name)) {
                synchronized (Lock.getMonitor()) {
                    menu.runCommand((Command2) commands.elementAt(i), null);
                }
            }
        }
        answer(-6, "_capitulateconf?");
        gameOverShows(t, "_capit!");
        assertEquals("win", peerResult(peerHears(15))[1]);
    }

    /** The game menu's "Resign" asks its confirmation, which the left soft key answers; the game over closed with it, Start shows. */
    @Test
    public void aResignationFromTheGameMenuIsConfirmedWithTheSoftKeyAndTheNextStartShows() throws Exception {
        final GameTable t = quickTable("s");
        tableMenu(-6, "_capitulate");
        answer(-6, "_capitulateconf?");
        assertEquals("win", peerResult(peerHears(15))[1]);
        Program.await(() -> Lock.getTopWindow() instanceof GameOverForm);
        Lock.handleKeyPressed(-6);
        Program.await(() -> button(t, 2) != null);
    }

    @Test
    public void aPlayerInvitedToATableAcceptsFromTheInvitationDialogAndARepeatedInvitationIsDeclined() throws Exception {
        peer = Peer.register("i");
        final long id = peerCreates("ordinary", "", 300000);
        ProtoWriter invite = ProtoWriter.create();
        invite.writeLong(2, id);
        invite.writeLong(3, AppInfo.getLoginTime());
        peer.send(2, 39, invite);
        assertEquals(Long.valueOf(1), peer.await(2, 40).get(2));
        Program.await(() -> Screens.show("_invinfidialogcaption"));
        synchronized (Lock.getMonitor()) {
            Screens.answer("_invinfidialogcaption", 1);
        }
        GameTable t = shownTable();
        assertEquals(id, t.tableInfo.timestamp.longValue());
        assertEquals(Login.nick, Wire.text(peerHears(22).get(3)));

        peer.send(2, 39, invite);
        assertEquals("_invdeclinenotallowed", Wire.text(peerHears(23).get(12)));
    }

    /** On the invitation dialog each key acts once: Down twice from "Yes" reaches "Busy", which FIRE answers. */
    @Test
    public void anInvitationIsDeclinedByKeysWithTheAnswerTwoButtonsDown() throws Exception {
        peer = Peer.register("i");
        ProtoWriter invite = ProtoWriter.create();
        invite.writeLong(2, peerCreates("ordinary", "", 300000));
        invite.writeLong(3, AppInfo.getLoginTime());
        peer.send(2, 39, invite);
        Program.await(() -> Lock.getTopWindow() instanceof SelectionScreen && Screens.show("_invinfidialogcaption")
                && !Lock.getTopWindow().isLayoutRequested());
        key(Canvas.DOWN);
        key(Canvas.DOWN);
        Thread.sleep(1000); // the dialog takes no answer in its first second
        key(Canvas.FIRE);
        assertEquals("_invdeclinebusy", Wire.text(peerHears(23).get(12)));
    }

    /** Job 19: the owner's game menu -> "Invite players", the "All online" tab: a player's row offers "Invite", which invites him. */
    @Test
    public void theOwnerInvitesAnOnlinePlayerFromTheGameMenu() throws Exception {
        peer = Peer.register("n");
        GameTable t = createTable(300000);
        tableMenu(-6, "_invtplrs");
        Program.await(() -> Lock.getTopWindow() instanceof PlayerScreen);
        tapOnTop("_allonlineplayers");
        Program.await(() -> Screens.find(Lock.getTopWindow(), peer.nick) != null);
        tapOnTop(peer.nick);
        Program.await(() -> WindowManager.isTopWindowById(-55));
        tapOnTop("_invite");
        assertEquals(t.tableInfo.timestamp, peerHears(21).get(2));
        Program.await(() -> Screens.show(Strings.formatArgs("_invmsgtext", new String[] {""})));
    }

    @Test
    public void myGamesAndWhereAPlayerIsPlayingListTheTable() throws Exception {
        final GameTable t = quickTable("w");
        Wire.tap();
        command(511);
        Program.await(() -> WindowManager.isTopWindowById(106));
        assertEquals(Long.valueOf(AppInfo.getLoginTime()), Wire.await(2, 67).get(1));
        Program.await(() -> !"_loading".equals(((Label) Screens.field(WindowManager.getWindowById(106), "titleField")).text));

        whereIsThePeerPlaying();
        Program.await(() -> WindowManager.getWindowById(118) != null);
        Record[] games = (Record[]) Screens.field(WindowManager.getWindowById(118), "games");
        assertEquals(1, games.length);
        assertEquals(t.tableInfo.timestamp, games[0].timestamp);
    }

    /** Runs the player menu's "Where is the player" on the peer. */
    void whereIsThePeerPlaying() {
        PlayerMenu menu = new PlayerMenu();
        IdNameEntry player = new IdNameEntry(peer.id, peer.nick);
        synchronized (Lock.getMonitor()) {
            java.util.Vector commands = menu.getCommands(0, player);
            for (int i = 0; i < commands.size(); i++) {
                if (((Command2) commands.elementAt(i)).name.equals("_whereisplaying")) {
                    menu.runCommand((Command2) commands.elementAt(i), player);
                }
            }
        }
    }

    /** Where a player at two tables plays: the heads are translated, a tap on the second row opens the second table; not playing, he is named. */
    @Test
    public void whereAPlayerIsPlayingOpensTheTappedTableAndNamesAPlayerWhoIsNot() throws Exception {
        peer = Peer.register("n");
        long[] ids = {peerCreates("ordinary", "", 300000), peerCreates("ordinary", "", 300000)};
        for (int i = 0; i < 2; i++) {
            ProtoWriter sit = table(ids[i]);
            sit.writeLong(2, 1);
            peer.send(2, 23, sit);
            peer.await(2, 24);
        }
        whereIsThePeerPlaying();
        Program.await(() -> WindowManager.isTopWindowById(118));
        BaseScreen window = WindowManager.getWindowById(118);
        assertTrue("translated heads", Screens.find(window, Localizer.translate("_game")) != null && Screens.find(window, Localizer.translate("_table")) != null);
        final Record[] games = (Record[]) Screens.field(window, "games");
        synchronized (Lock.getMonitor()) {
            tapItem(((ListView) Lock.findNext(window, null, ListView.class)).getCell(0, 1));
        }
        assertEquals(games[1].timestamp, shownTable().tableInfo.timestamp);
        peer.send(2, 21, table(ids[0]));
        peer.send(2, 21, table(ids[1]));
        peer.await(2, 30);
        peer.await(2, 30);
        whereIsThePeerPlaying();
        Program.await(() -> Screens.show(Strings.formatArgs("_playerisnotplaying", new String[] {peer.nick})));
    }

    @Test
    public void theOwnerSeesTheTablesPlayersAndSpectatorsAndKicksOne() throws Exception {
        peer = Peer.register("k");
        final GameTable t = createTable(300000);
        peer.send(2, 19, table(t.tableInfo.timestamp.longValue()));
        peer.await(2, 20);
        Program.await(() -> t.players == null);
        SpectatorsPanel panel = new SpectatorsPanel(t);
        synchronized (Lock.getMonitor()) {
            panel.onLoad();
        }
        Program.await(() -> t.players != null && t.players.size() == 2);
        synchronized (Lock.getMonitor()) {
            panel.handleAction(new Command2("_kick", null, (byte) 0), String.valueOf(peer.id));
        }
        assertEquals(Long.valueOf(peer.id), peerHears(24).get(20));
        assertEquals(t.tableInfo.timestamp, peer.await(2, 30).get(2));
        Program.await(() -> Screens.show(Localizer.expand("_kicked")));
    }

    /** The table menu (right soft key) -> "Leave the game": the table is left, the game lost, and the menu closes to the main menu. */
    @Test
    public void leavingTheGameFromTheLocalMenuLeavesTheTableAndTheGameIsLost() throws Exception {
        final GameTable t = quickTable("e");
        tableMenu(-7, "_leavegame");
        assertEquals("win", peerResult(peerHears(15))[1]);
        assertEquals(Long.valueOf(1), peerHears(28).get(4));
        Program.await(() -> TableManager.getTableById(t.tableInfo.timestamp.longValue()) == null && WindowManager.isTopWindowById(0));
    }

    /** "Leave the table", the button of a player who has not sat down, tapped: the server hears the leave and the table is gone. */
    @Test
    public void theLeaveTheTableButtonLeavesTheTable() throws Exception {
        command(534);
        Program.await(() -> WindowManager.isTopWindowById(101));
        Lock.handleKeyPressed(-6);
        final GameTable t = shownTable();
        Program.await(() -> button(t, 10) != null && button(t, 10).getWidth() > 0);
        Wire.tap();
        synchronized (Lock.getMonitor()) {
            tapItem(button(t, 10));
        }
        assertEquals(t.tableInfo.timestamp, Wire.await(2, 21).get(1));
        Program.await(() -> TableManager.getTableById(t.tableInfo.timestamp.longValue()) == null && WindowManager.isTopWindowById(0));
    }

    /** The main menu's header, shown again after a game, has the new rating. */
    @Test
    public void theMainMenuShowsTheNewRatingAfterAGame() throws Exception {
        Program.await(() -> WindowManager.isTopWindowById(0) && Screens.find(Lock.getTopWindow(), "R:") != null);
        final String before = ((Label) Screens.find(Lock.getTopWindow(), "R:")).text;
        final GameTable t = quickTable("h");
        peerSends(t.tableInfo.timestamp.longValue(), 2, new byte[] {2});
        gameOverShows(t, "_capit!");
        Program.await(() -> button(t, 2) != null);
        tableMenu(-7, "_leavegame");
        Program.await(() -> WindowManager.isTopWindowById(0) && !before.equals(((Label) Screens.find(Lock.getTopWindow(), "R:")).text));
    }

    /** The main menu's "Leave the game" (its right soft key) answered Yes ends the program, its MIDlet destroyed to the end, in
        each of twenty tries (started again after each): the exit's disconnection shows the menu again, whose rating request
        went to the connection closed after the bye when the answer to the Yes's own request had been handled first, and its
        error left destroyApp; which comes first is a race between the program's threads, hence the tries. */
    @Test
    public void yesOnLeaveTheGameEndsTheProgramEachTime() throws Exception {
        for (int i = 0; i < 20; i++) {
            Program.await(() -> WindowManager.isTopWindowById(0));
            final javax.microedition.midlet.MIDlet shell = GameShell.midlet;
            Lock.handleKeyPressed(-7);
            tapOnTop("_yes");
            Program.await(() -> (Boolean) Screens.field(shell, "destroyed"));
            Program.restart();
        }
    }

    @Test
    public void atAChipsTableBothBuyInTheStakeAndTheWinnerIsPaidBoth() throws Exception {
        peer = Peer.register("b");
        command(508);
        Program.await(() -> WindowManager.isTopWindowById(8));
        synchronized (Lock.getMonitor()) {
            ((TablesWindow) WindowManager.getWindowById(8)).onCreateTable();
        }
        Program.await(() -> WindowManager.isTopWindowById(101));
        GameCreationForm form = (GameCreationForm) WindowManager.getWindowById(101);
        synchronized (Lock.getMonitor()) {
            for (java.util.Enumeration e = ((java.util.Hashtable) Screens.field(form, "entries")).elements(); e.hasMoreElements();) {
                Model model = (Model) e.nextElement();
                if (model.id.equals("stake")) {
                    model.curValue = new Integer(50);
                }
            }
            form.onAction(7, null, null);
        }
        final GameTable t = shownTable();
        final long id = t.tableInfo.timestamp.longValue();
        final int chips = AppInfo.getTotalChips();
        pressButton(t, 1800);
        Program.await(() -> WindowManager.getWindowById(109) != null && Screens.show("50"));
        synchronized (Lock.getMonitor()) {
            ((BuyInScreen) WindowManager.getWindowById(109)).onAction(7, null, null);
        }
        Program.await(() -> WindowManager.getWindowById(109) == null && AppInfo.getTotalChips() == chips - 50);

        peer.send(2, 23, table(id));
        assertEquals(Long.valueOf(34), peerHears(34).get(1));
        peer.send(2, 25, table(id));
        peerHears(34);
        ProtoWriter buyIn = table(id);
        buyIn.writeLong(2, 50);
        peer.send(2, 45, buyIn);
        assertEquals(Long.valueOf(50), peer.await(2, 46).get(3));
        pressButton(t, 2);
        peer.send(2, 25, table(id));
        Program.await(() -> t.gameState.isPlaying() && t.isMyTurn());
        peerSends(id, 2, new byte[] {2});
        Program.await(() -> AppInfo.getTotalChips() == chips + 50);
    }

    @Test
    public void checkingTheConnectionPingsTheServerTenTimes() throws Exception {
        synchronized (Lock.getMonitor()) {
            ((GameWindowFactory) WindowManager.getWindowFactory()).handleCommand(0x20D);
        }
        Program.await(() -> Lock.getTopWindow() instanceof PingScreen);
        final PingScreen ping = (PingScreen) Lock.getTopWindow();
        Program.await(() -> ((Number) Screens.field(ping, "pingCount")).intValue() == 11);
        assertEquals(0, ((Number) Screens.field(ping, "lostCount")).intValue());
    }

    /** The field of that parameter on a parameter form (101 the table creation, 102 the table filter), once it is the shown top window and laid out. */
    static ChoiceField formField(final int window, final String id) throws Exception {
        Program.await(() -> WindowManager.isTopWindowById(window) && !Lock.getTopWindow().isLayoutRequested());
        java.util.Hashtable entries = (java.util.Hashtable) Screens.field(WindowManager.getWindowById(window), "entries");
        for (java.util.Enumeration e = entries.keys(); e.hasMoreElements();) {
            Object field = e.nextElement();
            if (((Model) entries.get(field)).id.equals(id)) {
                return (ChoiceField) field;
            }
        }
        return null;
    }

    static void key(int key) {
        Lock.handleKeyPressed(key);
        Lock.handleKeyReleased(key);
    }

    /** Job 14 by touch: a field tapped opens its list, an entry tapped is chosen; the left soft key creates the table. */
    @Test
    public void aTablesTimeAndMatchLengthAreChosenByTaps() throws Exception {
        command(534);
        tapOnTop("5 min");
        tapOnTop("10 min");
        ChoiceField matches = formField(101, "matches");
        synchronized (Lock.getMonitor()) {
            tapItem(matches);
        }
        tapOnTop("3");
        key(-6);
        GameTable t = shownTable();
        assertEquals(Long.valueOf(600000), GameUtils.getPartyTime(t.tableInfo.bundle));
        assertEquals(Integer.valueOf(3), GameUtils.getMatches(t.tableInfo.bundle));
    }

    /** Job 14 by keys from the form's opening: Down to a field, FIRE opens its list (Backspace closes it unchosen), Down and
        FIRE or the left soft key choose; the left soft key creates the table. */
    @Test
    public void aTablesTimeAndMatchLengthAreChosenByKeysFromTheFormsOpening() throws Exception {
        command(534);
        formField(101, "partytime");
        int[] keys = {Canvas.DOWN, Canvas.FIRE, Canvas.DOWN, -8, Canvas.FIRE, Canvas.DOWN, Canvas.DOWN, -6, // the time: 30 min
                Canvas.DOWN, Canvas.FIRE, Canvas.DOWN, Canvas.FIRE}; // the match length: 3
        for (int i = 0; i < keys.length; i++) {
            key(keys[i]);
            // the form or the list that the key opened, shown on top, takes the next key
            Program.await(() -> WindowManager.isTopWindow(Lock.getTopWindow()) && !Lock.getTopWindow().isLayoutRequested());
        }
        key(-6);
        GameTable t = shownTable();
        assertEquals(Long.valueOf(1800000), GameUtils.getPartyTime(t.tableInfo.bundle));
        assertEquals(Integer.valueOf(3), GameUtils.getMatches(t.tableInfo.bundle));
    }
}
