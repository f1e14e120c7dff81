package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Universal Game Window.
 * 
 *  Common implementation of:
 *  - Chat + buttons bar (at the bottom of the screen)
 *  - Buttons area
 *  - Dialogs processing
 *  - Tournament timer panel
 */
public abstract class GameWindow extends BaseScreen implements Listener {
    public boolean ignoreEvents;
    /********** Window and interface section **********/
    /** Window state **/
    int state = -1;

    /**
     * Flipped, not set, each time state 0 is entered; cleared on entering state 2.
     */
    private boolean inputDisabled = false;

    /**
     * Changed only by enableInput and disableInput.
     */
    boolean inputEnabled = true;

    /** Tournament active flag **/
    private boolean tournamentActive = false;

    /** Tournament time left */
    private long tournamentTimeLeft = 0;

    /** Previous window's state */
    int previousState = -1;

    /** Form's listener **/
    private ActionForwarder actionListener = new ActionForwarder(this);

    /**
     * Parallel to buttonIds: a key equal to buttonIds[i] drives buttons[i]. Both are dropped
     * together when the bottom panel is reset.
     */
    private Button[] buttons;

    /** Key codes bound to the buttons. **/
    private int[] buttonIds = null;

    static {
        new Rect(0, 0, 1, 1);
    }

    private ChatScreen chatPanel;

    private Form2 buttonBar;

    private LayoutContainer scrollPanel;

    private LayoutContainer menuPanel;

    /** Waiting queue **/
    private Vector pendingQueue = new Vector();

    /** Label that displays timer information */
    private MultilineText infoLabel = null;

    /** Container of information tab **/
    private LayoutContainer infoContainer = null;

    /** Number of elapsed milliseconds result of update(dt) **/
    private int elapsedTime = 0;

    /** Title message string key **/
    private String titleKey;

    /** Default popup. **/
    private DefaultOptionsScreen rootPanel;

    /** Set while the pointer is held over the chat area */
    private boolean pointerHeld = false;

    /**
     * Also the id rootPanel is registered under, which leaveTable unregisters.
     */
    private int windowId;

    private boolean gameScreen;

    /********** Methods section **********/
    public GameWindow() {
        super(Lock.getScreenWidth(), Lock.getScreenHeight(), "_gamename");

        setPadding(0, 0, 0, 0);
        setBackground((Painter)null);

        // Find the first free window identifier.
        for (windowId = -1000; Lock
                .findById(windowId) != null; windowId++)
            ;

        // The loop above leaves windowId at the first id findById does not know, e.g. -998 when
        // -1000 and -999 are taken.
        rootPanel = new DefaultOptionsScreen();
        rootPanel.setId(windowId);
        rootPanel.setVisible(false);
        Lock.register(rootPanel, windowId, 0);
        gameScreen = true;

        Form2 form = new Form2(new int[] {-200}, new int[] {-201, -200});
        form.setScrollable(true);
        form.setBorderColor(0x3A494E);
        form.setCyclic(false);

        buttonBar = new Form2(new int[] {-200}, new int[] {0, -200});
        buttonBar.setAlign(33);
        buttonBar.setWidth(Lock.getScreenWidth());
        buttonBar.setHeight(-1);
        buttonBar.setScrollable(true);

        // Chat area
        chatPanel = new ChatScreen(null, false);
        chatPanel.invalidateLayout();
        chatPanel.setListener(this);
        chatPanel.addListener(this);
        chatPanel.setCompact(false);
        chatPanel.setHeaderStyle(ResourceLoader.getFont(0));
        chatPanel.disableTimestamps();
        chatPanel.disableSystemNotices();
        chatPanel.resetOwnColor(0xE00500);
        chatPanel.resetOtherColor(0x58D0);
        chatPanel.resetPlainColor(0x8000);
        applyChatStyle(ResourceLoader.getFont(4));

        // Reference to global chat.
        ChatSession chat = IMService.getOrCreateRoom(TableManager.getCurrentTable());
        // A window cannot be built without a chat room for the current table; construction fails
        // instead of leaving chatPanel roomless.
        if (chat == null)
            throw new IllegalStateException("game chat is null");
        chatPanel.setRoom(chat);

        chatPanel.setPadding(1, 1, 1, 1);
        chatPanel.setAlign(33);
        chatPanel.setKeyListener(this);
        chatPanel.setWidth(Lock.getScreenWidth() - 100);
        chatPanel.setFocusable(false);
        chatPanel.setFillWidth(true);
        chatPanel.setPaintDelegate(this);

        // Default buttons panel
        menuPanel = new LayoutContainer();
        menuPanel.setWidth(Lock.getScreenWidth() - 100);
        menuPanel.setFillWidth(true);
        menuPanel.setAlign(1);

        // Show default button bar.
        setListener(null);
        menuPanel.removeAllChildren();
        buttonBar.addCell(chatPanel, 0, 1);
        relayout();
        applyChatStyle(ResourceLoader.getFont(4));

        // Show main window screen.
        scrollPanel = new LayoutContainer();
        scrollPanel.setSize(240, 273);
        scrollPanel.setKeyListener(this);
        scrollPanel.setAlign(1);
        scrollPanel.setPaintDelegate(this);

        form.addCell(scrollPanel, 0, 0);
        form.addCell(buttonBar, 0, 1);
        showWithLabel(form, title, 4096, windowId, true);

        // state starts at -1, so this always takes effect; entering state 0 flips inputDisabled
        // from false to true.
        setGameState(0);

        // Window setup.
        Table table = TableManager.getTableByRoom(this);
        // Update tournament info - if any; 
        if (table != null)
            checkTournament(table);
    }

    /**
     * The header is always shown.
     */
    public final void setHeaderVisible(final boolean v) {
        // do not allow to hide header
    }

    /**
     * @param state
     */
    private void setGameState(final int state) {
        // Re-entering the same state is ignored; otherwise entering state 3 twice would overwrite
        // previousState with 3 and closing the popup could never restore the earlier state.
        if (this.state == state) {
            // already in state
            return;
        }
        final int oldState = this.state;
        this.state = state;
        switch (state) {
            case 0:
                // Each entry into state 0 inverts inputDisabled, so its value depends on how often
                // 0 has been entered.
                inputDisabled = !inputDisabled;
                return;
            case 1:
                return;
            case 2:
                inputDisabled = false;
                return;
            case 3: // popup shown
                // Saved for ActionForwarder, which restores it when the popup reports action 2.
                previousState = oldState;
                break;
            default:
                break;
        }
    }

    protected final void onTick(final int dt) {
    }

    /**
     * Show set of active buttons.
     * 
     * @param labels Labels of buttons. You might use both string and Button.
     * @param bindings identifiers of the buttons.
     * @param keys key values for each button in labels array.
     */
    public final void showButtons(final Object[] labels, final int[] bindings, final int[] keys) {
        // Buttons are built disabled; only those whose key code is nonzero are enabled, so a key
        // code of 0 leaves that button inert.
        buildButtons(labels, bindings, keys);
        if (buttons != null)
            for (int i = 0; i < buttons.length; i++)
                if (buttons[i] != null && buttonIds[i] != 0)
                    buttons[i].setEnabled(true);
    }

    /** Hide all active buttons **/
    public final void hideButtons() {
        buildButtons(null, null, null);
    }

    /** Show "start" button */
    public final void showStart() {
        hideButtons();
        // Key code 51 is '3', matching the "3." prefix shown on non-touch phones.
        showButtons(new Object[] {addTouchPrefix("3.", "_start")}, new int[] {2},
                new int[] {51});
    }

    /** Show "leave table" button */
    public final void showLeaveTable() {
        hideButtons();
        // Key code 50 is '2', matching the "2." prefix.
        showButtons(new Object[] {addTouchPrefix("2.", "_leavetable")}, new int[] {10},
                new int[] {50});
    }

    /**
     * Trick: for phones without touch screen, the key number prefix will be added.
     */
    public static String addTouchPrefix(String prefix, String value) {
        String result = "";
        // Only devices without pointer events get the key hint, e.g. "3." and "_start" give
        // "3._start"; touch devices get "_start".
        if (!GameShell.hasPointerEvents()) {
            result += prefix;
        }
        result += value;
        return result;
    }

    /**
     * Leave current table.
     * 
     * a) Unregister self
     * b) Remove the table chat
     * c) Cleanup chat area
     * d) Send cancel request and remove the table
     */
    protected final void leaveTable() {
        // 1.1. Unregister self
        Lock.unregister(rootPanel);

        // 1.2. Remove IM for the table.
        IMService.destroyGameRoom(chatPanel.getRoom());

        // 1.3. Dispose component
        chatPanel.saveDraft();

        // The table is found by getId() minus 4096; when none matches, no cancel is sent and no
        // table is removed.
        Table t = TableManager.getTableByGameId(getId() - 4096);
        if (t != null) {
            // A failed cancel is only logged; the table is removed from TableManager either way.
            try {
                GameServiceManager.sendGameCancel(t.tableInfo.timestamp);
            } catch (final Exception ex) {
                Table.logError("Error sending leaveSpectatorRequest(): " + ex.toString());
            }
            TableManager.removeTable(t);
        }
    }

    /** Disable window input behavior. */
    protected final void disableInput() {
        inputEnabled = false;
    }

    /**
     * Update game controls
     * 
     * @param dt Milliseconds elapsed from last tick.
     */
    protected final void tick(final int dt) {
        // Update queue.
        for (int i = 0; i < pendingQueue.size(); i++) {
            // Tickets with a counter of 0 or less never expire here. A positive counter falls by
            // dt each tick, e.g. 500 with dt 200 gives 300, 100, then -100 and removal. i-- keeps
            // the element after a removed one from being skipped.
            Ticket e = (Ticket)pendingQueue.elementAt(i);
            if (e.counter > 0) {
                // Dec timeout.
                e.counter -= dt;
                if (e.counter <= 0) {
                    pendingQueue.removeElement(e);
                    i--;
                }
            }
        }

        // Game updates and the tournament clock run only in state 0 or while a popup is up (state
        // 3).
        if (state == 0 || state == 3) {
            updateGame(dt);

            // Update stats
            if (tournamentActive) {
                // Time is banked until at least a second has passed, then subtracted whole: with
                // dt 400 the bank reads 400, 800, 1200 and 1200 ms come off the clock. The label
                // thus changes about once a second.
                this.elapsedTime += dt;
                if (this.elapsedTime >= 1000) {
                    // Update remaining time.
                    tournamentTimeLeft -= this.elapsedTime;
                    this.elapsedTime = 0;
                    // A remaining time of exactly 0 is still shown; the timer stops only once it
                    // goes negative.
                    if (tournamentTimeLeft >= 0) {
                        // Format time.
                        updateInfoLabel();
                    } else {
                        stopTournamentTimer();
                    }
                }
            }
        }

        // Show popup or something else.
        if (!pendingQueue.isEmpty() && state != 3 && isVisible()
                && !Lock.isLocked()) {
            if (state != 3 && !pendingQueue.isEmpty()) {
                // At most one popup opens per tick, and only when none is up, the window is
                // visible and Lock is not locked; the rest wait in order. Entering state 3 first
                // records the current state in previousState.
                setGameState(3);

                // Show popup window.
                final Ticket ticket = (Ticket)pendingQueue.firstElement();
                final BaseScreen popup;
                // A ticket holding no window instance opens one by its ownerId.
                if (ticket.owner != null)
                    popup = ticket.owner;
                else
                    popup = WindowManager.openWindow(ticket.ownerId);
                // The ticket leaves the queue before the window is shown, so it is not retried if
                // showing fails.
                pendingQueue.removeElement(ticket);
                // Routing the popup's actions through ActionForwarder is what brings the window
                // back out of state 3.
                WindowManager.registerWindow(popup, actionListener);
                WindowManager.showWindow(popup, ticket.enabled, ticket.limit, ticket.silent);
            }
        }
        super.tick(dt);
    }

    /**
     * Called then button is pressed.
     * 
     * @param jmButtonId
     * @param sender Sender item.
     */
    public void onButtonPressed(final int jmButtonId, final Item2 sender) {
    }

    /**
     * Implementation of table action callback.
     * Process events from clicking buttons.
     */
    public final void onAction(final int actionId, final Item2 source, final Item2 sender) {
        // sender must not be null; its id is read for logging and for dialog choices.
        Table.logInfo(">>>>>>>>>>>>>>>>> GameWindow.onAction(actionId): " + actionId + " sender.id = "
                + sender.getId());

        // Dispatch to execution level.
        if (!tournamentActive)
            onButtonPressed(actionId, sender);
        // The subclass hook runs first and only outside tournaments; the handling below runs in
        // every case.
        switch (actionId) {
            case 1:
                // Process user choice in dialog.
                switch (sender.getId()) {
                    case 10: // Reload "must have" images
                        GameWindowFactory.reload();
                        break;

                    // Addon popup
                    case 11: {
                        // Needs a table for this window whose tournament data holds "addonstack"
                        // and "addoncash"; if any is missing this fails with a
                        // NullPointerException.
                        final GameWindow gameWindow = this;
                        final Table t = TableManager.getTableByRoom(gameWindow);
                        final RebuyPopup popup = new RebuyPopup();
                        popup.phase = 3;
                        popup.session = t;
                        popup.title = "_addon";
                        final TournamentData data = popup.session.getTournamentData();
                        popup.variant = TournamentHelper.getCurrencyType(data);
                        final Param stack = TournamentHelper.findProperty(data, "addonstack");
                        final Param cash = TournamentHelper.findProperty(data, "addoncash");
                        final String stackText = stack.comment;
                        final String cashText = cash.comment + TournamentHelper.getCurrencySuffix(data.info);
                        // The addon prompt carries the tournament's remaining time; the rebuy
                        // prompt passes no timeout.
                        final long timeout = popup.session.getTournamentData().getRemainingTime();
                        int buttonAction = 2;
                        String message = "_addondealtext";
                        // popup.message keeps the deal text even when the prompt below shows the
                        // refill text instead.
                        popup.message = Strings.formatArgs(message, new String[] {stackText, cashText});
                        String buttonLabel = "_makeaddonbtnlabel";
                        int missing = 0;
                        // missing = price - total - blocked, e.g. price 100, total 60, blocked 10
                        // gives 30, which switches to the refill prompt. A currency other than
                        // "jm" or "chips" leaves missing at 0, so the buy button is always
                        // offered.
                        final int price = cash.type.intValue.intValue();
                        if ("jm".equals(popup.variant)) {
                            missing = price - AppInfo.getTotalJm() - AppInfo.getBlockedJm();
                        } else if ("chips".equals(popup.variant)) {
                            missing = price - AppInfo.getTotalChips() - AppInfo.getBlockedChips();
                        }
                        // Not enough money: offer a refill instead.
                        if (missing > 0) {
                            final String currencyName = TournamentHelper.buildCurrencySuffix(data.info, true);
                            // Action 3 asks for a refill instead of action 2, the addon purchase.
                            buttonAction = 3;
                            message = Strings.formatArgs("_rebuynotenoughmoney",
                                    new String[] {currencyName, "" + missing, currencyName});
                            buttonLabel = "_refill";
                            popup.immediate = false;
                        }
                        popup.showPrompt(message, stackText, cashText, new String[] {buttonLabel},
                                new int[] {buttonAction}, new Long(timeout));
                        // Queued, so the popup opens on a later tick and only after any popup
                        // already showing.
                        gameWindow.showOrQueue(popup, false, -1, true, true);
                    }
                        break;

                    // Rebuy popup
                    case 12: {
                        // Same flow as the addon case, but with "rebuystack" and "rebuycash",
                        // action 0 and no timeout.
                        final GameWindow gameWindow = this;
                        final Table t = TableManager.getTableByRoom(gameWindow);
                        final RebuyPopup popup = new RebuyPopup();
                        GameShell.getLogger().debug("timeout = " + null);
                        popup.phase = 2;
                        popup.session = t;
                        popup.title = "_rebuy";
                        final TournamentData data = popup.session.getTournamentData();
                        popup.variant = TournamentHelper.getCurrencyType(data);
                        final Param stack = TournamentHelper.findProperty(data, "rebuystack");
                        final Param cash = TournamentHelper.findProperty(data, "rebuycash");
                        final String stackText = stack.comment;
                        final String cashText = cash.comment + TournamentHelper.getCurrencySuffix(data.info);
                        // Action 0 confirms the rebuy; it becomes 3 when funds fall short.
                        int buttonAction = 0;
                        String message = "_rebuydealtext";
                        popup.message = Strings.formatArgs(message, new String[] {stackText, cashText});
                        String buttonLabel = "_makerebuybtnlabel";
                        int missing = 0;
                        final int price = cash.type.intValue.intValue();
                        if ("jm".equals(popup.variant)) {
                            missing = price - AppInfo.getTotalJm() - AppInfo.getBlockedJm();
                        } else if ("chips".equals(popup.variant)) {
                            missing = price - AppInfo.getTotalChips() - AppInfo.getBlockedChips();
                        }
                        // Not enough money: offer a refill instead.
                        if (missing > 0) {
                            final String currencyName = TournamentHelper.buildCurrencySuffix(data.info, true);
                            buttonAction = 3;
                            message = Strings.formatArgs("_rebuynotenoughmoney",
                                    new String[] {currencyName, "" + missing, currencyName});
                            buttonLabel = "_refill";
                            popup.immediate = false;
                        }
                        popup.showPrompt(message, stackText, cashText, new String[] {buttonLabel},
                                new int[] {buttonAction}, null);
                        gameWindow.showOrQueue(popup, false, -1, true, true);
                    }
                        break;

                    default:
                        break;
                }
                break;

            case 7: // show Main menu.
                switchToWindow(4094, false, 32, true);
                break;

            case 8:
                switchToWindow(4095, true, 16, true);
                break;

            default:
                break;
        }

    }

    /**
     * Implements secondary update.
     * 
     * @param dt Time delta in milliseconds from last update.
     */
    protected abstract void updateGame(final int dt);

    protected final void onAction(final int itemId) {
    }

    public final void showMessage(final String title, final String message, final int windowId, final int timeout) {
        // One "OK" button with id -1. The timeout goes both to the dialog and to its ticket, so an
        // unshown message drops out of the queue once the timeout runs down; 0 or less keeps it
        // queued.
        final SelectionScreen od = createDialog(title, message, new String[] {"OK"}, new int[] {
                -1}, -1, -1, -12, 0, 0, true, timeout);
        // -1 keeps the id the dialog was created with.
        if (windowId != -1)
            od.setId(windowId);
        final Ticket ticket = addDialog(od);
        ticket.counter = timeout;
    }

    /**
     * Show model popup with given title, message and alignment.
     * 
     * @param title Title of popup window.
     * @param message Text of window.
     * @param labels Strings are button labels.
     * @param buttonIds Identifiers of buttons.
     * @param top choice of dialog position.
     * @param left choice of dialog position.
     */
    public final void showDialog(final String title, final String message, final String[] labels, final int[] buttonIds,
            final int top, final int left) {
        // showDialog passes fadein true with flags 0; showDialogWithFlags passes the caller's
        // flags with fadein false.
        showDialogInternal(title, message, labels, buttonIds, top, left, 0, true);
    }

    /**
     * Show model popup with given title, message and alignment.
     * 
     * @param title Title of popup window.
     * @param message Text of window.
     * @param labels Strings are button labels.
     * @param buttonIds Identifiers of buttons.
     * @param top choice of dialog position.
     * @param left choice of dialog position.
     */
    public final void showDialogWithFlags(final String title, final String message, final String[] labels,
            final int[] buttonIds, final int top, final int left, final int flags) {
        showDialogInternal(title, message, labels, buttonIds, top, left, flags, false);
    }

    /**
     * Show model popup with given title, message and alignment.
     * 
     * @param title Title of popup window.
     * @param message Text of window.
     * @param labels Strings are button labels.
     * @param buttonIds Identifiers of buttons.
     * @param top choice of dialog position.
     * @param left choice of dialog position.
     * @param fadein Vertical centering flag.
     */
    private void showDialogInternal(final String title, final String message, final String[] labels, final int[] buttonIds,
            final int top, final int left, final int flags, final boolean fadein) {
        // A timeout of -1 is stored on the dialog; only showMessage sets a ticket counter.
        final SelectionScreen od = createDialog(title, message, labels, buttonIds, top, left, -1, 0, flags, fadein, -1);
        addDialog(od);
    }

    private Ticket addDialog(final SelectionScreen od) {
        final Ticket ticket = new Ticket(od);
        pendingQueue.addElement(ticket);
        return ticket;
    }

    private SelectionScreen createDialog(final String title, final String message, final String[] labels, final int[] buttonIds,
            final int top, final int left, final int foreColor, final int backColor, final int flags, final boolean fadein,
            final int timeout) {
        // A foreColor of -1 selects -10.
        final SelectionScreen od = WindowManager.showOptionDialogAsync(title, message, labels, buttonIds, actionListener, top,
                left, foreColor != -1 ? foreColor : -10, 0);
        // Bit 1 is always added to the dialog's alignment; bit 2 only when fadein is set.
        int align = od.getAlign() | 1;
        if (fadein)
            align |= 2;
        od.setAlign(align);
        od.setPosition(0, flags);
        od.timeoutLeft = timeout;
        return od;
    }

    /**
     * Paint custom game controls.
     * 
     * @param g
     */
    public abstract void paintGameContent(final Graphics g);

    /** SHOW/HIDE routine section */
    /**
     * Refreshes the chat and related screens when the window is entered.
     */
    protected final void refreshOnEnter(final boolean active) {
        // Chat history is reloaded only when the window becomes active; the steps below run either
        // way.
        if (active) {
            // Update history.
            Table table = TableManager.getTableByRoom(this);
            if (table != null) {
                final ChatSession chat = IMService.getOrCreateRoom(table);
                if (chat != null) {
                    setChatContent(chat);
                }
            }
        }

        final TablesWindow refreshScreen =
                (TablesWindow)WindowManager.getWindowById(8);
        if (refreshScreen != null) {
            // A running countdown is left alone; only an expired one (0 or less) is reset to 60000
            // ms.
            if (refreshScreen.unsubscribeTimer <= 0)
                refreshScreen.unsubscribeTimer = 60000;
        }

        // Notify the tournaments list screen, if open.
        final TournamentListScreen tournamentsList =
                (TournamentListScreen)WindowManager.getWindowById(114);
        // The list with id 114 takes precedence; the one with id 119 is notified only when 114 is
        // not open.
        if (tournamentsList != null) {
            tournamentsList.onGameWindowShow();
        } else {
            final TournamentListScreen myTournamentsList =
                    (TournamentListScreen)WindowManager.getWindowById(119);
            if (myTournamentsList != null) {
                myTournamentsList.onGameWindowShow();
            }

        }

        WindowManager.getWindowById(121);
        // Closes window 4095, the one action 8 opens.
        WindowManager.destroyWindow2(4095, false);
    }

    /**
     * Enable window input behavior.
     */
    protected final void enableInput() {
        inputEnabled = true;
    }

    /** Process inner general code **/
    /** Chat text font. */
    private void applyChatStyle(MixedFont font) {
        chatPanel.applyStyle(font);
    }

    /**
     * Change bottom panel.
     * 
     * @param bottomPanel Panel that will be presented in the button bar place.
     * @param resetData Cleanup data.
     */
    private void setBottomPanel(final Item2 bottomPanel, final boolean resetData) {
        // Clearing the cell and both arrays first means old key bindings stop reaching buttons
        // that are no longer shown.
        if (resetData) {
            buttonBar.addCell(null, 0, 0);
            buttons = null;
            buttonIds = null;
        }
        buttonBar.addCell(bottomPanel, 0, 0);
        // A row height of 0 collapses the bar when no panel is set.
        buttonBar.setRowHeight(bottomPanel != null ? 22 : 0, 0);
        super.relayout();
        if (Lock.getFocusedItem(this) == null && WindowManager.isTopWindowById(getId())) {
            Lock.setFocus(null);
        }
    }

    /**
     * Show set of active buttons.
     * 
     * @param labels Labels of buttons. You might use both string and Button.
     * @param jmButtonIds identifiers of the buttons.
     * @param keys key values for each button in labels array.
     */
    private void buildButtons(final Object[] labels, final int[] jmButtonIds, final int[] keys) {
        // Hide all buttons.
        if (labels == null || labels.length == 0) {
            setBottomPanel(null, true);
            return;
        }

        // Create layout manager.
        int i;
        // One column per button plus one before, between and after, i.e. 2n+1: with 2 labels there
        // are 5 columns and buttons go in columns 1 and 3.
        final int[] hborders = Form2.createSizes(1 + (labels.length << 1), new int[] {-200, -201});
        final Form2 form = new Form2(hborders, new int[] {-200});
        form.setScrollable(true);
        buttons = new Button[labels.length];

        // Construct button and layout. Assign inner layout manager to bottom panel.
        final MixedFont bottomFont = ResourceLoader.getFont(2);
        for (i = 0; i < labels.length; i++) {
            // Labels may mix Strings, ready Buttons and nulls; a null leaves a gap column as wide
            // as sprite 30, any other type throws.
            Button but = null;
            if (labels[i] instanceof String) {
                but = new Button((String)labels[i]);
                ((Label)but.content).color = 0xFFFFFF;
                GameWindowFactory.drawBackground(but);
                but.content.setFont(bottomFont);
            } else if (labels[i] instanceof Button)
                but = (Button)labels[i];
            else if (labels[i] != null)
                throw new IllegalArgumentException("Invalid type of button #" + i);
            if (but != null) {
                // Without ids each Button keeps its own; with ids the array must be at least as
                // long as labels.
                if (jmButtonIds != null)
                    but.setId(jmButtonIds[i]);
                but.setAlign(3);
                but.setListener(this);
                // Every button starts disabled; showButtons enables those with a nonzero key.
                but.disable();
                but.setSelectable(false);
                but.setEnabled(false);
            } else {
                form.setColumnWidth(ResourceLoader.getSprite(30).getWidth(), 1 + (i << 1));
            }
            form.addCell(but, 1 + (i << 1), 0);
            buttons[i] = but;
        }
        // keys pairs with buttons by index and must have the same length as labels.
        buttonIds = keys;
        setBottomPanel(form, false);
    }

    /**
     * Shows specified window with <code>id</code>. Don't clear queues
     * 
     * @param id Window identifier to be shown 
     */
    public static void switchToWindow(final int id, final boolean silent, final int limit, final boolean autofree) {
        final BaseScreen windowRecord = WindowManager.openWindow(id);
        WindowManager.showWindow(windowRecord, silent, limit, autofree);
    }

    public final boolean cancelPendingStart() {
        for (int i = 0; i < pendingQueue.size(); i++) {
            Ticket e = (Ticket)pendingQueue.elementAt(i);
            // Removes only the first queued ticket with ownerId 109 and reports whether one was
            // found.
            if (e.ownerId == 109) {
                return pendingQueue.removeElement(e);
            }
        }
        return false;
    }

    /**
     * Shows specified window or puts it to queue if flag directive is set.
     * 
     * @param sho Window to be shown
     * @param queued Use queue if true.
     */
    public final void showOrQueue(final BaseScreen sho, final boolean silent, final int limit, final boolean autofree,
            final boolean queued) {
        // Queued windows wait for tick, which enters state 3 first; a direct show skips state 3,
        // so ActionForwarder restores nothing for it.
        if (queued) {
            pendingQueue.addElement(new Ticket(sho, silent, limit, autofree));
        } else {
            WindowManager.registerWindow(sho, actionListener);
            WindowManager.showWindow(sho, silent, limit, autofree);
        }
    }

    private int findButtonIndex(final int key) {
        if (buttonIds != null)
            for (int i = 0; i < buttonIds.length; i++) {
                // First match wins; -1 when no keys are bound.
                if (key == buttonIds[i]) {
                    return i;
                }
            }
        return -1;
    }

    protected boolean handleKeyDown(int key) {
        return false;
    }

    /**
     * Replace key codes with button numbers.
     * 
     * @param key Code of presed key 
     */
    public final boolean onKeyPressed(final int key) {
        int index;
        // A bound key is consumed even when its slot holds no button.
        if ((index = findButtonIndex(key)) != -1) {
            if (buttons[index] != null)
                buttons[index].activate();
            return true;
        }
        // '0' and '#' are consumed here; '*' switches table and still goes on to the game hook and
        // Lock.
        if (key == 48) { // '0'
            openMenu();
            return true;
        } else if (key == 35) { // '#'
            openCommunication();
            return true;
        } else if (key == 42) { // '*'
            switchTable(true);
        }
        // The game hook runs only outside tournaments and its result is ignored; Lock always gets
        // the key.
        if (!tournamentActive)
            handleKeyDown(key);
        return Lock.handleKey(this, this, key);
    }

    public final boolean onKeyRelease(final int key) {
        return Lock.handleKeyUp(this, this, key);
    }

    private static void switchTable(final boolean up) {
        final Vector tables = TableManager.getTables();

        if (tables.isEmpty())
            return;

        // Switch to next/prev table.
        final int cindex = tables.indexOf(TableManager.getCurrentTable());
        // Wraps both ways, e.g. with 3 tables, index 2 up gives 0 and index 0 down gives 2. A
        // current table not in the list (-1) gives 0 going up.
        final int nindex =
                up ? (cindex + 1) % tables.size() : (tables.size() + (cindex - 1)) % tables.size();

        // With one table the indices match and nothing switches.
        if (cindex != nindex) {
            Table.logInfo("switch to table #" + nindex);
            TableManager.setCurrentGame(nindex);
            // Transition 16 going forward, 32 going back.
            WindowManager.showWindowById(TableManager.getCurrentTableWindowId(), true,
                    up ? 16 : 32, false);
        } else {
            Table.logInfo("Only one table - no switch: " + tables.size());
        }
    }

    /**
     * Process extra - non-keypad extra keys **
     */
    public boolean onExtraKey(final int key) {
        return false;
    }

    /**
     * Up event.
     */
    public final boolean onKeyReleased(final int key) {
        int index;
        // Releases of bound keys are consumed the same way as presses.
        if ((index = findButtonIndex(key)) != -1) {
            if (buttons[index] != null)
                buttons[index].release();
            return true;
        }

        if (!tournamentActive)
            onExtraKey(key);
        return Lock.handleKeyUp(this, this, key);
    }

    /**
     * Adds a system message to the table chat.
     */
    public final void setStatusText(final String text) {
        final ChatSession chat = chatPanel.getRoom();
        if (chat != null)
            chat.addSystemMessage(text);
    }

    /**
     * Paint callback - call on children levels, intercept paint to custom layer.
     * 
     * @param child Container for which paint operation performed.
     * @param g Graphics interface.
     */
    public final void paint(final Item2 child, final Graphics g) {
        // The chat background is filled only while its picker is closed.
        if (child.shouldPaint(g)) {
            if (child == chatPanel) {
                if (!chatPanel.isPickerOpen()) {
                    Text.fillRect(g, child.getBounds(), 0xEFE4CB, 0);
                }
                child.paint(g);
            } else if (child == scrollPanel) {
                // Paint the game content below the panel's children.
                Text.saveState(g);
                int x, y, sx, sy;
                sx = g.getTranslateX();
                sy = g.getTranslateY();
                final Rect bounds = scrollPanel.getBounds();
                x = bounds.getX();
                y = bounds.getY();
                // Game content is painted first, at the panel's origin, so the panel's children
                // draw over it. The finally blocks put the translation back even if painting
                // throws.
                try {
                    g.translate(x, y);
                    paintGameContent(g);
                } finally {
                    // Translating by the difference returns to the saved origin whatever
                    // paintGameContent left behind.
                    g.translate(sx - g.getTranslateX(), sy - g.getTranslateY());
                    Text.restoreState(g);
                    try {
                        child.paint(g);
                    } finally {
                        Text.saveState(g);
                        try {
                            g.translate(x, y);
                        } finally {
                            g.translate(sx - g.getTranslateX(), sy - g.getTranslateY());
                            Text.restoreState(g);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets contents record for chat text.
     * 
     * @param chat Chat session. If it exists.
     */
    public final void setChatContent(ChatSession chat) {
        chatPanel.setRoom(chat);
    }

    public final void repaintViewport() {
        if (isVisible())
            Lock.repaintRect(scrollPanel.getBounds(), scrollPanel.getOffsetX(null) - scrollPanel.getX(),
                    scrollPanel.getOffsetY(null) - scrollPanel.getY());
    }

    public final boolean onPointerDragged(PointerEvent event) {
        if (!tournamentActive) {
            int dx;
            dx = scrollPanel.getBounds().getX();
            new PointerEvent().set(event.translatedX - dx, event.translatedY, event.deltaX, event.deltaY,
                    6, System.currentTimeMillis());
        }

        // Vertical swipe switches tables.
        final int my = event.translatedY + event.deltaY;
        final int sl = my - (PointerEvent.lastMoveY - (event.downY - event.translatedY));
        // A vertical drag past a quarter of the swipe threshold switches tables, forward when sl
        // is positive; it takes precedence over a horizontal drag.
        if (Math.abs(sl) > Lock.swipeThreshold() / 4) {
            // Consume event.
            event.captureOrigin();
            switchTable(sl > 0);
            return true;
        } else {
            final int mx = event.translatedX + event.deltaX - event.getSceneX();
            // A horizontal drag past a third of the width: leftward opens communication, rightward
            // shows the table's player screen directly, not queued.
            if (Math.abs(mx) > getWidth() / 3) {
                // Consume event.
                event.captureOrigin();
                if (mx < 0) {
                    openCommunication();
                } else {
                    Table t = TableManager.getTableByRoom(this);
                    // Open the table menu.
                    showOrQueue(PlayerScreen.createForTable(t), true, 16, false, false);
                }
                return true;
            }
        }
        return super.onPointerDragged(event);
    }

    private static void openCommunication() {
        if (IMService.hasActiveChats())
            RosterWindow.showPresenceAlerts();
        else
            ScreenFactory.showCommunication();
    }

    public final void onPointerCancel(final Item2 sender) {
        if (sender == chatPanel)
            pointerHeld = false;
    }

    private boolean isOnChatArea(int sx, int sy) {
        // True only in the bottom 29 pixels of the chat panel, e.g. y of 271 or more when its
        // bottom is at 300.
        if (chatPanel.contains(sx - chatPanel.getBounds().getX(), sy - chatPanel.getBounds().getY()) && sy >= chatPanel.getBounds().getBottom() - 29)
            return true;
        else
            return false;
    }

    public final void onPointerDrag(final Item2 sender, final PointerEvent event) {
    }

    public boolean onGamePointerPress(final PointerEvent event) {
        return false;
    }

    public final boolean onPointerPressed(final PointerEvent event) {
        if (!tournamentActive) {
            // Only x is shifted into game coordinates; y is passed as is. The hook's result is
            // ignored and the base class always sees the event.
            int dx = scrollPanel.getBounds().getX();
            // Pass the event to the game in game coordinates.
            PointerEvent local = new PointerEvent();
            local.set(event.translatedX - dx, event.translatedY, event.deltaX, event.deltaY, 3,
                    System.currentTimeMillis());
            onGamePointerPress(local);
        }
        return super.onPointerPressed(event);
    }

    public boolean onGamePointerRelease(final PointerEvent event) {
        return false;
    }

    public final boolean onPointerReleased(final PointerEvent event) {
        if (!tournamentActive) {
            int dx = scrollPanel.getBounds().getX();
            // Pass the event to the game in game coordinates.
            PointerEvent local = new PointerEvent();
            local.set(event.translatedX - dx, event.translatedY, event.deltaX, event.deltaY, 4,
                    System.currentTimeMillis());
            onGamePointerRelease(local);
        }
        return super.onPointerReleased(event);
    }

    public final void onPointerDown(final Item2 sender, final PointerEvent event, final boolean inside) {
        if (sender == chatPanel) {
            // Press and release must both land in the chat strip for the menu to open; a cancel
            // clears the hold.
            if (isOnChatArea(event.translatedX, event.translatedY))
                pointerHeld = true;
        }
    }

    public final void onPointerUp(final Item2 sender, final PointerEvent event) {
        if (sender == chatPanel) {
            if (pointerHeld && isOnChatArea(event.translatedX, event.translatedY))
                openMenu();
            pointerHeld = false;
        }
    }

    /** Emulates menu opening. */
    private static void openMenu() {
        switchToWindow(220, true, 16, false);
    }

    /**
     * Repaints a region given in game content coordinates.
     */
    public final void paintRegion(final int x, final int y, final int width, final int height) {
        if (!isVisible())
            return;

        // Game coordinates become screen ones by the panel's offset.
        Lock.repaintRegion(x + scrollPanel.getOffsetX(null), y + scrollPanel.getOffsetY(null), width, height);
    }

    public final boolean isTournamentActive() {
        return tournamentActive;
    }

    /**
     * Updates tournament timer.
     */
    private void updateInfoLabel() {
        if (infoLabel != null) {
            // titleKey is a template with one argument, the formatted time left.
            final String text = Strings.formatArgs(titleKey, new String[] {Strings.formatTimer(tournamentTimeLeft, new StringBuffer())});

            infoLabel.setText(text);
        }
    }

    /**
     * Starts current tournament timer. Shows proper panel with tournament 
     * information.
     * @param startTime Remaining time in milliseconds.
     * @param title Tournament name.
     * @param messageKey Message key for template with argument.
     * @param container Optional item added to the info panel.
     */
    public final void startTournamentTimer(final long startTime, final String title, final String messageKey,
            final Item2 container) {
        this.titleKey = messageKey;

        // Activate timer flag.
        tournamentActive = true;

        // Resetting the bank makes the first decrement count from now.
        this.tournamentTimeLeft = startTime;
        this.elapsedTime = 0;

        // Show info panel
        final MixedFont centralFont = ResourceLoader.getFont(2);

        // Create skeleton
        infoContainer = new LayoutContainer();
        infoContainer.setOpaque(true);
        infoContainer.setFillWidth(true);
        infoContainer.reset();
        infoContainer.setBackground(new SkinPainter(ResourceLoader.getSprite(10)));

        Container2 infoPanel = new Container2();
        infoPanel.setBackground(new SkinPainter(ResourceLoader.getSprite(5)));
        infoPanel.setAlign(3);
        infoPanel.setSpacing(5);

        if (!Objects.isEmpty(title)) {
            MultilineText tlabel = new MultilineText(title, MixedFont.getMediumBold(), false);
            tlabel.setAlign(3);
            tlabel.color = 0xC0FFFF;
            // The title gets two lines of the central font's height.
            tlabel.setHeight(centralFont.getHeight() << 1);
            infoPanel.addChild(tlabel);
        }

        infoLabel = new MultilineText("", MixedFont.getMedium(), false);
        infoLabel.setAlign(3);
        infoLabel.setFont(centralFont);
        // Filled at once so the label is not empty until the first second passes.
        updateInfoLabel();
        infoPanel.addChild(infoLabel);

        infoContainer.addChild(infoPanel);
        // Index 0 puts the info panel before the other children of the game panel.
        scrollPanel.insertChild(infoContainer, 0);

        // Show table info.
        if (container != null) {
            infoPanel.addChild(container);
            super.relayout();
        }
    }

    /**
     * Make tournament controls invisible.
     */
    public final void stopTournamentTimer() {
        // The flag is cleared even when no panel was shown; dropping infoLabel turns
        // updateInfoLabel into a no-op.
        tournamentActive = false;

        if (infoContainer != null) {
            scrollPanel.removeChild(infoContainer);
            infoContainer = null;
            infoLabel = null;
        }
    }

    /**
     * Fills header info and manager timer.
     */
    public final void checkTournament(final Table t) {
        TournamentData td;
        td = t.getTournamentData();
        if (td != null) {
            final DocumentMessage dm = td.info;
            // Version 1 also shows the break header.
            if (dm.version == 1) {
                TournamentHelper.showBreakHeader(t);
            }
            if (dm.endTime != null) {
                // The timer starts only when the cache holds a base time for createdAt and the
                // result is positive: base 1000, endTime 5000 and now 4000 leave 2000 ms.
                final Long d = (Long)TournamentService2.cache.get(new Long(dm.createdAt));
                if (d != null) {
                    final long tm = d.longValue() + dm.endTime.longValue() - System.currentTimeMillis();
                    if (tm > 0) {
                        startTournamentTimer(tm, dm.name, "_tournamentwillstart", null);
                    }
                }
            }
        }
    }

    /** Paints a sprite over an item's bounds as its background (a stretchable skin, or the frame tiled). */
    private static final class SkinPainter extends Painter {
        private final Style skin;

        SkinPainter(final Style skin) {
            this.skin = skin;
        }

        public final void paint(final Graphics g, final Rect rect) {
            Text.draw(g, rect, skin);
        }
    }
}
