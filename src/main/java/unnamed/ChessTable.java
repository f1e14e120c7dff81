package unnamed;

/** A chess table: the local player's moves and requests (resignation, draw offer and answers) and those of the others, carried as move bytes. */
public abstract class ChessTable extends Game {
    public final Board rules;
    public Square pendingMove;
    public Score lastMove;
    public boolean autoQueen;
    public boolean confirmMove;
    public int tickCounter;
    private boolean rotated;
    private String endReason = "ordinary";

    ChessTable(int gameMode, Record table) {
        super(gameMode, table);
        rules = gameState.board;
        rules.setup(518);
        autoQueen = SettingsStore.getBoolean(AppConstants.gameParamsKey, "1.0.0", "autoqueen", false, true);
        confirmMove = SettingsStore.getBoolean(SettingsStore.SETTINGS_STORE_NAME, "1.0.0", "confirmmove", false, true);
        seatPlayers(1);
    }

    public final boolean isWhiteView() {
        return gameState.blackSide == rotated;
    }

    public final void rotateTable() {
        rotated = !rotated;
        tableView.repaintViewport();
    }

    public final void onAlternateKey() {
        rotateTable();
    }

    public final void selectPiece(int x, int y) {
        Board board = gameState.board;
        if (!isMyTurn() || !board.isOwnPiece(Board.toIndex(x, y), board.turn)) {
            return;
        }
        board.cancelSelection();
        board.selected.x = x;
        board.selected.y = y;
        gameState.setState(2);
        gameState.setSelectionPhase(2);
        tableView.repaintViewport();
    }

    public final void commitMove() {
        Board board = gameState.board;
        Move move = null;
        if (board.selected.x >= 0) {
            move = board.findMove(Board.toIndex(board.selected.x, board.selected.y),
                Board.toIndex(pendingMove.col, pendingMove.row), pendingMove.pieceType);
        }
        if (move == null) {
            board.cancelSelection();
            gameState.setState(1);
            gameState.setSelectionPhase(1);
            selectPiece(pendingMove.col, pendingMove.row);
        } else {
            board.move = move;
        }
        tableView.repaintViewport();
    }

    public final void refreshBoard() {
        commitMove();
        if (gameState.board.move == null) {
            return;
        }
        if (confirmMove) {
            ((GameCanvas2) tableView).confirmMoveDialog();
        } else {
            sendMove();
        }
    }

    public final void sendMove() {
        Move move = gameState.board.move;
        if (move == null || !isMyTurn() || (rules.isPromotion(gameState, move) && !(move instanceof PromotionMove))) {
            return;
        }
        byte promotion = move instanceof PromotionMove ? ((PromotionMove) move).kind : 0;
        GameServiceManager.sendMove(tableInfo.timestamp,
            new byte[] {1, (byte) move.from.index, (byte) move.to.index, promotion}, new Long(placeNumber));
        playMove(move, currentPlayer.getName());
    }

    public final void sendRequest(int kind, RequestParams params) {
        byte[] extra = params != null ? params.data : new byte[0];
        byte[] data = new byte[1 + extra.length];
        data[0] = (byte) kind;
        System.arraycopy(extra, 0, data, 1, extra.length);
        if (kind == 2) {
            endReason = "giveup";
        } else if (kind == 3 && currentPlayer != null) {
            ((BoardPlayer) currentPlayer).drawOffers++;
        }
        GameServiceManager.sendMove(tableInfo.timestamp, data, new Long(placeNumber));
    }

    public final void showTableInfo(int commandId) {
        if (commandId == 2400 && result != null) {
            showResult();
        } else {
            GameWindow.switchToWindow(800, false, 16, true);
        }
    }

    public void startSelectPlace2() {
        super.startSelectPlace2();
        if (placeNumber != -1 || GameUtils.isTournament(tableInfo.bundle) || countFreePlaces() == 0) {
            return;
        }
        Seat white = getPlace(1);
        Seat black = getPlace(2);
        boolean whiteFree = white != null && white.isEmpty();
        boolean blackFree = black != null && black.isEmpty();
        int count = 1 + (whiteFree ? 1 : 0) + (blackFree ? 1 : 0);
        Object[] labels = new Object[count];
        int[] ids = new int[count];
        int[] keys = new int[count];
        int i = 0;
        if (whiteFree) {
            labels[i] = GameWindow.addTouchPrefix("1.", "_playw");
            ids[i] = 1800;
            keys[i++] = '1';
        }
        labels[i] = GameWindow.addTouchPrefix("2.", "_leavetable");
        ids[i] = 10;
        keys[i++] = '2';
        if (blackFree) {
            labels[i] = GameWindow.addTouchPrefix("3.", "_playb");
            ids[i] = 1900;
            keys[i] = '3';
        }
        tableView.showButtons(labels, ids, keys);
    }

    public final void onPlaceChanged(Seat seat) {
        gameState.blackSide = seat.placeIndex == 2;
        seatPlayers(1);
        tableView.repaintViewport();
    }

    public final void onTableEvent(GameEvent event) {
        lastMove = null;
    }

    public final void onPartyStarted() {
        int party = currentEventId > 0 ? (int) currentEventId : 1;
        Integer chessType = (Integer) GameUtils.getValue2(tableInfo.bundle, "chesstype");
        gameState.board.setup(chessType != null && chessType.intValue() == 2 ? party % 960 : 518);
        seatPlayers(party % 2 == 1 ? 1 : 2);
        BoardPlayer white = gameState.getPlayerByColor((byte) 0);
        BoardPlayer black = gameState.getPlayerByColor((byte) 1);
        currentPlayer = white.getPlaceNumber() == placeNumber ? white : black.getPlaceNumber() == placeNumber ? black : null;
        gameState.blackSide = currentPlayer == black;
        gameState.playing = true;
        gameState.setSelectionPhase(1);
        gameState.setState(isMyTurn() ? 1 : 3);
        endReason = "ordinary";
        result = null;
        tableView.repaintViewport();
    }

    private void seatPlayers(int whitePlace) {
        int blackPlace = 3 - whitePlace;
        BoardPlayer white = new BoardPlayer(nameAt(whitePlace), whitePlace, 0);
        BoardPlayer black = new BoardPlayer(nameAt(blackPlace), blackPlace, 1);
        gameState.setPlayers(white, black);
        if (getPlace(whitePlace) != null && !getPlace(whitePlace).isEmpty()) {
            getPlace(whitePlace).listener = white;
        }
        if (getPlace(blackPlace) != null && !getPlace(blackPlace).isEmpty()) {
            getPlace(blackPlace).listener = black;
        }
    }

    private String nameAt(int place) {
        Seat seat = getPlace(place);
        return seat != null ? seat.name : "";
    }

    public final void onMoveReceived(byte[] data, int place) throws ProtoException {
        if (data == null || data.length == 0 || (currentPlayer != null && place == placeNumber)) {
            return;
        }
        BoardPlayer sender = gameState.getPlayer(place);
        String name = sender != null ? sender.getName() : "";
        switch (data[0]) {
            case 1: {
                Move move = data.length < 4 ? null : gameState.board.findMove(data[1] & 0xff, data[2] & 0xff, data[3]);
                if (move == null) {
                    logError("illegal move from place " + place);
                    return;
                }
                playMove(move, name);
                break;
            }
            case 2:
                endReason = "giveup";
                tableView.setStatusText(name + " " + Localizer.expand("_capit!"));
                break;
            case 3:
                if (sender != null) {
                    sender.drawOffers++;
                }
                if (currentPlayer != null) {
                    ((GameCanvas2) tableView).showMessage2("_draw", name + ": " + Localizer.expand("_offerdrawn"), 1300, 1400);
                }
                break;
            case 4:
            case 5:
                tableView.setStatusText(name + ": " + Localizer.expand("_draw") + (data[0] == 5 ? " +" : " -"));
                break;
            default:
                break;
        }
    }

    private void playMove(Move move, String name) {
        Board board = gameState.board;
        String text = move.toString();
        board.apply(move);
        tableView.setStatusText(name + ": " + text + (board.inCheck(board.turn) ? "+" : ""));
        gameState.setSelectionPhase(1);
        gameState.setState(isMyTurn() ? 1 : 3);
        tableView.repaintViewport();
    }

    public final void onPartyFinished() {
        gameState.playing = false;
        gameState.board.cancelSelection();
        if (gameState.getState() != 5) {
            gameState.setState(0);
        }
        tableView.repaintViewport();
    }

    public final void onSeatsUpdated(Schema[] seats) {
        results = seats;
        schemas = seats;
        BoardPlayer winner = null;
        BoardPlayer loser = null;
        for (int i = 0; i < seats.length; i++) {
            BoardPlayer player = playerNamed(seats[i].title);
            if ("win".equals(seats[i].owner)) {
                winner = player;
            } else if ("loose".equals(seats[i].owner)) {
                loser = player;
            }
        }
        BoardPlayer white = gameState.getPlayerByColor((byte) 0);
        BoardPlayer black = gameState.getPlayerByColor((byte) 1);
        if (winner == null) {
            result = new GameResult(white, black, true);
        } else {
            if (loser == null) {
                loser = winner == white ? black : white;
            }
            result = new GameResult(winner, loser, false);
            Board board = gameState.board;
            if ("ordinary".equals(endReason) && loser.getColor() == board.turn && !board.inCheck(board.turn)) {
                endReason = "timeout";
            }
        }
        if (lastMove == null) {
            lastMove = new Score();
            lastMove.firstPlace = new Integer(1);
            lastMove.secondPlace = new Integer(2);
        }
        if (winner == null) {
            lastMove.x++;
            lastMove.y++;
        } else if (winner.getPlaceNumber() == 1) {
            lastMove.x += 2;
        } else {
            lastMove.y += 2;
        }
        gameState.playing = false;
        gameState.setState(5);
        gameState.board.cancelSelection();
        showResult();
        setQueueReady(false);
    }

    private BoardPlayer playerNamed(String name) {
        for (byte c = 0; c < 2; c++) {
            BoardPlayer player = gameState.getPlayerByColor(c);
            if (player != null && player.getName().equals(name)) {
                return player;
            }
        }
        return null;
    }

    private void showResult() {
        Integer matches = GameUtils.getMatches(tableInfo.bundle);
        GameOverForm form = new GameOverForm(Lock.getScreenWidth(), Lock.getScreenHeight(), this, endReason,
            matches != null && matches.intValue() > 1 ? schemas : null);
        form.setId(1000);
        tableView.showOrQueue(form, false, 16, true, true);
    }

    public final boolean isQuorumReady() {
        return gameState.playing;
    }

    public static final class Score {
        public Integer firstPlace;
        public Integer secondPlace;
        public int x;
        public int y;
    }
}
