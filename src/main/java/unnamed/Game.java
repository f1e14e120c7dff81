package unnamed;

/** A two-player game at a table: the state of its party, the local player and the result of the last party. */
public abstract class Game extends Table {
    public final State gameState = new State();
    public Player currentPlayer;
    public GameResult result;
    public Schema[] schemas;

    Game(int gameMode, Record table) {
        super(gameMode, table);
    }

    public final boolean isMyTurn() {
        return currentPlayer != null && gameState.playing
            && ((BoardPlayer) currentPlayer).getColor() == gameState.getTurnColor();
    }

    public abstract void refreshBoard();

    public final void leave(boolean closeWindow) {
        GameWindow window = tableView;
        window.leaveTable();
        if (closeWindow) {
            WindowManager.destroyWindow2(window.getId(), true);
        }
    }

    public static String formatIndex(int halfPoints) {
        return (halfPoints / 2) + (halfPoints % 2 != 0 ? ".5" : "");
    }

    public static final class State {
        public final Board board = new Board();
        public boolean blackSide;
        boolean playing;
        private final BoardPlayer[] players = new BoardPlayer[2];
        private int state;
        private int selectionPhase = 1;

        public final boolean isTimedMode() {
            return true;
        }

        public final boolean isPlaying() {
            return playing;
        }

        public final int getState() {
            return state;
        }

        public final void setState(int state) {
            this.state = state;
        }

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
