package unnamed;

/** The result of a finished party: its winner and loser; in a draw they are just the two players. */
public final class GameResult {
    private final Player winner;
    private final Player loser;
    private final boolean draw;

    GameResult(Player winner, Player loser, boolean draw) {
        this.winner = winner;
        this.loser = loser;
        this.draw = draw;
    }

    public final Player winner() {
        return winner;
    }

    public final Player loser() {
        return loser;
    }

    public final boolean isDraw() {
        return draw;
    }

    public final String toString() {
        return draw ? "draw" : winner.getName() + " won";
    }
}
