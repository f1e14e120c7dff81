/*
 * Renders an 8x8 chess board with pieces, cursor marks, coordinate labels, player names, clocks
 * and a status line, and turns key presses and pointer taps into square selections for the
 * ChessTable. Board coordinates pass through columnToX/rowToY and toRealX/toRealY, which mirror
 * the board when the table is not shown from white's side. updateGame runs each frame: once at
 * least 1000 ms of deltas have added up, it counts down the active seats' timers and repaints
 * their clock strips, then handles at most one queued table event and steps the cursor. Selection
 * runs in phases kept in the game state: phase 1 picks a piece, phase 2 sets a target, and a
 * second tap on that target sends the move or asks for confirmation. The static sprites and fonts
 * are shared by every instance and must be assigned before painting.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Chess board view of a game table.
 */
public final class GameCanvas2
    extends GameWindow
    implements Listener {

    /**
     * Cell size in pixels; with the margins the board spans x 8..231 and y 29..252 (8 + 8*28 = 232
     * and 29 + 8*28 = 253 are the first pixels outside it).
     */
    private static final int CELL_WIDTH = 28;
    private static final int CELL_HEIGHT = 28;
    /**
     * Offset added to label positions: row numbers are drawn 10 px below a row's top edge and
     * column letters 10 px right of a column's left edge.
     */
    public static final int COORD_PIECE_SIZE = 10;
    /**
     * Top-left pixel of the board; the hit tests in xToColumn/yToRow and the drawing in
     * columnToX/rowToY read the same values, so taps and painting stay aligned only while both use
     * them.
     */
    final static int BOARD_MARGIN_X = 8;
    final static int BOARD_MARGIN_Y = 29;

    /**
     * Background drawn at 0,0 at the start of every paintGameContent call.
     */
    public static Style boardImage;

    /**
     * State and frame are set from each piece just before it is drawn, so the sprite holds no
     * per-piece state between draws.
     */
    public static Style pieceSprite;

    /**
     * Frame 0 marks the selected and target squares; frame 2 marks the selected square over its
     * piece while the game state is 2.
     */
    public static Style cursorSprite;

    /**
     * State 0 is used for the message frame below the top name, state 1 for the frame above the
     * bottom name.
     */
    public static Style frameSprite;

    /**
     * Font for player names, clocks and the status line; its height also sizes the clock repaint
     * strip.
     */
    public static MixedFont font;

    /**
     * coordFont is the label font for the rows/cols on edges of the board
     */
    public static MixedFont coordFont;

    /**
     * Font for the message text centred inside the player frame.
     */
    public static MixedFont textFont;

    /**
     * The constructor also stores this canvas in game.tableView, and updateGame and
     * handleSquareTap cast tableView back to GameCanvas2.
     */
    public ChessTable game;

    /**
     * Cursor over the board; its x/y are screen (view) columns and rows, turned into board squares
     * with toRealX/toRealY.
     */
    public BoardCursor menu;

    /**
     * Set by every direction key; while true, updateGame steps the cursor with each frame delta.
     */
    public boolean menuActive;
    /**
     * When set, the next selectSquare call only clears it and repaints the cursor cell instead of
     * selecting.
     */
    boolean reselectPending = false;
    /**
     * Fixed at construction; when false, paintGameContent skips the whole square loop, so no
     * pieces or cursor marks are drawn.
     */
    boolean drawSquares;
    /**
     * Board square of the last phase-2 tap, kept so selectSquare can tell a second tap on the same
     * target.
     */
    private int pressedX, pressedY;

    /**
     * Creates a GameCanvas for game play.
     * @param game Game instance
     */
    public GameCanvas2(ChessTable game) {

        Table.logInfo(">>>>> GameCanvas constructor...");

        this.game = game;
        // Registers this view on the table so that updateGame, paintPlayerClock and
        // handleSquareTap can reach the canvas through tableView.
        this.game.tableView = this;

        // Read once; a later change of timed mode does not change whether squares are drawn.
        drawSquares = game.gameState.isTimedMode();
    }

    public final boolean isGameOver() {
        // The same state 5 test makes the key and pointer handlers mark the event queue ready.
        return game.gameState.getState() == 5;
    }

    public final void showMessage2(String title, String message, int id, int buttonId) {

        // Empty option and value arrays give a dialog with only the title, message, id and button
        // id.
        showDialog(title, message, new String[0], new int[0],
            id, buttonId);
    }


    /**
     * Pixel x of a column's left edge; trueCaseView skips the mirroring. White view, col 2: 8 +
     * 2*28 = 64; mirrored, col 0: 8 + 7*28 = 204, so column 0 sits at the right.
     */
    final int columnToX(int col, boolean trueCaseView) {
        if (game.isWhiteView() || trueCaseView) {
            return BOARD_MARGIN_X + col * CELL_WIDTH;
        } else {
            return BOARD_MARGIN_X + (8 - col - 1) * CELL_WIDTH;
        }
    }

    /**
     * Pixel y of a row's top edge, mirrored like columnToX; mirrored row 0 gives 29 + 7*28 = 225,
     * the bottom row.
     */
    final int rowToY(int row, boolean trueCaseView) {
        if (game.isWhiteView() || trueCaseView) {
            return BOARD_MARGIN_Y + row * CELL_HEIGHT;
        } else {
            return BOARD_MARGIN_Y + (8 - row - 1) * CELL_HEIGHT;
        }
    }

    /**
     * Returns the view column under x, or -1 off the board; the result is not mirrored. x=64 gives
     * 56/28 = 2, x=231 gives 7, x=232 gives -1.
     */
    private static int xToColumn(int x) {
        if (x < BOARD_MARGIN_X || x >= BOARD_MARGIN_X + 8 * CELL_WIDTH) {
            return -1;
        }
        return (x - BOARD_MARGIN_X) / CELL_WIDTH;
    }

    /**
     * Returns the view row under y, or -1 off the board: y=252 gives 223/28 = 7, y=253 gives -1.
     */
    private static int yToRow(int y) {
        if (y < BOARD_MARGIN_Y || y >= BOARD_MARGIN_Y + 8 * CELL_HEIGHT) {
            return -1;
        }
        return (y - BOARD_MARGIN_Y) / CELL_HEIGHT;
    }

    /**
     * Mirrors a column when not in white view; the mapping is its own inverse, so it converts view
     * to board and board to view alike. An input of -1 becomes 8 when mirrored, which callers
     * reject by a range check.
     */
    final int toRealX(int col) {
        if (game.isWhiteView()) {
            return col;
        } else {
            return (8 - col - 1);
        }
    }

    /**
     * Same mirroring for rows as toRealX.
     */
    final int toRealY(int row) {
        if (game.isWhiteView()) {
            return row;
        } else {
            return (8 - row - 1);
        }
    }

    /**
     * Repaints one cell; pass true when col/row are already view coordinates (the cursor), false
     * when they are board coordinates that still need mirroring.
     */
    final void repaintCell(int col, int row, boolean trueCaseView) {
        paintRegion(columnToX(col, trueCaseView), rowToY(row, trueCaseView),
            CELL_WIDTH, CELL_HEIGHT);
    }



    /** update the player clocks and process the event queue */
    protected final void updateGame(int delta) {

        // Any exception is logged and shown as status text, so a failing event does not escape the
        // frame update.
        try {

            ChessTable ici = game;
            // Timers are only updated once the summed frame deltas reach 1000 ms, and the counter
            // is then reset to 0; the amount taken off each timer comes from the wall clock, so
            // the time that ran past 1000 is still counted.
            ici.tickCounter += delta;
            if (ici.tickCounter >= 1000) {

                for (int i = 0; i < ici.places.size(); i++) {

                    Seat pl;

                    // Empty and inactive seats are skipped, and their timerStartTime is not moved
                    // forward.
                    if ((pl = (Seat) ici.places.elementAt(i)) != null && pl.active) {

                        boolean repaint = false;

                        final long now = System.currentTimeMillis();
                        // Wall-clock time since this seat's timer was last updated; each case
                        // below resets timerStartTime to now.
                        final long delta2 = now - pl.timerStartTime;

                        switch (pl.timerType) {

                            // Example: overall 300 ms left and delta2 1000 gives -700, so 700 ms
                            // comes off the turn time, the type switches to 2 and overall becomes
                            // 0.
                            case 1:
                                // overall time; what runs over is taken from the turn time
                                repaint = true;
                                pl.timerStartTime = now;
                                pl.timerTimedOverall -= delta2;

                                if (pl.timerTimedOverall < 0L) {
                                    pl.timerTimedTurn += pl.timerTimedOverall;
                                    pl.timerType = 2;
                                    pl.timerTimedOverall = 0L;
                                }
                                break;

                            // Turn time clamps at 0; the timer type stays 2.
                            case 2:

                                repaint = true;
                                pl.timerStartTime = now;
                                pl.timerTimedTurn -= delta2;

                                if (pl.timerTimedTurn < 0L) {
                                    pl.timerTimedTurn = 0L;
                                }
                                break;

                            // Types 4 and 5 count down the penalty and between-match timers the
                            // same way and clamp at 0; any other type is left untouched and not
                            // repainted.
                            case 4:

                                repaint = true;
                                pl.timerStartTime = now;
                                pl.timerPenalty -= delta2;

                                if (pl.timerPenalty < 0L) {
                                    pl.timerPenalty = 0L;
                                }
                                break;

                            case 5:

                                repaint = true;
                                pl.timerStartTime = now;
                                pl.timerBetweenMatches -= delta2;

                                if (pl.timerBetweenMatches < 0L) {
                                    pl.timerBetweenMatches = 0L;
                                }
                                break;

                            default:
                                break;
                        }

                        if (repaint) {
                            // Repaints only this seat's clock strip, not the whole canvas.
                            paintPlayerClock((GameCanvas2) ici.tableView, pl.placeIndex);
                        }
                    }
                }

                ici.tickCounter = 0;
            }

            GameEvent xx;

            // At most one event per frame, and only while the table has marked its queue ready.
            if (ici.queueReady && (xx = ici.pollEvent()) != null) {
                ici.processTableEvent(xx);
            }

            GameCanvas2 ag = (GameCanvas2) ici.tableView;
            // Keeps the cursor moving between key presses while a direction key has switched it
            // on.
            if (ag.menuActive) {
                ag.menu.step(-1, delta);
            }
        } catch (Exception ex) {

            final String msg = "gameUpdate Error!" + ex.toString();

            Table.logError(msg);
            setStatusText(msg);
            ex.printStackTrace();
        }

    }

    /**
     * Repaints the clock strip of one player: y 261 (bottom) or 11 (top). In white view color 0 is
     * at the bottom; otherwise color 0 is at the top. The region x 134, width 99 matches where
     * paintGameContent draws the clocks.
     */
    static private void paintPlayerClock(GameCanvas2 gameCanvas, int plidx) {

        final int f_height = font.getHeight();
        final BoardPlayer pb = gameCanvas.game.gameState.getPlayer(plidx);

        int ypos_cl;

        if (gameCanvas.game.isWhiteView()) {
            if (pb.getColor() != 0) {
                ypos_cl = 11;
            } else {
                ypos_cl = 261;
            }
        } else if (pb.getColor() == 0) {
            ypos_cl = 11;
        } else {
            ypos_cl = 261;
        }

        gameCanvas.paintRegion(134, ypos_cl, 99, f_height);
    }

    /* ============================= User input ================================= */
    /**
     * Method handleKeyDown
     * handles accelerator keydown events
     * @param  keyCode<br>
     * @return boolean - whether the event is handled or not
     *
     */
    public final boolean handleKeyDown(int keyCode) {

        // In state 5 any key marks the queue ready, even when input is disabled, because this runs
        // before the inputEnabled check.
        if ((game.gameState != null ? game.gameState.getState() : -1) == 5) {
            game.setQueueReady(true);
        }

        // Keys are consumed, not passed on, while input is disabled.
        if (!inputEnabled) {
            return true;
        }

        // A hidden cursor is shown by the first key, which still goes on to act.
        if (menu.hidden) {
            menu.show();
        }

        // Both game-action codes and keypad digits are accepted; the direction codes passed to
        // menu.step follow the case labels: 0 up, 1 right, 2 down, 3 left, 4 up-left, 5 up-right,
        // 6 down-right, 7 down-left.
        switch (keyCode) {

            case 1: // up
            case '2':

                menuActive = true;
                menu.step(0, 0);
                break;

            case 6: // down
            case '8':

                menuActive = true;
                menu.step(2, 0);
                break;

            case 2: // left
            case '4':

                menuActive = true;
                menu.step(3, 0);
                break;

            case 5: // right
            case '6':

                menuActive = true;
                menu.step(1, 0);
                break;

            case 8: // center
            case '5':

                // Acts on the cursor square only on the player's own turn; handleSquareTap does
                // work only in selection phase 2.
                if (game.isMyTurn()) {
                    handleSquareTap();
                }
                break;

            case '1': // up left

                menu.step(4, 0);
                menuActive = true;
                break;

            case '3': // up right

                menu.step(5, 0);
                menuActive = true;
                break;

            case '7': // down left

                // A seated player moves the cursor; otherwise, in timed mode, the key calls
                // onAlternateKey and the cursor stays put.
                if (game.isPlayerSeated()) {
                    menu.step(7, 0);
                    menuActive = true;
                    break;
                }
                if (game.gameState.isTimedMode()) {
                    game.onAlternateKey();
                }
                break;

            case '9': // down right

                menu.step(6, 0);
                menuActive = true;
                break;

            default:
                break;
        }

        return true;
    }

    /**
     * Method onExtraKey
     * handles the select key on the cursor square
     * @param keyCode<br>
     * @return boolean - whether the event is handled or not
     */
    public final boolean onExtraKey(int keyCode) {

        // The cursor holds view coordinates, so they are mirrored into board coordinates before
        // selectSquare.
        final int x = toRealX(menu.x);
        final int y = toRealY(menu.y);

        if ((keyCode == '5' || keyCode == 8) && game.isMyTurn()) {
            selectSquare(x, y);
        }

        // call inherited
        return super.onExtraKey(keyCode);
    }

    /**
     * Method onPointerDownHook
     * moves the cursor to the touched square
     * @param  pe PointerEvent<br>
     * @return boolean - whether the event is handled or not
     */
    public final boolean onGamePointerPress(PointerEvent pe) {

        // In state 5 a press marks the queue ready even if the superclass then consumes it.
        final int gamest = (game.gameState != null) ? game.gameState.getState() : -1;

        if (gamest == 5) {
            game.setQueueReady(true);
        }

        // The board reacts only when the superclass did not handle the press, it is the player's
        // turn and input is enabled.
        if (!super.onGamePointerPress(pe) && game.isMyTurn() && inputEnabled) {

            if (menu.hidden) {
                menu.show();
            }

            // View coordinates, matching the cursor's own coordinates, so no mirroring is needed
            // here.
            int col = xToColumn(pe.translatedX);
            int row = yToRow(pe.translatedY);

            if (col != -1 && row != -1) {

                // erase previous
                repaintCell(menu.x, menu.y, true);

                // paint next
                repaintCell(col, row, true);

                menu.x = col;
                menu.y = row;

                // Previous position is set to the tapped cell as well, so both of the cursor's
                // positions point at it.
                menu.prevX = menu.x;
                menu.prevY = menu.y;

                // In phase 2 this stores pressedX/pressedY and sets the target; in other phases it
                // only repaints the cell.
                handleSquareTap();
            }

        }

        return true; // never pass it on to up level widget

    }


    /**
     * Method onPointerUpHook
     * selects the released square
     * @param  pe<br>
     * @return boolean - whether the event is handled or not
     */
    public final boolean onGamePointerRelease(PointerEvent pe) {

        // In phase 2 the press has already stored pressedX/pressedY for this square, so a release
        // on the same square meets the second-tap test in selectSquare if the phase is still 2.
        if (game.isMyTurn() && inputEnabled) {

            final int x = pe.translatedX;
            final int y = pe.translatedY;

            final String msg = "onMouseReleased(" + x + ", " + y + ")";

            Table.logInfo(msg);

            // Off-board gives -1 from xToColumn/yToRow, which toRealX/toRealY leave as -1 in white
            // view or turn into 8 otherwise (8 - (-1) - 1); the range check below rejects both.
            int realX = toRealX(xToColumn(x));
            int realY = toRealY(yToRow(y));

            Table.logInfo("realX = " + realX);
            Table.logInfo("realY = " + realY);

            // only squares on the board
            if (realX >= 0 && realX < 8 && realY >= 0 && realY < 8) {
                selectSquare(realX, realY);
            }
        }

        return super.onGamePointerRelease(pe);
    }

    /**
     * Process the square selection depending on the selection phase
     * of the game state.
     */
    private void selectSquare(int x, int y) {

        // A pending reselect swallows exactly one selection.
        if (reselectPending) {
            reselectPending = false;

            // erase previous
            repaintCell(menu.x, menu.y, true);
            return;

        }


        // Phase 1 hands piece selection to the table; phase 2 acts only on a repeated tap at
        // pressedX/pressedY; any other phase does nothing here.
        switch (game.gameState.getSelectionPhase()) {

            case 1:

                game.selectPiece(x, y);
                return;

            case 2:

                if (x == pressedX && y == pressedY) {

                    // second tap on the target square
                    if (!game.confirmMove) {
                        // Without confirmMove the move is sent right away; otherwise a confirm
                        // button with id 2500 is shown, which handleButton turns into sendMove.
                        game.sendMove();
                        return;
                    }

                    // ask confirm
                    confirmMoveDialog();
                }
                break;

            default:
                break;
        }
    }


    /**
     * Handles the actions of buttons and commands
     * with this listener set.
     *
     * @param buttonId the kind of action: 1 for a button, 2 for a command
     * @param item the item issuing the action
     */
    @Override
    public final void onButtonPressed(int buttonId, Item2 item) {

        Table.logInfo(">>> GameCanvas.onAction(): actionId: " + buttonId);

        // Id 1 comes from a panel button; id 2 from a command whose item is cast to BaseScreen.
        switch (buttonId) {

                case 1:

                    handleButton(item);
                    return;

                case 2:

                    final int commandId;

                    // The screen's resultCode picks a request: 1300 sends 5, 1400 sends 4, 1500
                    // sends 3, 2100 sends 2; 2300 and 2400 pass the code itself to showTableInfo.
                    switch (commandId = ((BaseScreen) item).resultCode) {

                        case 1300:
                            game.sendRequest(5, (RequestParams) null);
                            break;

                        case 1400:
                            game.sendRequest(4, (RequestParams) null);
                            break;

                        case 1500:
                            game.sendRequest(3, (RequestParams) null);
                            break;

                        case 2100:
                            game.sendRequest(2, (RequestParams) null);
                            break;

                        case 2300:
                        case 2400:
                            game.showTableInfo(commandId);
                            break;

                        case 10002:

                            hide(0);
                            break;

                        default:
                            break;
                    }

                    // This second switch runs after the resultCode switch for every command, keyed
                    // on the item's own id.
                    switch (item.getId()) {

                        case 3:

                            // Switches to window 800; if it is registered, its table view is
                            // rebuilt and its close handling is run.
                            switchToWindow(800, false, 16, true);

                            TableInfoScreen ts1;
                            if ((ts1 = (TableInfoScreen) WindowManager.getWindowById(
                                800)) != null) {
                                ts1.buildTableView();
                                ts1.onCloseRequested();
                                return;
                            }
                            break;

                        case 1000:

                            game.setQueueReady(true);
                            break;

                        default:
                            break;
                    }

                    return;

                default:
                    break;
            }
    }

    private void handleButton(Item2 item) {

        final Item2 il = item;

        Table.logInfo("Button with id #" + il.getId() + " has been pressed");
        // The panel is hidden before handling, so an action such as sit-down with two free places
        // can put up a fresh panel.
        hideButtons(); // remove panel

        switch (il.getId()) {

            case 1: {

                // leave the game
                Table table = game;
                // Leaving sends the leave message, marks the own seat inactive, so updateGame
                // stops counting its timers, and calls startTimerFour with 0 before repainting.
                GameServiceManager.sendGameLeave(table.tableInfo.timestamp);

                table.getPlace(table.placeNumber).active = false;
                table.getPlace(table.placeNumber).startTimerFour(0L);

                // Force GUI redraw
                table.tableView.repaintViewport();
                return;
            }

            case 2:

                // Game ready
                GameServiceManager.sendGameReady(((Table) game).tableInfo.timestamp);
                return;

            case 3: {

                // Flips the seat's selected flag and sends the new value; with no seat at the own
                // place nothing happens.
                Seat pl1 = game.getPlace(((Table) game).placeNumber);

                if (pl1 != null) {
                    pl1.selected = !pl1.selected;
                    GameServiceManager.sendToggleActive(
                            ((Table) game).tableInfo.timestamp, new Integer(
                            pl1.placeIndex), new Boolean(pl1.selected));
                    return;
                }
                return;
            }

            case 1800: // play white
            case 1900: // play black

                // 1800 gives white, place 0; 1900 gives black, place 1.
                game.gameState.blackSide = il.getId() != 1800;
                game.selectedPlaceIdx = game.gameState.blackSide ? 1 : 0;

                game.sendBuyIn();
                return;

            case 2000: // sit down

                // One free place is taken directly; two offer both colors as buttons 1800/1900 on
                // keys '1'/'3'; any other count does nothing.
                switch (game.countFreePlaces()) {

                    case 1:

                        // take place
                        game.selectedPlaceIdx = game.findFreePlace();
                        // blackSide is set before the -1 check; with no free place found, only an
                        // error is logged and no buy-in is sent.
                        game.gameState.blackSide = game.selectedPlaceIdx == 1;

                        if (game.selectedPlaceIdx != -1) {
                            game.sendBuyIn();
                            return;
                        }
                        Table.logError(">>> BTN_SITDOWN handle: selectedPlaceIdx == -1!");
                        return;

                    case 2:

                        showButtons(new Object[]{
                            addTouchPrefix("1.", "_playw"),
                            addTouchPrefix("3.", "_playb")
                        }, new int[]{1800, 1900}, new int[]{
                            '1', '3'});
                        break;

                    default:
                        break;
                }

                return;

            case 2500: // move now

                game.sendMove();
                return;

            default:
                return;
        }
    }

    /* ============================= Internal ================================= */
    private void handleSquareTap() {

        // The cursor cell is repainted in every phase; only phase 2 does more.
        repaintCell(menu.x, menu.y, true);

        switch (game.gameState.getSelectionPhase()) {

            case 2: {

                final int realX = toRealX(menu.x);
                final int realY = toRealY(menu.y);

                // Stored as board coordinates, the form selectSquare compares against.
                pressedX = realX;
                pressedY = realY;

                Table.logInfo("pressedX = " + pressedX);
                Table.logInfo("pressedY = " + pressedY);

                final ChessTable table = game;
                final Board board = table.gameState.board;

                // tapping the selected piece again cancels my ply
                if (board.selected.x == realX && board.selected.y == realY) {
                    board.cancelSelection();
                    Table.logInfo(">>>>> put piece CANCEL");
                    ((GameCanvas2) table.tableView).repaintCell(board.selected.x, board.selected.y, true);
                    // State and phase go back to 1 so the next tap selects a piece again.
                    table.gameState.setState(1);
                    table.gameState.setSelectionPhase(1);
                    return;
                }

                // Target and pendingMove both use board coordinates.
                board.setTarget(realX, realY);
                table.pendingMove = new Square(realX, realY);

                // For a promotion without autoQueen, a PromotionForm is registered and shown and
                // this returns without commitMove; with autoQueen the piece type is set to 1 and
                // the move is committed.
                if (table.rules.isPromotion(table.gameState, board.move)) {
                    Table.logInfo(">>>> TRANSFORMATION Ply");

                    if (!table.autoQueen) {
                        // let the player choose the piece
                        PromotionForm dialog = new PromotionForm(table, table.pendingMove);
                        WindowManager.registerWindow(dialog, null);
                        WindowManager.showWindow(dialog, false, 16, true);
                        return;
                    }
                    table.pendingMove.pieceType = 1;
                }

                table.commitMove();
                break;
            }

            default:
                break;
        }
    }

    /**
     * Method confirmMoveDialog
     */
    public final void confirmMoveDialog() {

        // One option, button id 2500 on key '2', which handleButton maps to sendMove.
        Object[] options = new Object[1];
        options[0] = addTouchPrefix("2.", "_confirmmove");
        showButtons(options, new int[]{2500}, new int[]{'2'});
    }


    /**
     * Method movePiece
     *
     * @param destX
     * @param destY
     * @param destTargetX
     * @param destTargetY*/
    final void movePiece(int destX, int destY, int destTargetX,
        int destTargetY) {

        // Moves the selected square, and the target when both target coordinates are not -1, in
        // board coordinates; old and new cells are repainted with mirroring (false). Example:
        // destTargetX=-1 leaves the target and its cells untouched.
        Board state = game.gameState.board;

        final int prevX = state.selected.x;
        final int prevY = state.selected.y;

        // update internal board
        state.selected.x = destX;
        state.selected.y = destY;

        // Update cursor
        repaintCell(prevX, prevY, false);
        repaintCell(destX, destY, false);

        final int prevTx = state.target.x;
        final int prevTy = state.target.y;

        if (destTargetX != -1 && destTargetY != -1) {

            state.target.x = destTargetX;
            state.target.y = destTargetY;

            // Update cursor
            repaintCell(prevTx, prevTy, false);
            repaintCell(destTargetX, destTargetY, false);
        }
    }

    /**
     * Method paintGameContent
     *
     * @param gcx*/
    public final void paintGameContent(Graphics gcx) {

        // With no game state, nothing is drawn, not even the board image.
        if (game.gameState == null) {
            Table.logError("GameStatie is NULL in drawGameState()!");
            return;
        }

        final Graphics g = gcx;

        // Draw board
        boardImage.draw(g, 0, 0);

        if (drawSquares) {

            for (byte prow = 0; prow < 8; prow++) {
                for (byte pcol = 0; pcol < 8; pcol++) {

                    // The loop runs over board coordinates; toRealX/toRealY turn them into view
                    // coordinates for the cursor test, and menu.pending is set before the clip
                    // test, so it is set even when the cell lies outside the clip.
                    if (toRealX(pcol) == menu.x && toRealY(prow) == menu.y) {
                        menu.pending = true;
                    }

                    final int x = columnToX(pcol, false);
                    final int y = rowToY(prow, false);

                    // skip complete square if outside of clip region
                    if (!Text.isVisible(g, new Rect(x, y,
                        CELL_WIDTH, CELL_HEIGHT))) {
                        continue;
                    }

                    final Board bs = game.gameState.board;

                    final byte ip = Board.toIndex(pcol, prow);

                    // The shared view object's index is set to this square before getPiece reads
                    // it.
                    bs.view.index = ip;

                    Piece piece = bs.getPiece(bs.view, bs.position);

                    // paint cursor
                    if (pcol == bs.selected.x &&
                        prow == bs.selected.y &&
                        game.gameState.getState() != 2) {

                        cursorSprite.setState(0);
                        cursorSprite.setFrame(0);
                        cursorSprite.draw(g, x, y);
                    }

                    // paint target
                    if (pcol == bs.target.x && prow == bs.target.y) {

                        cursorSprite.setState(0);
                        cursorSprite.setFrame(0);
                        cursorSprite.draw(g, x, y);
                    }

                    // finally draw the piece
                    if (piece != null) {

                        pieceSprite.setState(piece.spriteState);
                        pieceSprite.setFrame(piece.spriteFrame - 1);
                        pieceSprite.draw(g, x, y);
                    }

                    if (pcol == bs.selected.x &&
                        prow == bs.selected.y &&
                        game.gameState.getState() == 2) {

                        cursorSprite.setState(0);
                        cursorSprite.setFrame(2);
                        cursorSprite.draw(g, x, y);

                    }
                }
            }
        }

        // Draw row numbers on both sides
        final int fw = coordFont.getWidth();

        if (Text.isVisible(g, new Rect(2, 39, fw, 8 * CELL_HEIGHT))) {
            for (byte row = 7; row >= 0; row--) {
                coordFont.drawString(g, 2, row * CELL_HEIGHT + BOARD_MARGIN_Y + COORD_PIECE_SIZE, 0, "" +
                    (!game.isWhiteView() ? row + 1 : 8 - row));
            }
        }

        if (Text.isVisible(g, new Rect(233, 39, fw, 8 * CELL_HEIGHT))) {
            for (byte row = 7; row >= 0; row--) {
                coordFont.drawString(g, 233, row * CELL_HEIGHT + BOARD_MARGIN_Y + COORD_PIECE_SIZE, 0, "" +
                    (!game.isWhiteView() ? row + 1 : 8 - row));
            }
        }

        drawCoordinates(g);

        // own place, or the place of the side shown at the bottom
        int plidx;

        // A player who is not seated (place 0 or less) sees the place of the color shown at the
        // bottom: color 0 in white view, else 1.
        if ((plidx = ((Table) game).placeNumber) <= 0) {
            final int color2 = game.isWhiteView() ? 0 : 1;
            plidx = game.gameState.getPlayerByColor((byte) color2).getPlaceNumber();
        }

        // bottom player name
        final Seat pbl = game.getPlace(plidx);
        String pname = pbl.getTruncatedName(font);
        final int height_namespace = font.getHeight();

        int plx = 12 + Layout.center(99, font.getStringWidth(pname));

        if (Text.isVisible(g, new Rect(12, 261, 99, height_namespace))) {
            // The name is yellow when this seat's player has the color to move, white otherwise.
            int activeColour = 0xffffff;

            if (pbl.listener != null &&
                ((BoardPlayer) pbl.listener).getColor()
                == game.gameState.getTurnColor()) {
                activeColour = 0xffff00;
            }

            g.setColor(activeColour);
            font.drawString(g, plx, 261, 0, pname);
        }

        // The frame is drawn even when the name strip is clipped; drawPlayerLabel does its own
        // clip test.
        drawPlayerLabel(g, pbl, plx, 261);

        // top player name
        final Seat place = game.getPlace(3 - plidx);
        pname = place.getTruncatedName(font);

        plx = 12 + Layout.center(99, font.getStringWidth(pname));

        if (Text.isVisible(g, new Rect(12, 11, 99, height_namespace))) {

            int activeColour = 0xffffff;

            if (place.listener != null &&
                ((BoardPlayer) place.listener).getColor()
                == game.gameState.getTurnColor()) {
                activeColour = 0xffff00;
            }

            g.setColor(activeColour);
            font.drawString(g, plx, 11, 0, pname);

            // seat marker left of the name
            final int pc = 5;
            final int g_x = plx - 10;
            final int g_y = 11 + Layout.center(pc, font.getHeight());
            final int g_plidx = place.seatNumber;

            if (g_plidx != 1 && g_plidx > 0) {

                switch (g_plidx) {

                    case 2:
                        g.setColor(0xffff00);
                        break;

                    case 3:
                        g.setColor(0xff0000);
                        break;

                    default:
                        break;
                }

                g.fillRect(g_x, g_y, pc, pc);
            }
        }

        drawPlayerLabel(g, place, plx, 11);

        // clocks right of the names
        final int clockHeight = font.getHeight();

        if (Text.isVisible(g, new Rect(134, 261, 99, clockHeight))) {

            int currentTurn;

            // Same place choice as the names; the clock shows timerTimedTurn in timed mode and
            // timerPenalty otherwise, and only while it is above 0.
            if ((currentTurn = ((Table) game).placeNumber) <= 0) {
                final int color3 = game.isWhiteView() ? 0 : 1;
                currentTurn = game.gameState.getPlayerByColor((byte) color3).getPlaceNumber();
            }

            final Seat pl = game.getPlace(currentTurn);
            final long duration;

            if ((duration = game.gameState.isTimedMode() ? pl.timerTimedTurn : pl.timerPenalty) > 0L) {
                String tms = Strings.formatTimer(duration, new StringBuffer());

                g.setColor(0xffffff);
                final int tx = 134 + Layout.center(99, font.getStringWidth(tms));
                font.drawString(g, tx, 261, 0, tms);
            }
        }

        if (Text.isVisible(g, new Rect(134, 11, 99, clockHeight))) {

            int currentTurn;

            if ((currentTurn = ((Table) game).placeNumber) <= 0) {
                final int colour = game.isWhiteView() ? 0 : 1;
                currentTurn = game.gameState.getPlayerByColor((byte) colour).getPlaceNumber();
            }

            // The top clock belongs to 3 - currentTurn, the seat opposite the bottom one.
            final Seat pl = game.getPlace(3 - currentTurn);
            final long duration;

            if ((duration = game.gameState.isTimedMode() ? pl.timerTimedTurn : pl.timerPenalty) > 0L) {
                String tms = Strings.formatTimer(duration, new StringBuffer());

                g.setColor(0xffffff);
                final int tx = 134 + Layout.center(99, font.getStringWidth(tms));
                font.drawString(g, tx, 11, 0, tms);
            }
        }

        // Draw status text
        if (Text.isVisible(g, new Rect(0, -1, 240, font.getHeight()))) {

            final String body;
            final Bundle regMsg;
            String prText = "";
            Integer stake = GameUtils.getStake(regMsg =
                ((Table) game).tableInfo.bundle);

            if (game.currencyLabel.length() > 0 && stake != null) {

                prText = game.currencyLabel + ": " +
                    GameUtils.getStake(regMsg) + " ";
            }

            Integer matches = GameUtils.getMatches(regMsg);

            if (matches != null && matches.intValue() > 0) {

                final int matchCount = matches.intValue();

                if (game.lastMove != null) {

                    final Seat p1 =
                        game.getPlace(game.lastMove.firstPlace.intValue());
                    final Seat p2 =
                        game.getPlace(game.lastMove.secondPlace.intValue());

                    if (p1.name.length() > 0 && p2.name.length() > 0) {
                        prText = prText + p1.name + "-" + p2.name + ": " +
                        ChessTable.formatIndex(game.lastMove.x) + "-" +
                        ChessTable.formatIndex(game.lastMove.y);
                    }
                }

                body = prText + " (" + Localizer.translate("_to") + " " + matchCount + ")";
            } else {
                body = prText + Localizer.expand("_table " +
                    ((Table) game).tableInfo.tableNumber + "/" +
                    ((Table) game).tableInfo.tableCount);
            }

            g.setColor(0x000000);
            font.drawString(g, Layout.center(240, font.getStringWidth(body)), -1, 0, body);
        }

        // The cursor's own selection is drawn last, on top of everything else.
        menu.drawSelection(gcx);
    }

    /**
     * Draws the column letters above and below the board.
     *
     * @param g*/
    private void drawCoordinates(Graphics g) {

        // Letters go at y 22 above the board and y 253 below it; curPos counts screen positions,
        // so in mirrored view 'H' comes first, at x 8 + 10 = 18.
        final int fh = coordFont.getHeight();

        //Draw top coordinates
        if (Text.isVisible(g, new Rect(BOARD_MARGIN_X + COORD_PIECE_SIZE, 22,
            8 * CELL_WIDTH, fh))) {

            int curPos = 0;

            if (game.isWhiteView()) {
                for (char column = 'A'; column <= 'H'; column++, curPos++) {
                    coordFont.drawString(g, curPos * CELL_WIDTH + BOARD_MARGIN_X + COORD_PIECE_SIZE, 22, 0, "" +
                        column);
                }
            } else {
                for (char column = 'H'; column >= 'A'; column--, curPos++) {
                    coordFont.drawString(g, curPos * CELL_WIDTH + BOARD_MARGIN_X + COORD_PIECE_SIZE, 22, 0, "" +
                        column);
                }
            }
        }

        //Draw bottom coordinates
        if (Text.isVisible(g, new Rect(BOARD_MARGIN_X + COORD_PIECE_SIZE, 253,
            8 * CELL_WIDTH, fh))) {

            int curPos = 0;

            if (game.isWhiteView()) {
                for (char column = 'A'; column <= 'H'; column++, curPos++) {
                    coordFont.drawString(g, curPos * CELL_WIDTH + BOARD_MARGIN_X + COORD_PIECE_SIZE, 253, 0, "" +
                        column);
                }
                // The return skips the mirrored loop that follows.
                return;
            }

            for (char column = 'H'; column >= 'A'; column--, curPos++) {
                coordFont.drawString(g, curPos * CELL_WIDTH + BOARD_MARGIN_X + COORD_PIECE_SIZE, 253, 0, "" +
                    column);
            }
        }
    }

    static private void drawPlayerLabel(Graphics g, Seat place, int xloc,
        int yloc) {

        // Without a message nothing is drawn.
        String message = place.message;

        if (message == null) {
            return;
        }

        // frame below the top name, above the bottom name
        int panelstate = 0;
        int draws_y = yloc + font.getHeight();

        if (yloc == 261) {
            panelstate = 1;
            draws_y = yloc - frameSprite.getHeight();
        }

        // Clip
        if (!Text.isVisible(g, new Rect(xloc, draws_y,
            frameSprite.getWidth(), frameSprite.getHeight()))) {
            return;
        }

        frameSprite.setState(panelstate);
        frameSprite.draw(g, xloc, draws_y);

        int draws_i = 0;

        // The text sits 1 px lower in the top frame.
        if (yloc == 11) {
            draws_i = 1;
        }

        // The message is centred both ways within the frame.
        textFont.drawString(g, xloc + Layout.center(frameSprite.getWidth(), textFont.getStringWidth(message)),
            draws_y + draws_i + Layout.center(frameSprite.getHeight(), textFont.getHeight()), 0, message);
    }

}
