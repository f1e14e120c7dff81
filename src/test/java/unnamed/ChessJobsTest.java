package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The chess jobs (quick game, table list, sitting down, playing, draw and resignation, game over, where a
 * player plays, ping) through the program itself: the board is played by touch, the table window's buttons are
 * pressed as their keys would, and the game server's side of the game service is handed to it with Program.receive.
 */
public class ChessJobsTest {
    @BeforeClass
    public static void startProgram() throws Exception {
        Login.ensure();
        synchronized (Lock.getMonitor()) {
            WindowManager.resetWindows();
        }
    }

    static byte[] result(int code) {
        ProtoWriter w = ProtoWriter.create();
        w.writeInt(1, code);
        return w.toByteArray();
    }

    static byte[] param(String name, int kind, Value value) {
        return new Param(name, value, kind).encode();
    }

    static Value intValue(int v) {
        Value value = new Value();
        value.intValue = new Integer(v);
        return value;
    }

    /** A two-place chess table of that kind (1 classic, 2 Fischer); players[i] sits at place i + 1 when not null. */
    static byte[] table(long id, int chessType, String... players) {
        ProtoWriter bundle = ProtoWriter.create();
        bundle.writeBytes(1, param("gametype", 3, new Value("FREE")));
        bundle.writeBytes(4, param("chesstype", 2, intValue(chessType)));
        ProtoWriter w = ProtoWriter.create();
        w.writeLong(1, id);
        w.writeString(2, "table " + id);
        w.writeBytes(3, bundle.toByteArray());
        int seated = 0;
        for (int place = 1; place <= 2; place++) {
            ProtoWriter seat = ProtoWriter.create();
            seat.writeInt(1, place);
            if (players[place - 1] != null) {
                ProtoWriter user = ProtoWriter.create();
                user.writeString(1, players[place - 1]);
                user.writeLong(2, 70 + place);
                seat.writeBytes(2, user.toByteArray());
                seated++;
            }
            w.writeBytes(4, seat.toByteArray());
            w.writeBytes(19, new byte[0]);
        }
        w.writeInt(5, 2);
        w.writeInt(6, seated);
        w.writeInt(13, 6);
        w.writeBool(14, Boolean.FALSE);
        w.writeInt(17, 2 - seated);
        return w.toByteArray();
    }

    static GameTable enterTable(long id, int chessType, String rival) throws Exception {
        ProtoWriter w = ProtoWriter.create();
        w.writeBytes(1, result(1));
        w.writeBytes(2, table(id, chessType, null, rival));
        w.writeBytes(3, ProtoWriter.create().toByteArray());
        Program.receive(2, 20, w.toByteArray());
        final long tableId = id;
        Program.await(new Program.Condition() {
            public boolean holds() {
                Table t = TableManager.getTableById(tableId);
                return t != null && WindowManager.isTopWindowById(t.tableView.getId());
            }
        });
        return (GameTable) TableManager.getTableById(id);
    }

    static void tap(int x, int y) {
        Lock.handlePointerPressed(x, y);
        Lock.handlePointerReleased(x, y);
    }

    /** Presses the table window's button of that index (as its bound key would). */
    static void tapButton(GameTable t, int index) {
        synchronized (Lock.getMonitor()) {
            ((Button[]) Screens.field(t.tableView, "buttons"))[index].activate();
        }
    }

    /** Taps the square of that file and rank (0..7) on the board of the table. */
    static void tapSquare(GameTable t, int file, int rank) {
        GameCanvas2 canvas = (GameCanvas2) t.tableView;
        int col = canvas.toRealX(file);
        int row = canvas.toRealY(7 - rank);
        tap(canvas.columnToX(col, true) + 14, canvas.rowToY(row, true) + 14);
    }

    static ProtoWriter event(int type, long table) {
        ProtoWriter w = ProtoWriter.create();
        w.writeInt(1, type);
        w.writeLong(2, table);
        return w;
    }

    static void receiveEvent(ProtoWriter w) {
        Program.receive(2, 5, w.toByteArray());
    }

    /** The table entered, the local player sat down at white (place 1) and the party of that number started. */
    static GameTable playing(long id, int chessType, int party) throws Exception {
        final GameTable t = enterTable(id, chessType, "rival");
        Wire.tap();
        tapButton(t, 0);
        Map<Integer, Object> sitDown = Wire.await(2, 23);
        assertEquals(Long.valueOf(id), sitDown.get(1));
        assertEquals(Long.valueOf(1), sitDown.get(2));
        ProtoWriter w = ProtoWriter.create();
        w.writeBytes(1, result(1));
        w.writeLong(2, id);
        w.writeInt(3, 1);
        w.writeBool(4, Boolean.TRUE);
        Program.receive(2, 24, w.toByteArray());
        Program.await(() -> t.placeNumber == 1);
        ProtoWriter started = event(13, id);
        started.writeLong(15, party);
        receiveEvent(started);
        Program.await(() -> t.isMyTurn());
        return t;
    }

    /** The local player's move by touch: the piece, then the target square. */
    static void move(GameTable t, String from, String to) {
        tapSquare(t, from.charAt(0) - 'a', from.charAt(1) - '1');
        tapSquare(t, to.charAt(0) - 'a', to.charAt(1) - '1');
    }

    static void rivalSends(long id, byte[] data) {
        ProtoWriter w = event(27, id);
        w.writeInt(4, 2);
        w.writeBytes(14, data);
        receiveEvent(w);
    }

    static int square(String name) {
        return BoardRulesTest.square(name);
    }

    static boolean pieceAt(GameTable t, String square, int color, int kind) {
        Piece p = t.gameState.board.position[square(square)];
        return p != null && p.spriteState == color && p.spriteFrame == kind;
    }

    /** Answers the dialog on top with its left (-6) or right (-7) soft key. */
    static void answer(final int softKey, final String text) throws Exception {
        Program.await(() -> Lock.getTopWindow() instanceof SelectionScreen && Screens.show(text));
        Lock.handleKeyPressed(softKey);
        Lock.handleKeyReleased(softKey);
        Program.await(() -> !Screens.show(text));
    }

    static void gameOver(long id, String winner, String loser, String outcome) {
        ProtoWriter w = event(15, id);
        for (int i = 0; i < 2; i++) {
            ProtoWriter seat = ProtoWriter.create();
            seat.writeString(1, i == 0 ? winner : loser);
            seat.writeString(2, outcome != null ? outcome : i == 0 ? "win" : "loose");
            w.writeBytes(9, seat.toByteArray());
        }
        receiveEvent(w);
    }

    @Test
    public void quickGameAsksForAMatchAndOffersTheTableListWhenNoneIsFound() throws Exception {
        Wire.tap();
        synchronized (Lock.getMonitor()) {
            ((GameWindowFactory) WindowManager.getWindowFactory()).handleCommand(504);
        }
        Map<Integer, Object> match = Wire.await(2, 57);
        assertEquals(Long.valueOf(6), match.get(1));
        Param filter = new Param();
        filter.mergeFrom((byte[]) match.get(2));
        assertEquals("gametype", filter.name);
        assertEquals(TableManager.selectedGameType, filter.type.text);
        Program.await(() -> Screens.show("_matchingtable"));

        receiveEvent(event(41, 0));
        answer(-7, "_quickgamenotfound");
    }

    @Test
    public void enteringATableOpensItsBoardAndSittingDownAndStartingGoToTheServer() throws Exception {
        final GameTable t = enterTable(601, 1, "rival");
        assertEquals("RNBQKBNR", BoardRulesTest.backRank(t.gameState.board, 0));
        Wire.tap();
        tapButton(t, 0);
        assertEquals(Long.valueOf(1), Wire.await(2, 23).get(2));
        ProtoWriter w = ProtoWriter.create();
        w.writeBytes(1, result(1));
        w.writeLong(2, 601);
        w.writeInt(3, 1);
        w.writeBool(4, Boolean.FALSE);
        Program.receive(2, 24, w.toByteArray());
        Program.await(() -> t.placeNumber == 1 && !t.getPlace(1).isEmpty());

        receiveEvent(event(17, 601));
        Program.await(() -> Screens.field(t.tableView, "buttons") != null && ((Button[]) Screens.field(t.tableView, "buttons"))[0].getId() != 1800);
        tapButton(t, 0);
        assertEquals(Long.valueOf(601), Wire.await(2, 25).get(1));
    }

    @Test
    public void myMovesGoOutAsFromToBytesAndTheRivalsMovesArePlayed() throws Exception {
        final GameTable t = playing(602, 1, 1);
        Wire.tap();
        move(t, "e2", "e4");
        Map<Integer, Object> sent = Wire.await(2, 6);
        assertEquals(Long.valueOf(602), sent.get(1));
        assertArrayEquals(new byte[] {1, 12, 28, 0}, (byte[]) sent.get(2));
        assertEquals(Long.valueOf(1), sent.get(3));
        assertTrue(pieceAt(t, "e4", 0, Board.PAWN));
        assertFalse(t.isMyTurn());

        rivalSends(602, new byte[] {1, (byte) square("e7"), (byte) square("e4"), 0});
        rivalSends(602, new byte[] {1, (byte) square("e7"), (byte) square("e5"), 0});
        Program.await(() -> pieceAt(t, "e5", 1, Board.PAWN));
        assertTrue("the illegal move was dropped", pieceAt(t, "e4", 0, Board.PAWN));
        assertTrue(t.isMyTurn());
    }

    @Test
    public void aPawnReachingTheLastRankBecomesThePieceChosenInThePromotionForm() throws Exception {
        final GameTable t = playing(603, 1, 1);
        String[] moves = {"h2h4", "g7g5", "h4g5", "h7h6", "g5h6", "f8g7", "h6h7", "e7e6"};
        for (int i = 0; i < moves.length; i++) {
            final int done = i;
            if (i % 2 == 0) {
                move(t, moves[i].substring(0, 2), moves[i].substring(2));
                Program.await(() -> !t.isMyTurn());
            } else {
                rivalSends(603, new byte[] {1, (byte) square(moves[i].substring(0, 2)), (byte) square(moves[i].substring(2)), 0});
                Program.await(() -> t.isMyTurn());
            }
        }
        Wire.tap();
        move(t, "h7", "g8");
        Program.await(() -> Lock.getTopWindow() instanceof PromotionForm);
        PromotionForm form = (PromotionForm) Lock.getTopWindow();
        synchronized (Lock.getMonitor()) {
            form.onAction(Board.KNIGHT);
        }
        assertArrayEquals(new byte[] {1, (byte) square("h7"), (byte) square("g8"), Board.KNIGHT}, (byte[]) Wire.await(2, 6).get(2));
        assertTrue(pieceAt(t, "g8", 0, Board.KNIGHT));
    }

    @Test
    public void aFischerTableStartsEachPartyFromThePositionOfItsNumber() throws Exception {
        GameTable t = playing(604, 2, 825);
        assertEquals("RKNBBQRN", BoardRulesTest.backRank(t.gameState.board, 0));
        assertEquals("RKNBBQRN", BoardRulesTest.backRank(t.gameState.board, 56));
    }

    @Test
    public void drawOffersAndResignationGoOutAsRequestsAndTheGameOverShowsTheResult() throws Exception {
        final GameTable t = playing(605, 1, 1);
        Wire.tap();
        rivalSends(605, new byte[] {3});
        answer(-6, "_draw");
        assertArrayEquals(new byte[] {5}, (byte[]) Wire.await(2, 6).get(2));

        Wire.tap();
        GameMenu menu = new GameMenu();
        java.util.Vector commands = menu.getCommands(2, null);
        Command2 resign = null;
        for (int i = 0; i < commands.size(); i++) {
            if ("_capitulate".equals(((Command2) commands.elementAt(i)).name)) {
                resign = (Command2) commands.elementAt(i);
            }
        }
        synchronized (Lock.getMonitor()) {
            menu.runCommand(resign, null);
        }
        answer(-6, "_capitulateconf?");
        assertArrayEquals(new byte[] {2}, (byte[]) Wire.await(2, 6).get(2));

        gameOver(605, "rival", AppInfo.getNick(), null);
        Program.await(() -> Lock.getTopWindow() instanceof GameOverForm && Screens.show("_capit!"));
        assertFalse(t.gameState.isPlaying());
    }

    @Test
    public void aLossWithoutResignationOrMateIsShownAsTimeoutAndADrawAsDraw() throws Exception {
        playing(606, 1, 1);
        gameOver(606, "rival", AppInfo.getNick(), null);
        Program.await(() -> Lock.getTopWindow() instanceof GameOverForm && Screens.show("_timeexp"));

        playing(607, 1, 1);
        gameOver(607, "rival", AppInfo.getNick(), "draw");
        Program.await(() -> Lock.getTopWindow() instanceof GameOverForm && Screens.show("_draw"));
    }


    static long[] listed(TableListPanel pane) {
        java.util.Vector tables = (java.util.Vector) Screens.field(pane, "tables");
        long[] ids = new long[tables.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ((Record) tables.elementAt(i)).timestamp.longValue();
        }
        java.util.Arrays.sort(ids);
        return ids;
    }

    @Test
    public void theTableListShowsEachTabsTablesHidesFullOnesUntilAskedAndOpensTheChosenOne() throws Exception {
        Wire.tap();
        synchronized (Lock.getMonitor()) {
            GameWindowFactory.setGameMode(0x1FE);
        }
        assertEquals(Long.valueOf(6), Wire.await(2, 33).get(1));
        ProtoWriter filters = ProtoWriter.create();
        filters.writeBytes(2, result(1));
        Program.receive(2, 34, filters.toByteArray());
        assertEquals(Long.valueOf(6), Wire.await(2, 9).get(1));
        ProtoWriter list = ProtoWriter.create();
        list.writeBytes(1, result(1));
        list.writeBytes(3, table(801, 1, "ann", null));
        list.writeBytes(3, table(802, 1, "bob", "cid"));
        list.writeBytes(3, table(803, 2, null, "dan"));
        list.writeBytes(3, table(804, 2, null, null));
        Program.receive(2, 10, list.toByteArray());
        final TablesWindow window = (TablesWindow) WindowManager.getWindowById(8);
        final java.util.Vector panes = (java.util.Vector) Screens.field(window, "tabPanes");
        Program.await(() -> listed((TableListPanel) panes.elementAt(1)).length > 0);
        assertArrayEquals(new long[] {801}, listed((TableListPanel) panes.elementAt(0)));
        assertArrayEquals(new long[] {803}, listed((TableListPanel) panes.elementAt(1)));

        CheckBox showFull = (CheckBox) Screens.field(window, "showFullBox");
        synchronized (Lock.getMonitor()) {
            showFull.setChecked(true);
            window.onAction(9, showFull, showFull);
        }
        assertArrayEquals(new long[] {801, 802}, listed((TableListPanel) ((java.util.Vector) Screens.field(window, "tabPanes")).elementAt(0)));

        Wire.tap();
        synchronized (Lock.getMonitor()) {
            Label row = new Label("");
            row.setId(801);
            ((TableListPanel) ((java.util.Vector) Screens.field(window, "tabPanes")).elementAt(0)).onAction(10, row, row);
        }
        assertEquals(Long.valueOf(801), Wire.await(2, 23).get(1));
    }

    @Test
    public void whereIsAPlayerPlayingListsTheTablesTheServerNames() throws Exception {
        Wire.tap();
        synchronized (Lock.getMonitor()) {
            GameServiceManager.sendQuickGame(71);
        }
        Map<Integer, Object> request = Wire.await(2, 67);
        assertEquals(Long.valueOf(71), request.get(1));
        assertEquals(Long.valueOf(6), request.get(2));
        ProtoWriter reply = ProtoWriter.create();
        reply.writeBytes(1, result(1));
        reply.writeBytes(2, table(901, 1, "ann", "bob"));
        reply.writeLong(3, 71);
        Program.receive(2, 68, reply.toByteArray());
        Program.await(() -> WindowManager.isTopWindowById(118));

        Wire.tap();
        synchronized (Lock.getMonitor()) {
            GameServiceManager.sendQuickGame(72);
        }
        Wire.await(2, 67);
        reply = ProtoWriter.create();
        reply.writeBytes(1, result(1));
        Program.receive(2, 68, reply.toByteArray());
        Program.await(() -> Screens.show(Strings.formatArgs("_playerisnotplaying", new String[] {""})));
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
}
