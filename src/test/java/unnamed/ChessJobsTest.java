package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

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
        synchronized (Lock.getMonitor()) {
            java.util.Vector open = TableManager.getTables();
            for (int i = open.size() - 1; i >= 0; i--) {
                GameServiceManager.sendGameCancel(((Table) open.elementAt(i)).tableInfo.timestamp);
                TableManager.destroyTable2((Table) open.elementAt(i));
            }
            WindowManager.resetWindows();
        }
        if (peer != null) {
            peer.close();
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
        w.writeBytes(2, new Param("gametype", new Value("ordinary"), 3).encode());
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
        command(504);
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
}
