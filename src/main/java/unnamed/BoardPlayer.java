package unnamed;

/** A side of a chess party: the player, the colour (0 white, 1 black) and the draws it has offered. */
public final class BoardPlayer extends Player {
    final int color;
    int drawOffers;

    BoardPlayer(String name, int placeIndex, int color) {
        super(name, placeIndex);
        this.color = color;
    }

    public final int getColor() {
        return color;
    }

    public final int getMoveCount() {
        return drawOffers;
    }
}
