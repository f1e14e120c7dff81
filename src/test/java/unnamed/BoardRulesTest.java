package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** The chess rules that the board of a table plays by. Squares are numbered a1 = 0 .. h8 = 63. */
public class BoardRulesTest {
    static final int WHITE = 0, BLACK = 1;

    /** The board after the moves "e2e4 e7e5 ..." from the start position of that number (518 = classic). */
    static Board play(int number, String moves) {
        return play(new Board(), number, moves);
    }

    static Board play(Board board, int number, String moves) {
        board.setup(number);
        String[] list = moves.trim().length() == 0 ? new String[0] : moves.trim().split(" +");
        for (int i = 0; i < list.length; i++) {
            Move m = board.findMove(square(list[i].substring(0, 2)), square(list[i].substring(2, 4)),
                    list[i].length() > 4 ? "q.rpbn".indexOf(list[i].charAt(4)) + 1 : 0);
            assertNotNull("illegal " + list[i], m);
            board.apply(m);
        }
        return board;
    }

    static int square(String name) {
        return (name.charAt(1) - '1') * 8 + name.charAt(0) - 'a';
    }

    static Vector allMoves(Board board) {
        Vector all = new Vector();
        for (int from = 0; from < 64; from++) {
            Vector moves = board.legalMoves(from);
            for (int i = 0; i < moves.size(); i++) {
                all.addElement(moves.elementAt(i));
            }
        }
        return all;
    }

    static long perft(String path, int depth) {
        Vector moves = allMoves(play(518, path));
        if (depth == 1) {
            return moves.size();
        }
        long count = 0;
        for (int i = 0; i < moves.size(); i++) {
            Move m = (Move) moves.elementAt(i);
            count += perft(path + " " + name(m.from.index) + name(m.to.index), depth - 1);
        }
        return count;
    }

    static String name(int index) {
        return "" + (char) ('a' + (index & 7)) + (char) ('1' + (index >> 3));
    }

    static String backRank(Board board, int first) {
        String names = " QKRPBN";
        String rank = "";
        for (int f = 0; f < 8; f++) {
            rank += names.charAt(board.position[first + f].spriteFrame);
        }
        return rank;
    }

    static boolean is(Board board, String square, int color, int kind) {
        Piece p = board.position[square(square)];
        return p != null && p.spriteState == color && p.spriteFrame == kind;
    }

    @Test
    public void legalMoveCountsFromTheStartMatchPerft() {
        assertEquals(20, perft("", 1));
        assertEquals(400, perft("", 2));
        assertEquals(8902, perft("", 3));
        assertEquals(197281, perft("", 4));
    }

    @Test
    public void checkmateAndStalemateLeaveNoLegalMove() {
        Board mate = play(518, "f2f3 e7e5 g2g4 d8h4");
        assertTrue(mate.inCheck(WHITE));
        assertEquals(0, allMoves(mate).size());

        Board stalemate = new Board();
        stalemate.setup(518);
        stalemate.position = new Piece[64];
        stalemate.position[square("a8")] = new Piece(Board.KING, BLACK);
        stalemate.position[square("c7")] = new Piece(Board.QUEEN, WHITE);
        stalemate.position[square("e1")] = new Piece(Board.KING, WHITE);
        stalemate.turn = BLACK;
        assertFalse(stalemate.inCheck(BLACK));
        assertEquals(0, allMoves(stalemate).size());

        Board check = play(518, "e2e4 f7f6 d1h5");
        assertTrue(check.inCheck(BLACK));
        assertEquals("only g7g6 answers the check", 1, allMoves(check).size());
    }

    @Test
    public void castlingNeedsUnmovedPiecesAFreePathAndNoAttackedSquare() {
        String open = "e2e4 e7e5 g1f3 b8c6 f1c4 g8f6 ";
        Board board = play(518, open + "e1g1");
        assertTrue(is(board, "g1", WHITE, Board.KING));
        assertTrue(is(board, "f1", WHITE, Board.ROOK));
        assertNull(board.position[square("h1")]);
        assertTrue("the king may also be put on its rook", is(play(518, open + "e1h1"), "g1", WHITE, Board.KING));

        assertNull("the path is not free", play(518, "e2e4 e7e5").findMove(square("e1"), square("g1"), 0));
        assertNull("the king has moved", play(518, open + "e1e2 f8c5 e2e1 d7d6").findMove(square("e1"), square("g1"), 0));
        assertNull("the king is in check", play(518, "e2e4 e7e5 g1f3 f8c5 f1c4 c5f2").findMove(square("e1"), square("g1"), 0));
        assertNull("the king passes an attacked square", play(518, "e2e4 b7b6 g2g3 c8a6 f1g2 h7h5 g1h3 h5h4")
                .findMove(square("e1"), square("g1"), 0));
    }

    @Test
    public void fischerStartPositionsAndCastling() {
        assertEquals("RNBQKBNR", backRank(play(518, ""), 0));
        assertEquals("BBQNNRKR", backRank(play(0, ""), 0));
        assertEquals("RKRNNQBB", backRank(play(959, ""), 56));
        assertEquals("RKNBBQRN", backRank(play(825, ""), 0));

        Board castled = play(825, "c1b3 a7a6 e2e3 a6a5 d1e2 a5a4 b1a1");
        assertTrue("queen side: the king goes to c1", is(castled, "c1", WHITE, Board.KING));
        assertTrue("and the rook to d1", is(castled, "d1", WHITE, Board.ROOK));
        assertNull(castled.position[square("a1")]);
        assertNull(castled.position[square("b1")]);
    }

    @Test
    public void enPassantOnlyRightAfterTheDoubleStep() {
        Board board = play(518, "e2e4 a7a6 e4e5 d7d5 e5d6");
        assertTrue(is(board, "d6", WHITE, Board.PAWN));
        assertNull("the passed pawn is taken", board.position[square("d5")]);

        assertNull(play(518, "e2e4 a7a6 e4e5 d7d5 a2a3 h7h6").findMove(square("e5"), square("d6"), 0));
    }

    @Test
    public void promotionTurnsThePawnIntoTheChosenPiece() {
        String path = "h2h4 g7g5 h4g5 h7h6 g5h6 f8g7 h6h7 e7e6";
        Game.State state = new Game.State();
        Board board = play(state.board, 518, path);
        assertTrue(board.isPromotion(state, board.findMove(square("h7"), square("g8"), 0)));
        assertFalse(board.isPromotion(state, board.findMove(square("a2"), square("a3"), 0)));
        Board knight = play(518, path + " h7g8n");
        assertTrue(is(knight, "g8", WHITE, Board.KNIGHT));
        Board queen = play(518, path + " h7g8q");
        assertTrue(is(queen, "g8", WHITE, Board.QUEEN));
        assertNull(queen.position[square("h7")]);
    }
}
