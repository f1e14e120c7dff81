package unnamed;

import java.util.Vector;

/** The chess position of a table and its rules: legal moves, check, castling (also Fischer's), en passant and promotion. */
public final class Board {
    static final int QUEEN = 1, KING = 2, ROOK = 3, PAWN = 4, BISHOP = 5, KNIGHT = 6;
    private static final Piece[][] PIECES = new Piece[2][7];
    private static final int[][] KNIGHT_STEPS = {{1, 2}, {2, 1}, {2, -1}, {1, -2}, {-1, -2}, {-2, -1}, {-2, 1}, {-1, 2}};
    private static final int[][] KING_STEPS = {{1, 0}, {1, 1}, {0, 1}, {-1, 1}, {-1, 0}, {-1, -1}, {0, -1}, {1, -1}};
    private static final int[][] KNIGHT_PAIRS = {{0, 1}, {0, 2}, {0, 3}, {0, 4}, {1, 2}, {1, 3}, {1, 4}, {2, 3}, {2, 4}, {3, 4}};

    static {
        for (int c = 0; c < 2; c++) {
            for (int t = 1; t <= 6; t++) {
                PIECES[c][t] = new Piece(t, c);
            }
        }
    }

    public Piece[] position = new Piece[64];
    public Point selected = Point.of(-1, -1);
    public Point target = Point.of(-1, -1);
    public Square2 view = new Square2(0);
    public Move move;
    int turn;
    private int epSquare = -1;
    private final int[] castleRooks = {-1, -1, -1, -1};

    public static byte toIndex(int col, int row) {
        return (byte) (((7 - row) << 3) + col);
    }

    final void setup(int number) {
        int[] back = new int[8];
        int n = number;
        back[(n % 4) * 2 + 1] = BISHOP;
        n /= 4;
        back[(n % 4) * 2] = BISHOP;
        n /= 4;
        putOnEmpty(back, QUEEN, n % 6);
        n /= 6;
        putOnEmpty(back, KNIGHT, KNIGHT_PAIRS[n][1]);
        putOnEmpty(back, KNIGHT, KNIGHT_PAIRS[n][0]);
        putOnEmpty(back, ROOK, 0);
        putOnEmpty(back, KING, 0);
        putOnEmpty(back, ROOK, 0);
        position = new Piece[64];
        int side = 1;
        for (int f = 0; f < 8; f++) {
            position[f] = PIECES[0][back[f]];
            position[8 + f] = PIECES[0][PAWN];
            position[48 + f] = PIECES[1][PAWN];
            position[56 + f] = PIECES[1][back[f]];
            if (back[f] == KING) {
                side = 0;
            } else if (back[f] == ROOK) {
                castleRooks[side] = f;
                castleRooks[2 + side] = 56 + f;
            }
        }
        turn = 0;
        epSquare = -1;
        cancelSelection();
    }

    private static void putOnEmpty(int[] back, int type, int emptyIndex) {
        for (int f = 0; f < 8; f++) {
            if (back[f] == 0 && emptyIndex-- == 0) {
                back[f] = type;
                return;
            }
        }
    }

    public final Piece getPiece(Square2 square, Piece[] pieces) {
        return pieces[square.index];
    }

    public final void cancelSelection() {
        selected.x = -1;
        selected.y = -1;
        target.x = -1;
        target.y = -1;
        move = null;
    }

    public final void setTarget(int x, int y) {
        target.x = x;
        target.y = y;
        move = selected.x < 0 ? null : findMove(toIndex(selected.x, selected.y), toIndex(x, y), 0);
    }

    public final boolean isPromotion(Game.State state, Move m) {
        if (m == null) {
            return false;
        }
        Piece p = state.board.position[m.from.index];
        int rank = m.to.index >> 3;
        return p != null && p.spriteFrame == PAWN && (rank == 0 || rank == 7);
    }

    final boolean isOwnPiece(int index, int color) {
        Piece p = position[index];
        return p != null && p.spriteState == color;
    }

    final Move findMove(int from, int to, int promotion) {
        Vector moves = legalMoves(from);
        for (int i = 0; i < moves.size(); i++) {
            Move m = (Move) moves.elementAt(i);
            int dest = m.to.index;
            if (isCastling(m)) {
                if (to != dest && to != (from & 56) + (dest > from ? 6 : 2)) {
                    continue;
                }
            } else if (dest != to) {
                continue;
            }
            if (promotion > 0 && isPromotionMove(m)) {
                return new PromotionMove(m.from, m.to, (byte) promotion, m.capture);
            }
            return m;
        }
        return null;
    }

    final Vector legalMoves(int from) {
        Vector moves = new Vector();
        Piece p = position[from];
        if (p == null || p.spriteState != turn) {
            return moves;
        }
        Vector candidates = new Vector();
        addMoves(candidates, from, p);
        for (int i = 0; i < candidates.size(); i++) {
            Move m = (Move) candidates.elementAt(i);
            Piece[] next = after(m);
            if (!attacked(next, kingSquare(next, turn), 1 - turn)) {
                moves.addElement(m);
            }
        }
        return moves;
    }

    final boolean inCheck(int color) {
        return attacked(position, kingSquare(position, color), 1 - color);
    }

    final void apply(Move m) {
        int from = m.from.index;
        int to = m.to.index;
        Piece p = position[from];
        Piece[] next = after(m);
        if (p.spriteFrame == KING) {
            castleRooks[p.spriteState * 2] = -1;
            castleRooks[p.spriteState * 2 + 1] = -1;
        }
        for (int i = 0; i < 4; i++) {
            if (castleRooks[i] == from || castleRooks[i] == to) {
                castleRooks[i] = -1;
            }
        }
        epSquare = p.spriteFrame == PAWN && (to - from == 16 || from - to == 16) ? (from + to) / 2 : -1;
        position = next;
        turn = 1 - turn;
        cancelSelection();
    }

    private boolean isCastling(Move m) {
        Piece p = position[m.from.index];
        Piece q = position[m.to.index];
        return p != null && q != null && p.spriteFrame == KING && q.spriteFrame == ROOK && q.spriteState == p.spriteState;
    }

    private boolean isPromotionMove(Move m) {
        Piece p = position[m.from.index];
        int rank = m.to.index >> 3;
        return p.spriteFrame == PAWN && (rank == 0 || rank == 7);
    }

    private Piece[] after(Move m) {
        Piece[] next = new Piece[64];
        System.arraycopy(position, 0, next, 0, 64);
        int from = m.from.index;
        int to = m.to.index;
        Piece p = next[from];
        if (isCastling(m)) {
            int base = from & 56;
            boolean kingSide = to > from;
            next[from] = null;
            next[to] = null;
            next[base + (kingSide ? 6 : 2)] = p;
            next[base + (kingSide ? 5 : 3)] = PIECES[p.spriteState][ROOK];
            return next;
        }
        if (p.spriteFrame == PAWN && to == epSquare && (from & 7) != (to & 7)) {
            next[(from & 56) | (to & 7)] = null;
        }
        next[to] = m instanceof PromotionMove ? PIECES[p.spriteState][((PromotionMove) m).kind] : p;
        next[from] = null;
        return next;
    }

    private void addMoves(Vector out, int from, Piece p) {
        int c = p.spriteState;
        int f = from & 7;
        int r = from >> 3;
        switch (p.spriteFrame) {
            case PAWN: {
                int dir = c == 0 ? 1 : -1;
                if (on(f, r + dir) && position[from + 8 * dir] == null) {
                    add(out, from, from + 8 * dir);
                    if (r == (c == 0 ? 1 : 6) && position[from + 16 * dir] == null) {
                        add(out, from, from + 16 * dir);
                    }
                }
                for (int df = -1; df <= 1; df += 2) {
                    if (on(f + df, r + dir)) {
                        int to = from + 8 * dir + df;
                        if ((position[to] != null && position[to].spriteState != c) || to == epSquare) {
                            add(out, from, to);
                        }
                    }
                }
                break;
            }
            case KNIGHT:
                addSteps(out, from, c, KNIGHT_STEPS);
                break;
            case KING:
                addSteps(out, from, c, KING_STEPS);
                addCastlings(out, from, c);
                break;
            case BISHOP:
                addRays(out, from, c, 1, 2);
                break;
            case ROOK:
                addRays(out, from, c, 0, 2);
                break;
            case QUEEN:
                addRays(out, from, c, 0, 1);
                break;
            default:
                break;
        }
    }

    private void add(Vector out, int from, int to) {
        Piece p = position[from];
        boolean capture = position[to] != null || (p.spriteFrame == PAWN && (from & 7) != (to & 7));
        out.addElement(new Move(new Square2(from), new Square2(to), capture));
    }

    private void addSteps(Vector out, int from, int c, int[][] steps) {
        int f = from & 7;
        int r = from >> 3;
        for (int i = 0; i < steps.length; i++) {
            int nf = f + steps[i][0];
            int nr = r + steps[i][1];
            if (on(nf, nr) && !isOwnPiece((nr << 3) + nf, c)) {
                add(out, from, (nr << 3) + nf);
            }
        }
    }

    private void addRays(Vector out, int from, int c, int first, int stride) {
        int f = from & 7;
        int r = from >> 3;
        for (int d = first; d < 8; d += stride) {
            int nf = f + KING_STEPS[d][0];
            int nr = r + KING_STEPS[d][1];
            while (on(nf, nr)) {
                int to = (nr << 3) + nf;
                if (position[to] != null) {
                    if (position[to].spriteState != c) {
                        add(out, from, to);
                    }
                    break;
                }
                add(out, from, to);
                nf += KING_STEPS[d][0];
                nr += KING_STEPS[d][1];
            }
        }
    }

    private void addCastlings(Vector out, int from, int c) {
        if (inCheck(c)) {
            return;
        }
        for (int side = 0; side < 2; side++) {
            int rook = castleRooks[c * 2 + side];
            if (rook == -1 || !isOwnPiece(rook, c) || position[rook].spriteFrame != ROOK) {
                continue;
            }
            int base = from & 56;
            int kingTo = base + (side == 0 ? 6 : 2);
            int rookTo = base + (side == 0 ? 5 : 3);
            int low = Math.min(Math.min(from, rook), Math.min(kingTo, rookTo));
            int high = Math.max(Math.max(from, rook), Math.max(kingTo, rookTo));
            boolean free = true;
            for (int s = low; s <= high && free; s++) {
                free = s == from || s == rook || position[s] == null;
            }
            int step = kingTo > from ? 1 : -1;
            for (int s = from; free && s != kingTo + step; s += step) {
                free = !attacked(position, s, 1 - c);
            }
            if (free) {
                out.addElement(new Move(new Square2(from), new Square2(rook), false));
            }
        }
    }

    private static boolean on(int f, int r) {
        return f >= 0 && f < 8 && r >= 0 && r < 8;
    }

    private static int kingSquare(Piece[] pieces, int color) {
        for (int i = 0; i < 64; i++) {
            if (pieces[i] != null && pieces[i].spriteFrame == KING && pieces[i].spriteState == color) {
                return i;
            }
        }
        return -1;
    }

    private static boolean attacked(Piece[] pieces, int square, int by) {
        if (square < 0) {
            return false;
        }
        int f = square & 7;
        int r = square >> 3;
        int pr = by == 0 ? r - 1 : r + 1;
        for (int df = -1; df <= 1; df += 2) {
            if (on(f + df, pr) && is(pieces[(pr << 3) + f + df], by, PAWN)) {
                return true;
            }
        }
        for (int i = 0; i < 8; i++) {
            int nf = f + KNIGHT_STEPS[i][0];
            int nr = r + KNIGHT_STEPS[i][1];
            if (on(nf, nr) && is(pieces[(nr << 3) + nf], by, KNIGHT)) {
                return true;
            }
            nf = f + KING_STEPS[i][0];
            nr = r + KING_STEPS[i][1];
            if (on(nf, nr) && is(pieces[(nr << 3) + nf], by, KING)) {
                return true;
            }
        }
        for (int d = 0; d < 8; d++) {
            int slider = d % 2 == 0 ? ROOK : BISHOP;
            int nf = f + KING_STEPS[d][0];
            int nr = r + KING_STEPS[d][1];
            while (on(nf, nr)) {
                Piece p = pieces[(nr << 3) + nf];
                if (p != null) {
                    if (p.spriteState == by && (p.spriteFrame == slider || p.spriteFrame == QUEEN)) {
                        return true;
                    }
                    break;
                }
                nf += KING_STEPS[d][0];
                nr += KING_STEPS[d][1];
            }
        }
        return false;
    }

    private static boolean is(Piece p, int color, int type) {
        return p != null && p.spriteState == color && p.spriteFrame == type;
    }
}
