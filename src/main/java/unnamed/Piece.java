package unnamed;

/** A chess piece: its sprite frame is its kind (1 queen, 2 king, 3 rook, 4 pawn, 5 bishop, 6 knight), its sprite state its colour (0 white, 1 black). */
public final class Piece {
    public final int spriteState;
    public final int spriteFrame;

    Piece(int spriteFrame, int spriteState) {
        this.spriteFrame = spriteFrame;
        this.spriteState = spriteState;
    }
}
