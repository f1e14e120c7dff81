package unnamed;

/** A chess move from one square to another; a castling move goes from the king to its own rook. */
public class Move {
    public Square2 from;
    public Square2 to;
    public boolean capture;

    public Move(Square2 from, Square2 to, boolean capture) {
        this.from = from;
        this.to = to;
        this.capture = capture;
    }

    public String toString() {
        return from.toAlgebraic() + (capture ? "x" : "-") + to.toAlgebraic();
    }
}
