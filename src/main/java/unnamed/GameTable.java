package unnamed;

/** The chess table that the chess factory opens from a table record. */
public final class GameTable extends ChessTable {

    public GameTable(int gameMode, Record table, Snapshot snapshot) {
        super(gameMode, table);
    }

    public final void startGame() {
        startSelectPlace2();
        tableView.repaintViewport();
    }
}
