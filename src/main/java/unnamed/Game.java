package unnamed;

/** A two-player game at a table: the state of its party, the local player and the result of the last party. */
public abstract class Game extends Table {
    public final State gameState = new State();
    /** The local player while seated in a party, else null. */
    public Player currentPlayer;
    public GameResult result;
    /** The results of the last party, one per place. */
    public Schema[] schemas;

    Game(int gameMode, Record table) {
        super(gameMode, table);
    }

    public final boolean isMyTurn() {
        return currentPlayer != null && gameState.playing
            && ((BoardPlayer) currentPlayer).getColor() == gameState.getTurnColor();
    }

    /** Goes on with the local move once the player has chosen its promotion piece. */
    public abstract void refreshBoard();

    /** Leaves the table; the table window is closed too when asked. */
    public final void leave(boolean closeWindow) {
        GameWindow window = tableView;
        window.leaveTable();
        if (closeWindow) {
            WindowManager.destroyWindow2(window.getId(), true);
        }
    }

    /** A score in half points, as "1", "0.5" or "2.5". */
    public static String formatIndex(int halfPoints) {
        return (halfPoints / 2) + (halfPoints % 2 != 0 ? ".5" : "");
    }

    /** The state of the party: the board, the two sides, whose turn it is and what the local player is choosing. */
    public static final class State {
        public final Board board = new Board();
        /** Whether the local player plays black. */
        public boolean blackSide;
        boolean playing;
        private final BoardPlayer[] players = new BoardPlayer[2];
        private int state;
        private int selectionPhase = 1;

        /** Chess is always played on a clock. */
        public final boolean isTimedMode() {
            return true;
        }

        public final boolean isPlaying() {
            return playing;
        }

        /** 0 no party, 1 the local player's turn, 2 a piece is selected, 3 the opponent's turn, 5 the party is over. */
        public final int getState() {
            return state;
        }

        public final void setState(int state) {
            this.state = state;
        }

        /** 1 while the local player chooses a piece, 2 while it chooses the target square. */
        public final int getSelectionPhase() {
            return selectionPhase;
        }

        public final void setSelectionPhase(int phase) {
            this.selectionPhase = phase;
        }

        public final int getTurnColor() {
            return board.turn;
        }

        public final BoardPlayer getPlayer(int placeIndex) {
            for (int i = 0; i < 2; i++) {
                if (players[i] != null && players[i].getPlaceNumber() == placeIndex) {
                    return players[i];
                }
            }
            return null;
        }

        public final BoardPlayer getPlayerByColor(byte color) {
            return players[color];
        }

        final void setPlayers(BoardPlayer white, BoardPlayer black) {
            players[0] = white;
            players[1] = black;
        }
    }
}
