/*
 * Shows the game tables of the selected game type, either in one pane or as one tab per option
 * when the window factory returns more than one option. onShowing rebuilds the layout whenever the
 * selected type differs from the last one shown. While no table vector exists, it sends a table
 * list request and shows a loading status. The static setTables later finds this window by id 8,
 * appends the received records to the shared tables vector and builds the panes from it. Close,
 * lock and update events go to every tab pane or to the single pane. reset nulls the vector, which
 * makes the next onShowing request the list again.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public final class TablesWindow extends BaseScreen {
    /**
     * Layout row 2; holds a text key such as "_loading" or "_gamenotavailable", and setTables
     * clears it by passing an empty key.
     */
    private  MultilineText statusLabel;
    private  Form2 layout;
    /**
     * Null means no list has been requested since construction or the last reset; onShowing puts
     * in an empty vector before sending the request, and setTables appends to it.
     */
    public  Vector tables = null;
    private  ListContainer tabList;
    private  TableListPanel singlePane;
    /**
     * Entry i belongs to optionData item i and to tab i of tabList, which lets the selected tab
     * index be used directly as an index here.
     */
    private  Vector tabPanes;
    /**
     * Maps a tab label text to the ListView now shown in that tab, so rebuildTabs can swap the
     * grid in place instead of adding a second tab with the same label.
     */
    private  Hashtable paneByName;
    public  Listener commands;
    private  Item2 userBar = null;
    /**
     * Ids 10 and 11. Checked means the tables are shown, while the stored settings "hidetables10"
     * and "hidetables11" hold the inverse.
     */
    CheckBox showFullBox,  showEmptyBox;
    private  OptionData optionData;
    /**
     * Entry i is the content of buttons[i]; index i matches AppConstants.gameKindNames[i] and
     * number key i+1.
     */
    private  CheckBox[] gameTypeBoxes;
    private  Button[] buttons;
    /**
     * Exists only on devices with pointer events; each onShowing puts it into the shared layer.
     */
    private  Item2 buttonInFrame;
    /**
     * Countdown in tick units. Values above zero are reduced in tick, and reset runs when the
     * value reaches zero or below; -1 means no pending unsubscribe.
     */
    public  int unsubscribeTimer = -1;

    /**
     * Starts empty, so the first onShowing builds the layout for any non-empty selected type.
     */
    private  String lastGameType = "";
    private  boolean finished;

    public TablesWindow(int width, int height) {
        super(width, height, null);
        font = ResourceLoader.getFont(0);
        MixedFont titleFont = ResourceLoader.getFont(2);

        // === Main outer layout: single vertical container ===
        layout = new Form2(
                new int[]{
                    -200
                },
                new int[]{
                    -201, // (user bar)
                    -200, // (list grid)
                    -201, // (status label)
                    -201 // (game type buttons)
                }
        );
        // The four rows are filled later, mostly in onShowing: user bar, table list, status label
        // and game type buttons, in that order.
        layout.setExpand(true);
        layout.setSpacing(0, 0, 0);

        // Checkboxes
        showFullBox = createCheckBox(10);
        showEmptyBox = createCheckBox(11);

        if (!"command".equals(TableManager.selectedGameType)) {
            // The stored flag means hide while checked means show, so the value read is negated
            // before it is put on the box.
            boolean hideFullTables = !SettingsStore.getBoolean(AppConstants.gameFilterKey, "1.0.0", "hidetables10", true, true);
            if ("jm".equals(TableManager.selectedGameType)) {
                hideFullTables = true; // always show full tables in JM
            }
            showFullBox.setChecked(hideFullTables);

            boolean hideEmptyTables = !SettingsStore.getBoolean(AppConstants.gameFilterKey, "1.0.0", "hidetables11", true, true);
            showEmptyBox.setChecked(hideEmptyTables);

        } else {
            // For the "command" type both boxes stay checked, so no table is filtered out; the
            // checkbox handler and the menu entries also ignore that type.
            showFullBox.setChecked(true);
            showEmptyBox.setChecked(true);
        }

        // Game type buttons
        if (AppConstants.gameKindNames.length > 1) {
            buttons = new Button[AppConstants.gameKindNames.length];
            gameTypeBoxes = new CheckBox[AppConstants.gameKindNames.length];
            for (int i = 0; i < AppConstants.gameKindNames.length; ++i) {
                // The label is a highlighted number and the kind key; index 0 gets "1.", which
                // matches KEY_NUM1 in onKeyPressed.
                String buttonLabel = Text.highlight(new StringBuffer().append(i + 1).append(".").toString()) + AppConstants.gameKindKeys[i];
                CheckBox gameTypeBox = new CheckBox(buttonLabel);
                gameTypeBox.setSkin(ResourceLoader.getSprite(7));
                // The box and its button carry the same id i, so an action from either reaches
                // onAction with the kind index.
                gameTypeBox.setId(i);
                gameTypeBox.setFocusable(false);
                gameTypeBox.selectable = true;
                gameTypeBox.setInteractive(false);
                gameTypeBox.setSelectable(false);
                gameTypeBox.setMultiline(false);
                gameTypeBox.setAlign(3);
                gameTypeBox.setListener(this);
                gameTypeBox.setStyle(font);
                Button button = new Button();
                button.setPadding(0, button.getPaddingTop(), 0, button.getPaddingBottom());
                button.setContent(gameTypeBox, -1, -2, false);
                button.initOnce();
                button.setId(i);
                button.setFocusable(false);
                button.setListener(this);
                buttons[i] = button;
                gameTypeBoxes[i] = (CheckBox) buttons[i].content;
            }
            updateGameTypeBoxes();
        } else {
            buttons = new Button[0];
            gameTypeBoxes = new CheckBox[0];

        }

        // Status label
        statusLabel = new MultilineText("");
        statusLabel.setFont(titleFont);
        statusLabel.color = 16777215;
        statusLabel.setMultiline(true);
        layout.addCell(statusLabel, 0, 2);


        // The same icon id is loaded into the cache and passed to showWithLabel.
        int menuIconId = TableManager.selectedGameType.equals("command") ? -11 : -27;
        LayoutContainer buttonsRow = ScreenFactory.loadCachedIcon(menuIconId);
        if (Lock.hasPointerEvents()) {
            // The create button's height is 14/15 of sprite 8's height; for example, a 30-pixel
            // sprite gives 28. Its id 100 routes a press to onCreateTable in onAction.
            Button createButton = ScreenFactory.createTextItem("_createtable", ResourceLoader.getSprite(8).getHeight() * 14 / 15);
            buttonInFrame = createButton;
            createButton.setFont(font);
            // The width of "www" is used as the left and right padding of the button.
            int space = font.getStringWidth("www");
            buttonInFrame.setPadding(space, 0, space, 0);
            buttonInFrame.setAlign(33);
            buttonInFrame.setId(100);
            buttonInFrame.setListener(this);
        }

        showWithLabel(layout,
                "",
                8,
                menuIconId,
                true);

        finished = true;
    }

    /**
     * Checks exactly the box whose kind name equals the selected game type and unchecks the rest;
     * no box is checked if no name matches.
     */
    private void updateGameTypeBoxes() {
        for (int i = 0; i < gameTypeBoxes.length; ++i) {
            if (AppConstants.gameKindNames[i].equals(TableManager.selectedGameType)) {
                gameTypeBoxes[i].setChecked(true);
            } else {
                gameTypeBoxes[i].setChecked(false);
            }
        }
    }

    private CheckBox createCheckBox(int id) {
        CheckBox checkBox = new CheckBox();
        checkBox.setId(id);
        checkBox.setAlign(3);
        checkBox.setListener(this);
        return checkBox;
    }

    /**
     * Handles a table list response for the window registered under id 8; a missing window drops
     * the records.
     */
    public static void setTables(Record[] data) {
        TablesWindow window = (TablesWindow) WindowManager.getWindowById(8);
        if (window == null) {
            // the window may no longer exist when the response arrives
            return;
        }
        // reset may have nulled the vector between request and response, so it is recreated before
        // the records are appended.
        if (window.tables == null) {
            window.tables = new Vector();
        }
        for (int i = 0; i < data.length; ++i) {
            window.tables.addElement(data[i]);
        }
        window.showMessageKey(""); // data displayed - hide "table list is loading"
        if (window.optionData != null && window.optionData.items.size() > 1) {
            // A forced rebuild recreates every tab pane over the updated vector; the stored tab
            // index then picks the pane to activate, so a stored 2 activates the third pane.
            window.rebuildTabs(true);
            int tabIndex = SettingsStore.getInt(AppConstants.gameParamsKey, "1.0.0", "tabselectedindex", 0);
            TableListPanel pane = (TableListPanel) window.tabPanes.elementAt(tabIndex);
            Table.logInfo(formatLogMessage("==> Handle table list response:  Setting as initialized tab #" + tabIndex));
            pane.setActive(true);
            pane.visible = true;
        } else {
            window.createSinglePane();
        }
    }

    private void createSinglePane() {
        // Replaces singlePane with a panel over the whole tables vector; the negated checkbox
        // states are the hide flags, so an unchecked show-full box passes true.
        singlePane = new TableListPanel(this.tables, !showFullBox.isChecked(), !showEmptyBox.isChecked(), null, null, this, true);
        singlePane.visible = true;
        ListView scrollable = singlePane.grid;
        // A null grid leaves row 1 as it was and moves no focus.
        if (scrollable != null) {
            layout.addCell(scrollable, 0, 1);
            Lock.setFocus(scrollable);
        }
    }

    private void rebuildTabs(boolean itemsRequiredListRebuild) {
        for (int i = 0; i < optionData.items.size(); ++i) {
            // True when tabPanes already holds a pane per option; panes are then replaced by index
            // instead of appended.
            boolean isRebuild = (tabPanes.size() == optionData.items.size());
            TableListPanel pane;
            if (isRebuild) {
                pane = (TableListPanel) tabPanes.elementAt(i);
            } else {
                pane = null;
            }
            boolean ready = false;
            if (pane != null) {
                ready = pane.active;
            }

            // an initialized tab is kept unless a rebuild is forced
            if (ready && !itemsRequiredListRebuild) {
                continue;
            }
            OptionData variant = optionData;
            String gameItemName = variant.labels[i];
            Object gameItemId = variant.items.elementAt(i);
            pane = new TableListPanel(this.tables, !showFullBox.isChecked(), !showEmptyBox.isChecked(), gameItemName, gameItemId, this, ready);
            ListView scrollable = pane.grid;
            String labelText = (String) variant.extraItems.elementAt(i);
            // A registered label means the tab exists and its grid is swapped in at the same
            // position; a registered grid that is missing from tabList raises a RuntimeException.
            Item2 existingLabel = (Item2) paneByName.get(labelText);
            if (existingLabel != null) {
                int elementIndex = tabList.indexOf(existingLabel);
                if (elementIndex == -1) {
                    throw new RuntimeException("Can't find registered pane!");
                }
                tabList.replaceAt(elementIndex, scrollable);
            } else {
                TabLabel label = new TabLabel(labelText);
                label.setFont(font);
                tabList.addTab(scrollable, label);
            }
            // The map must point at the grid now in tabList, or the next replace would not find
            // it.
            paneByName.put(labelText, scrollable);
            refresh();
            if (isRebuild) {
                tabPanes.setElementAt(pane, i);
            } else {
                tabPanes.addElement(pane);
            }
        }
        // tabPanes must already hold the selected index, because that pane is made visible and its
        // hint refreshed.
        int tabIndex = tabList.selectedIndex;
        // showing the selected tab
        TableListPanel pane =
                (TableListPanel) tabPanes.elementAt(tabIndex);
        pane.visible = true;
        pane.refreshHint();
    }

    /**
     * Linear search comparing with equals, so a different Long object with the same value still
     * matches; a null vector logs a warning and returns null, as does no match.
     */
    public static Record findTable(Vector tables, Long timestamp) {
        if (tables == null) {
            Table.logInfo(formatLogMessage("Warning: attemp to get table before tables list creation!"));
            return null;
        }
        for (int i = 0; i < tables.size(); ++i) {
            Record table = (Record) tables.elementAt(i);
            if (table.timestamp.equals(timestamp)) {
                return table;
            }
        }
        return null;
    }

    /**
     * Same search as findTable but on this window's vector, answering true at the first match.
     */
    public final boolean containsTable(Long timestamp) {
        for (int i = 0; i < tables.size(); ++i) {
            Record table = (Record) tables.elementAt(i);
            if (table.timestamp.equals(timestamp)) {
                return true;
            }
        }

        return false;
    }
    
    public final void onTableClosed(Long timestamp) {
        Table.logInfo(formatLogMessage("==========> onTableClosed(" + timestamp + ")"));
        Record table = findTable(tables, timestamp);
        if (table == null) {
            // actually non-fatal error, just ignore it (table with such id doesn't exist)
            Table.logError(formatLogMessage("onTableClosed(): unknown table " + timestamp));
            return;
        }
        // Each tab pane gets the removal, then the record leaves the shared vector; the loop stops
        // when i reaches tabPanes.size().
        if (optionData != null && optionData.items.size() > 1) {
            // removing from all tabs
            int i = 0;
            do {
                if (i >= tabPanes.size()) {
                    break;
                }
                TableListPanel pane = (TableListPanel) tabPanes.elementAt(i);
                pane.removeTable(table);
                ++i;
            } while (true);
        } else {
            singlePane.removeTable(table);
        }
        tables.removeElement(table); // removing from the source vector
    }

    public final void setTableLocked(Long timeStamp, Boolean running) {
        Record table = findTable(tables, timeStamp);
        if (table == null) {
            // actually non-fatal error, just ignore it (table with such id doesn't exist)
            String message = "updateTableListRunningStatus(): unknown table with hashcode "
                    + timeStamp;
            Table.logInfo(formatLogMessage(message));
        } else {
            // Panes are redrawn only when the new running value differs from the stored one.
            if (!Objects.equal(table.enabled, running)) {
                // a real update - update the table
                table.enabled = running;
                if (optionData != null && optionData.items.size() > 1) {
                    for (int i = 0; i < tabPanes.size(); ++i) {
                        TableListPanel pane = (TableListPanel) tabPanes.elementAt(i);
                        pane.updateTable(table);
                    }
                } else {
                    singlePane.updateTable(table);
                }
            }
        }
    }
    
    /**
     * Gives the record to every tab pane, or to the single pane, without adding it to the tables
     * vector.
     */
    public final void updateTable(Record table) {
        if (optionData != null && optionData.items.size() > 1) {
            for (int i = 0; i < tabPanes.size(); ++i) {
                TableListPanel pane = (TableListPanel) tabPanes.elementAt(i);
                pane.updateTable(table);
            }
        } else {
            singlePane.updateTable(table);
        }
    }

    protected final void onAction(int t) {
    }

    public final void onAction(int msgType, Item2 t, Item2 i) {
        // The base handling runs first, then the message type is dispatched here.
        super.onAction(msgType, t, i);
        switch (msgType) {
            case 1:
                switch (i.getId()) {
                    case 100:
                        onCreateTable();
                        return;

                    default:
                        // Any id other than 100 is read as a game kind index from the kind buttons
                        // or boxes.
                        int kindId = i.getId();
                        if (kindId < 0 || kindId >= buttons.length) {
                            return; // checked an unknown kind of game
                        }
                        if (AppConstants.gameKindNames[kindId].equals(TableManager.selectedGameType)) {
                            return; // checked already selected game kind
                        }
                        // make sure only the corresponding checkbox is checked
                        for (int x = 0; x < gameTypeBoxes.length; ++x) {
                            gameTypeBoxes[x].setChecked(kindId == x);
                        }
                        // save tables filters state before switching to the new game type
                        if ("chips".equals(TableManager.selectedGameType)) {
                            boolean hideEmptyTables = !showFullBox.isChecked();
                            SettingsStore.setBoolean(AppConstants.gameFilterKey, "1.0.0", "hidetables" + showFullBox.getId(), hideEmptyTables, true);
                        }

                        TableManager.setGameType(AppConstants.gameKindNames[kindId]);

                        // now check if the checkbox has to be checked by default
                        boolean hideFullTables = !SettingsStore.getBoolean(AppConstants.gameFilterKey, "1.0.0", "hidetables10", true, true);
                        if ("jm".equals(TableManager.selectedGameType)) {
                            hideFullTables = true; // always show full tables in JM
                        }
                        showFullBox.setChecked(hideFullTables);

                        reset();
                        TableListPanel pane;
                        int tabIndex = 0;
                        // The panes and tabs are still those of the previous type; the next
                        // onShowing rebuilds them because lastGameType no longer matches.
                        pane = currentPane();
                        if (pane != null) {
                            tabIndex = pane.gameKindId();
                        }
                        userBar = GameWindowFactory.createUserBar2(
                                new String[]{
                                    TableManager.selectedGameType
                                }, tabIndex);
                        layout.addCell(userBar, 0, 0);

                        Integer rqType = new Integer(6);
                        Param[] rqOptions = TableManager.getTableListFilters();
                        Boolean resetUI = new Boolean(true);
                        Integer wType = new Integer(TableManager.tlfVersion);
                        // The request is sent without changing the status label, unlike the same
                        // request in onShowing.
                        GameServiceManager.sendTablesListRequest(rqType, rqOptions, resetUI);
                        return;

                }

            case 7: {
                boolean commandShown = false;
                // The "command" type gets no menu; a press and release of key code 8 is passed to
                // Lock instead.
                if (!TableManager.selectedGameType.equals("command")) {
                    refreshWindow();
                    // Menu 123 is built from the listener that refreshWindow creates, so it wraps
                    // this window's checkboxes.
                    Menu menu = new Menu(123, commands, null);
                    WindowManager.registerWindow(menu, this);
                    WindowManager.showWindowById(123, false,
                            16, true);
                    commandShown = true;
                }
                if (!commandShown) {
                    Lock.handleKeyPressed(8);
                    Lock.handleKeyReleased(8);
                    return;
                }
                break;
            }

            case 8:
                WindowManager.destroyWindow2(getId(), true);
                return;

            case 9:
                // Only checkbox events outside the "command" type are handled here; ids 10 and 11
                // store the inverted state and rebuild the panes with the new filter.
                if (i instanceof CheckBox && !"command".equals(TableManager.selectedGameType)) {
                    switch (i.getId()) {
                        case 10:
                        case 11:
                            // we need invert value, since checkbox true - show all tables,
                            // but the name and grammar says - hide tables
                            boolean hideTables = !((CheckBox) i).isChecked();
                            // In "jm" the show-full setting is not stored, because the constructor
                            // and the kind switch force that box on for jm.
                            if (i.getId() != 10 || !"jm".equals(TableManager.selectedGameType)) {
                                SettingsStore.setBoolean(AppConstants.gameFilterKey, "1.0.0", "hidetables" + i.getId(), hideTables, true);
                            }
                            // Tabbed mode rebuilds every tab with force; otherwise a new single
                            // pane replaces the old one in row 1.
                            if (optionData != null && optionData.items.size() > 1) {
                                rebuildTabs(true);
                                return;
                            }
                            createSinglePane();
                            break;
                        default:
                    }
                    return;
                }
                break;

            case 12:
                // Only the selected pane is marked visible, the user bar is rebuilt for that
                // pane's kind, and the index is stored as "tabselectedindex" for the next showing.
                if (tabPanes.size() != 0) {
                    int tab = tabList.selectedIndex;
                    for (int i1 = 0; i1 < tabPanes.size(); ++i1) {
                        TableListPanel pane = (TableListPanel) tabPanes.elementAt(i1);
                        pane.visible = (i1 == tab);
                    }
                    Table.logInfo(formatLogMessage("ACTION_TAB_CHANGED: tabIndex = " + tab));
                    // update userbar
                    TableListPanel pane = (TableListPanel) tabPanes.elementAt(tab);
                    Table.logInfo(formatLogMessage("==================> Saving tab index: " + tab));
                    userBar = GameWindowFactory.createUserBar2(
                            new String[]{
                                TableManager.selectedGameType
                            }, pane.gameKindId());
                    layout.addCell(userBar, 0, 0);
                    SettingsStore.setInt(AppConstants.gameParamsKey, "1.0.0", "tabselectedindex", tab);
                    // A tab that has never been activated asks for the list again and shows a
                    // loading or unavailable status; an active one only refreshes its hint.
                    if (!pane.active) {
                        boolean status;
                        Integer rqType = new Integer(6);
                        Param[] rqOptions = TableManager.getTableListFilters();
                        Boolean resetUI = new Boolean(true);
                        Integer wType = new Integer(TableManager.tlfVersion);
                        status = GameServiceManager.sendTablesListRequest(rqType, rqOptions, resetUI);
                        if (status) {
                            showMessageKey("_loading");
                        } else {
                            showMessageKey("_gamenotavailable");
                        }
                        return;
                    }
                    pane.refreshHint();
                }
                break;
            default:
        }
    }

    /**
     * Unsubscribes from table events, marks every pane inactive and nulls tables, so the next
     * onShowing sends a fresh request. It is called on a kind switch, on destroy and when the
     * unsubscribe timer runs out.
     */
    public final void reset() {
        GameShell.getLogger().debug("reset tabs: ");
        if (optionData != null) {
            GameShell.getLogger().debug("size = " + optionData.items.size());
        }
        GameServiceManager.unsubscribeTableEvents();
        if (optionData != null && optionData.items.size() > 1) {
            for (int i = 0; i < tabPanes.size(); ++i) {
                TableListPanel pane =
                        (TableListPanel) tabPanes.elementAt(i);
                pane.setActive(false);
            }
        } else if (singlePane != null) {
            GameShell.getLogger().debug("reset single tab");
            singlePane.setActive(false);
        }
        tables = null;
    }

    protected final void onDestroy() {
        // Any Throwable from reset is logged here and does not escape onDestroy.
        try {
            // Unsubscribing from game events
            reset();
        } catch (Throwable t) {
            Table.logError(formatLogMessage("GamesListScreen.onDestroy(): " + t.toString()));
            t.printStackTrace();
        }
    }

    public final boolean onKeyPressed(int key) {
        // Keys 1 to n press the kind buttons because KEY_NUM1 maps to index 0; with three kinds,
        // key 4 gives num 3 and goes to the base class.
        int num = key - Canvas.KEY_NUM1;
        if (num >= 0 && num < buttons.length) {
            buttons[num].activate();
            return true;
        }
        return super.onKeyPressed(key);
    }

    public final boolean onKeyReleased(int key) {
        // Releases the button pressed by the same number key in onKeyPressed.
        int num = key - Canvas.KEY_NUM1;
        if (num >= 0 && num < buttons.length) {
            buttons[num].release();
            return true;
        }
        return super.onKeyReleased(key);
    }

    public final void showMessageKey(String s) {
        if (statusLabel != null) {
            // Updated under Lock's mutex, so the change is serialized with every other holder of
            // that mutex; before statusLabel exists, the call does nothing.
            synchronized (Lock.getMutex()) {
                statusLabel.setText(s);
            }
        }
    }

    public static String formatLogMessage(String logMessage) {
        return new StringBuffer().append("[GLS] ").append(logMessage).toString();
    }

    public final void onShowing(boolean parentNotification) {
        // The layout is rebuilt only when the selected type changed since the last showing; the
        // list request below runs whenever tables is null.
        super.onShowing(parentNotification);
        if (buttonInFrame != null) {
            Lock.getLayer(layerId).setContent(buttonInFrame); // the shared layer shows the shown list's own button
        }
        TablesWindow lscreen = this;

        if (!lastGameType.equals(TableManager.selectedGameType)) {
            lscreen.lastGameType = TableManager.selectedGameType;

            lscreen.reset();

            Table.logInfo(formatLogMessage("initializing layout for new game type"));

            // The map is recreated with the layout because the old labels refer to grids of the
            // previous type.
            paneByName = new Hashtable();
            optionData = ((GameWindowFactory) WindowManager.getWindowFactory()).createNewGameScreen();
            // Tabs are used only when the factory returns more than one option; otherwise the
            // single pane fills row 1.
            if (optionData != null && optionData.items.size() > 1) {
                tabPanes = new Vector();
                tabList = new ListContainer(true);
                tabList.setExpand(true);
                tabList.setListener(this);
                addItemListener(tabList);

                layout.addCell(tabList, 0, 1);
            }

            if (optionData != null && optionData.items.size() > 1) {
                // On the fresh vectors, rebuildTabs adds every tab; the stored index then picks
                // the pane to activate.
                rebuildTabs(false);
                int tabIndex = SettingsStore.getInt(AppConstants.gameParamsKey, "1.0.0", "tabselectedindex", 0);
                TableListPanel pane = (TableListPanel) tabPanes.elementAt(tabIndex);
                Table.logInfo(formatLogMessage("======> GameListScreen constructor: Setting as initialized tab #" + tabIndex));
                pane.setActive(true);
                pane.visible = true;
            } else {
                createSinglePane();
            }
            int tabIndex = 0;
            TableListPanel pane = currentPane();
            if (pane != null) {
                tabIndex = pane.gameKindId();
            }
            userBar = GameWindowFactory.createUserBar2(
                    new String[]{
                        TableManager.selectedGameType
                    }, tabIndex);
            layout.addCell(userBar, 0, 0);

            if (!TableManager.selectedGameType.equals("command")) {
                // Kind buttons sit in a horizontal list padded by 5% of the screen width; a
                // 240-pixel screen gives 12 pixels.
                int buttonWidth = (Lock.getScreenWidth() * 5) / 100;
                ScrollList scrollable = new ScrollList(buttonWidth);
                scrollable.setVertical(false);
                scrollable.setPadding(buttonWidth, 0, buttonWidth, 5);
                scrollable.setCentered(true);
                LayoutContainer buttonHolder = scrollable;
                for (int i = 0; i < lscreen.buttons.length; ++i) {
                    buttonHolder.addChild(lscreen.buttons[i]);
                }
                layout.addCell(scrollable, 0, 3);
            } else {
                // The "command" type empties row 3, so no kind buttons are shown.
                layout.addCell(null, 0, 3);
            }
            lscreen.updateGameTypeBoxes();
            // An error while selecting the stored tab is logged, and the list request below still
            // runs.
            try {
                Table.logInfo(formatLogMessage("====================> TableListScreen.onShow() "));
                if (optionData != null && optionData.items.size() > 1) {
                    int tabIndex1 = SettingsStore.getInt(AppConstants.gameParamsKey, "1.0.0", "tabselectedindex", 0);
                    Table.logInfo(formatLogMessage("======> GameListScreen onShow: showing tab #" + tabIndex1));
                    lscreen.tabList.setSelectedIndex(tabIndex1);
                }
            } catch (Throwable t) {
                Table.logError(formatLogMessage("GamesListScreen.onShow(): " + t.toString()));
                t.printStackTrace();
            }
        }
        // The empty vector goes in before the request so setTables has something to append to; a
        // failed send shows the unavailable key instead of loading.
        if (lscreen.tables == null) {
            lscreen.tables = new Vector();
            Integer rqType = new Integer(6);
            Param[] rqOptions = TableManager.getTableListFilters();
            Boolean resetUI = new Boolean(true);
            Integer wType = new Integer(TableManager.tlfVersion);
            boolean status = GameServiceManager.sendTablesListRequest(rqType, rqOptions, resetUI);
            if (status) {
                lscreen.showMessageKey("_loading");
            } else {
                lscreen.showMessageKey("_gamenotavailable");
            }
        }

    }

    protected final void onVisibilityChanged() {
        Table.logInfo(formatLogMessage("onVisibilityChanged() isVisibleNow=" + isVisible()));
        // Only becoming visible changes the timer; losing visibility does not start it here.
        if (isVisible()) {
            // drop unsubscribing attempt, if any
            Table.logInfo(formatLogMessage("dropping unsubscribing attempt"));
            unsubscribeTimer = -1;
        }
    }

    /**
     * Overridden to handle delayed actions.
     */
    protected final void tick(int t) {
        super.tick(t);

        // Timer 500 with ticks of 200 reaches -100 on the third tick and resets once; after that
        // the greater-than-zero check stops further calls.
        if (unsubscribeTimer > 0) {
            unsubscribeTimer -= t;
            if (unsubscribeTimer <= 0) {
                // Time to unsubscribe from game events
                reset();
            }
        }
    }

    /**
     * Returns the selected tab's pane in tabbed mode, otherwise singlePane, which is null until a
     * single pane is built.
     */
    private TableListPanel currentPane() {
        if (optionData != null && optionData.items.size() > 1) {
            int tab = tabList.selectedIndex;
            return (TableListPanel) tabPanes.elementAt(tab);
        }

        return singlePane;
    }

    /**
     * Sends a type 6 request with a "gamemoney" parameter holding the game type, plus the selected
     * option as a second parameter, then stores the tab index with setCurrentGame.
     */
    final void onCreateTable() {
        // calculating tabIndex
        int tabIndex;
        if (optionData != null && optionData.items.size() > 1) {
            tabIndex = tabList.selectedIndex;
        } else {
            tabIndex = 0; // non-tabbed mode
        }

        Param[] options;
        // Two slots are used whenever optionData exists, even with one option; with no tabList,
        // tab 0 is then used.
        if (optionData != null) {
            options =
                    new Param[2];
        } else {
            options = new Param[1];
        }
        Value value = new Value();
        value.text = TableManager.selectedGameType;
        options[0] = new Param("gamemoney", value,
                3);
        if (optionData != null) {
            int tab;
            if (tabList != null) {
                tab = tabList.selectedIndex;
            } else {
                tab = 0;
            }
            String optionName = optionData.labels[tab];
            int optionValueType = optionData.ids[tab];
            value = new Value();
            // The option id picks the Value field: 1 long, 2 int, 3 text, 4 flag; other ids leave
            // the Value empty, but the parameter is still sent.
            switch (optionValueType) {
                case 1:
                    value.longValue =
                            (Long) optionData.items.elementAt(tab);
                    break;
                case 2:
                    value.intValue = (Integer) optionData.items.elementAt(tab);
                    break;
                case 3:
                    value.text = (String) optionData.items.elementAt(tab);
                    break;
                case 4:
                    value.flag =
                            (Boolean) optionData.items.elementAt(tab);
                    break;
            }
            options[1] = new Param(optionName, value, optionValueType);
        }

        TableManager.setCurrentGame(tabIndex);
        GameServiceManager.sendTableFilters(new Integer(6),
                options);
    }

    public final void refreshWindow() {
        // The listener is created once and reused, so every menu wraps the same checkbox objects.
        if (commands == null) {
            commands = new TableCommandListener(this);
        }
    }
}
