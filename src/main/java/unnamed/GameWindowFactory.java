/*
 * Builds and routes the game's screens on top of ScreenFactory. createScreen turns a window id
 * into a configured screen, and buildSubmenu supplies the menu entries for those screens.
 * handleCommand turns a menu action into a screen, a dialog or a server request. Ids and actions
 * not handled here go to the ScreenFactory version of the same method, as do unmatched ones in
 * mapKeyToCommand, mapCommandToId and getScreenTitleKey. Shared state lives in static holders:
 * TableManager keeps the current table, the selected game type and the game modules, and
 * WindowManager keeps registered windows, so several helpers reuse a window already registered
 * under an id instead of building a second one.
 */
package unnamed;

/**
 * Abstract because subclasses must supply getDescription. createGame, joinGame and
 * createNewGameScreen return null here, and getTitle returns a fixed string.
 */
public abstract class GameWindowFactory extends ScreenFactory {

    /**
     * Returns a new screen for windowId, or null for id 500. Every screen built inside this switch
     * gets windowId as its id at the end. Ids that reach the default case return ScreenFactory's
     * result directly and skip that setId step.
     */
    public BaseScreen createScreen(int windowId) {
        BaseScreen window = null;
        switch (windowId) {
            // menu screens built from buildSubmenu
            case 0:
            case 35:
            case 110:
            case 113:
            case 115:
            case 151:
            case 4095: {
                GameWindowFactory factory = this;
                // All seven ids share one menu screen. It uses style -25, except the main window
                // 0, which uses -26. The chosen style is passed to loadCachedIcon before the
                // screen is shown with it.
                int screenStyle = -25;
                switch (windowId) {
                    case 0:
                        screenStyle = -26;
                        break;
                    default:
                        break;
                }
                ActivityEventHandler menuScreen = new ActivityEventHandler(factory);
                ScreenFactory.loadCachedIcon(screenStyle);
                // Window 0 puts a header above the scrolling menu: a status bar when AppConfig has
                // one, otherwise HeaderFactory's header. The header goes both into the screen's
                // children and into the layout's top row, and focus starts at id 1.
                if (windowId == 0) {
                    Item2 header;
                    if (AppConfig.hasStatusBar()) {
                        header = new StatusBarItem();
                        StatusBarItem statusBar = (StatusBarItem) header;
                        menuScreen.children.addElement(statusBar);
                    } else {
                        header = HeaderFactory.createHeader();
                        menuScreen.children.addElement(header);
                    }
                    menuScreen.defaultFocusId = 1;
                    menuScreen.showWithLabel(createTableLayout(header, null, factory.buildSubmenu(windowId), menuScreen), getScreenTitleKey(windowId), windowId, screenStyle, true);
                } else if (windowId != 110 && windowId != 115 && windowId != 35) {
                    LayoutContainer submenu = factory.buildSubmenu(windowId);
                    int focusedId = ScreenFactory.findSelectableId(submenu);
                    GameShell.getLogger().debug(new StringBuffer().append("defaultFocusedItemId = ").append(focusedId).toString());
                    if (focusedId != -1) {
                        menuScreen.defaultFocusId = focusedId;
                    }
                    menuScreen.showWithLabel(submenu, getScreenTitleKey(windowId), windowId, screenStyle, true);
                    menuScreen.relayout();
                } else {
                    Container2 userBarBox = new Container2();
                    Item2 userBar = userBarBox;
                    userBarBox.addChild(createUserBar2(new String[]{"jm", "chips"}, 0));
                    userBar.setSelectable(false);
                    userBar.setBackgroundColor(0);
                    menuScreen.showUserBar = true;
                    LayoutContainer submenu = factory.buildSubmenu(windowId);
                    // createTableLayout assigns content again, to the same submenu.
                    menuScreen.content = submenu;
                    // Reads the submenu's first child, so buildSubmenu must return at least one
                    // entry for these three ids.
                    menuScreen.defaultFocusId = submenu.getChildAt(0).getId();
                    // Window 35 builds the bar but drops it, so its layout holds only the
                    // scrolling menu, in row 0.
                    if (windowId == 35) {
                        userBar = null;
                    }
                    menuScreen.showWithLabel(createTableLayout(null, userBar, submenu, menuScreen), getScreenTitleKey(windowId), windowId, screenStyle, true);
                    menuScreen.relayout();
                }
                // Shared styling, applied to every menu screen after its content has been shown.
                menuScreen.setBackgroundColor(4491451);
                menuScreen.setBorderColor(-15713960);
                menuScreen.setSelectable(false);
                window = menuScreen;
                break;
            }
            // The hex ids in decimal: 0x8=8, 0x15=21, 0x6f=111, 0x72=114, 0x74=116, 0x77=119,
            // 0x79=121, 0xd2=210. mapKeyToCommand and handleCommand refer to several of them by
            // their decimal values.
            case 0x8:
                window = createLobbyScreen();
                break;
            case 0x15:
                window = new DebugReportScreen();
                break;
            case 0x6f:
                // Window 111 is the UserProfileScreen for the player's own nick and login time.
                window = createPaymentScreen(AppInfo.getNick(), AppInfo.getLoginTime(), true);
                break;
            // 114 and 119 are the two TournamentListScreen variants that mapKeyToCommand reaches
            // from keys 506 and 505, after it has called TournamentScreen.destroy().
            case 0x72:
                window = createTabScreen(2, -1);
                break;
            case 0x74:
                window = new UserSearchForm();
                break;
            case 0x77:
                window = createTabScreen(1, 3);
                break;
            // Window 121 always throws here, so a subclass must handle 121 before delegating to
            // this method.
            case 0x79:
                throw new RuntimeException("This method must be overrided in the game and return valid TournamentScreen implementation");
            case 0xd2:
                window = new RosterWindow();
                break;
            case 211:
                window = new ChatForm(null);
                break;
            case 220:
                window = new AccountScreen();
                break;
            // The nick field is capped at 8 characters, and its minimum width is 8 times the
            // font's getWidth value to match that cap. The caption is attached as the field's
            // label and also placed above it in the container.
            case 320: {
                TextItem nickField = new TextItem(SettingsStore.getSavedNick());
                nickField.setEditable(true);
                nickField.setMaxSize(8);
                nickField.setMinWidth(8 * nickField.getFont().getWidth());
                nickField.setAlign(3);
                NickInputScreen nickScreen = new NickInputScreen(Lock.getScreenWidth(), Lock.getScreenHeight(), getScreenTitleKey(320), nickField);
                CaptionLabel caption = new CaptionLabel("_enternick:");
                caption.setAlign(3);
                nickField.label = caption;
                LayoutContainer container = new Container2();
                container.addChild(caption);
                container.addChild(nickField);
                ScreenFactory.loadCachedIcon(-11);
                nickScreen.setPadding(0, 10, 0, 10);
                nickScreen.showWithLabel(container, getScreenTitleKey(320), 320, -11, true);
                nickScreen.relayout();
                window = nickScreen;
                break;
            }
            case 360:
                window = new ChatSettings();
                break;
            case 361:
                window = new InvitationSettingsScreen();
                break;
            // Window 500 leaves window null, so setId is skipped and null is returned.
            case 500:
                break;
            case 4094:
                Lock.getScreenWidth();
                Lock.getScreenHeight();
                window = new GameCommands();
                break;
            default:
                return super.createScreen(windowId);
        }
        if (window != null) {
            window.setId(windowId);
        }
        return window;
    }

    /**
     * Maps a key to the window id that handleCommand should open, or defers to ScreenFactory's
     * mapping. handleCommand treats -1 as unmapped. Keys 1 and 500 both lead to window 110.
     */
    protected static int mapKeyToCommand(int key) {
        int command;
        switch (key) {
            case 1:
                command = 110;
                break;
            case 9:
                command = 220;
                break;
            case 18:
                command = 320;
                break;
            case 21:
                command = 111;
                break;
            case 23:
                command = 116;
                break;
            case 500:
                command = 110;
                break;
            // Keys 505 and 506 also destroy the current TournamentScreen as a side effect, so this
            // method has effects beyond returning an id.
            case 505:
                command = 119;
                TournamentScreen.destroy();
                break;
            case 506:
                command = 114;
                TournamentScreen.destroy();
                break;
            case 507:
                command = 8;
                break;
            case 512:
                command = 151;
                break;
            case 527:
                command = 113;
                break;
            default:
                command = ScreenFactory.mapKeyToCommand(key);
                break;
        }
        return command;
    }

    /**
     * Fills a vertical box with menu entries for windows 0, 35, 110, 113, 151, 300 and 4095. Each
     * entry carries an action id, for example 0x215 and 0x216, which handleCommand turns into
     * network windows with Callback2 and GameForms. Any other id returns ScreenFactory's menu
     * unchanged.
     */
    protected LayoutContainer buildSubmenu(int windowId) {
        LayoutContainer container = createVerticalBox();
        switch (windowId) {
            case 0x0:
                container.addChild(createMenuEntry("_cashtables", null, 0x215));
                container.addChild(createMenuEntry("_createtable", null, 0x216));
                // The cashdesk row is cast to Form2, which requires createMenuEntry to return a
                // Form2 here. It is then made non-selectable with its own background, so focus
                // skips it.
                Form2 commandBar = (Form2) createMenuEntry("_cshdsk", null, 0x16);
                commandBar.setSelectable(false);
                commandBar.setBackgroundColor(5868347);
                container.addChild(commandBar);
                container.addChild(createMenuEntry("_mygames", null, 0x1FF));
                container.addChild(createMenuEntry("_communictn", "_communictndescr", 2));
                container.addChild(createMenuEntry("_players", "", 0x28));
                container.addChild(createMenuEntry("_prfl", null, 0x15));
                container.addChild(createMenuEntry("_sttngs", "_sttngsdescr", 3));
                container.addChild(createMenuEntry("_hlp", "_hlpdescr", 4));
                break;
            case 0x23:
                container.addChild(createMenuEntry("_srchplr", null, 0x17));
                container.addChild(buildMenuEntry("_topplayers", 0x29, true, false));
                container.addChild(buildMenuEntry("_topfriends", 0x2B, true, false));
                container.addChild(buildMenuEntry("_onlineplayersheader", 0x2A, true, false));
                break;
            case 0x6e:
                String newVersion = SettingsStore.getUpdateVersion();
                String currentVersion = GameShell.getVersion();
                // The update entry is added only when Strings.compareVersions(current, update) is
                // positive. Its action 0x211 opens the option dialog in handleCommand.
                if (Strings.compareVersions(currentVersion, newVersion) > 0) {
                    container.addChild(createMenuEntry("_updatemidlet", null, 0x211));
                }
                container.addChild(createMenuEntry("_fstgm", null, 0x1F8));
                container.addChild(createMenuEntry("_gameslist", null, 0x215));
                container.addChild(buildMenuEntry("_sitandgo _beta", 0x1F9, true, true));
                container.addChild(buildMenuEntry("_trnmnts _beta", 0x1FA, true, true));
                container.addChild(createMenuEntry("_teamgames", null, 0x200));
                container.addChild(createMenuEntry("_mygames", null, 0x1FF));
                break;
            case 0x71:
                container.addChild(createMenuEntry("_gamesordinary", null, 0x1FE));
                // Actions 0x1FB and 0x1FE reach setGameMode, which stores jm or ordinary as the
                // selected game type.
                container.addChild(createMenuEntryWithFlag("_jmgms", null, 0x1FB, true));
                container.addChild(createMenuEntryWithFlag("_teamgames", null, 0x200, true));
                container.addChild(createMenuEntry("_mygames", null, 0x1FF));
                container.addChild(createMenuEntry("_cshdsk", null, 0x16));
                break;
            case 0x97:
                container.addChild(createMenuEntry("_mygames", null, 0x201));
                container.addChild(createMenuEntry("_runningames", null, 0x203));
                break;
            case 0x12c:
                // Window 300 extends ScreenFactory's menu rather than replacing it. Actions 531
                // and 530 open windows 361 and 360 in handleCommand.
                container = super.buildSubmenu(windowId);
                container.addChild(createMenuEntry("_invitationssettings", null, 531));
                container.addChild(createMenuEntry("_chat", null, 530));
                break;
            case 4095:
                // Requires a current table that is a Table with tableInfo set. Tournaments get an
                // info entry (0x214) before leave; other games get a games-list entry (0x20C)
                // after leave.
                if (GameUtils.isTournament(((Table) TableManager.getCurrentTable()).tableInfo.bundle)) {
                    container.addChild(createMenuEntry("_tournamentinfo", null, 0x214));
                    container.addChild(createMenuEntry("_leavegame", null, 0x20A));
                } else {
                    container.addChild(createMenuEntry("_leavegame", null, 0x20A));
                    container.addChild(createMenuEntry("_gameslist", null, 0x20C));
                }
                container.addChild(createMenuEntry("_mygames", null, 0x1FF));
                container.addChild(createMenuEntry("_cshdsk", null, 0x16));
                container.addChild(createMenuEntry("_communictn", null, 0x8));
                container.addChild(createMenuEntry("_sttngs", null, 0x3));
                container.addChild(createMenuEntry("_checkcon", null, 0x20D));
                break;
            default:
                return super.buildSubmenu(windowId);
        }
        return container;
    }

    /**
     * Returns the title key for windowId. Only 102 (0x66), 106 (0x6a), 110 (0x6e), 113 (0x71), 320
     * and 4095 are chosen here; other ids come from ScreenFactory.
     */
    public static String getScreenTitleKey(int windowId) {
        String titleKey;
        switch (windowId) {
            case 0x66:
                titleKey = "_tablesfilter";
                break;
            case 0x6a:
                titleKey = "_mygames";
                break;
            case 0x6e:
                titleKey = "_inetgame";
                break;
            case 0x71:
                titleKey = "_choosegt";
                break;
            case 320:
                titleKey = "_enternickw";
                break;
            case 4095:
                titleKey = "_localmenu";
                break;
            default:
                titleKey = ScreenFactory.getScreenTitleKey(windowId);
                break;
        }
        return titleKey;
    }

    /**
     * Has the same effect as refreshAll: it leaves the current game and moves to the first
     * remaining table.
     */
    public static void reload() {
        TableManager.getTables().size();
        refreshTables();
    }

    /**
     * Casts the current table to Game, so a current table must exist and be a Game. leave(true)
     * runs first. If any tables remain, game 0 becomes current and its window is shown. A game
     * type is taken from the first table's currency only when none is selected yet.
     */
    private static void refreshTables() {
        ((Game) TableManager.getCurrentTable()).leave(true);
        if (TableManager.getTables().size() > 0) {
            // firstElement is reached only after the size check has confirmed the list is not
            // empty.
            Table table = (Table) TableManager.getTables().firstElement();
            TableManager.setCurrentGame(0);
            WindowManager.showWindowById(TableManager.getCurrentTableWindowId(), true, 0x10, false);
            if (TableManager.selectedGameType == null) {
                TableManager.selectedGameType = table.getCurrencyName();
            }
        }
    }

    /**
     * Builds the player's nick label followed by a grid with one row per component. Column 0 holds
     * the total and column 1 the amount in game. Example: {jm, chips} yields a 2-by-2 grid with
     * ValueLabels keyed totaljm, blockedjm, totalchips and blockedchips.
     */
    public static Item2 createUserBar2(String[] components, int maxWidth) {
        Table.logInfo(new StringBuffer().append("createUserBar(").append(IntArrayUtils.join(components)).append(", ").append(maxWidth).append(")").toString());
        MixedFont font = ResourceLoader.getFont(2);
        ScrollList scrollList = new ScrollList(2);
        scrollList.setFillWidth(false);
        scrollList.setAlign(1);
        Label nameLabel = new Label(AppInfo.getNick());
        nameLabel.setFont(font);
        nameLabel.color = 0xFFFF00;
        nameLabel.setAlign(2);
        scrollList.addChild(nameLabel);
        // Sized for 2 columns and components.length rows; addCell takes the item, then the column,
        // then the row.
        Form2 form = new Form2(Form2.filledSizes(2, -201), Form2.filledSizes(components.length, -201));
        form.setFillWidth(false);
        for (int i = 0; i < components.length; i++) {
            String component = components[i];
            Label currencyLabel;
            // jm and chips show live totals, command shows a team-games label, and any other name
            // shows "R: ".
            if (component.equals("jm")) {
                currencyLabel = new ValueLabel(" JM: ", new StringBuffer().append("").append(AppInfo.getTotalJm()).toString(), "totaljm");
            } else if (component.equals("chips")) {
                currencyLabel = new ValueLabel(" Ch: ", new StringBuffer().append("").append(AppInfo.getTotalChips()).toString(), "totalchips");
            } else if (component.equals("command")) {
                currencyLabel = new Label(" _teamgames");
            } else if (component.equals("ordinary")) {
                currencyLabel = new Label("R: ");
            } else {
                currencyLabel = new Label("R: ");
            }
            currencyLabel.setFont(font);
            currencyLabel.color = 0xFFFFFF;
            form.addCell(currencyLabel, 0, i);
            Label blockedLabel;
            // Only jm and chips have an in-game amount; every other component gets an empty label
            // so that each row still fills both cells.
            if (component.equals("jm")) {
                blockedLabel = new ValueLabel(" _ingame: ", new StringBuffer().append("").append(AppInfo.getBlockedJm()).toString(), "blockedjm");
            } else if (component.equals("chips")) {
                blockedLabel = new ValueLabel(" _ingame: ", new StringBuffer().append("").append(AppInfo.getBlockedChips()).toString(), "blockedchips");
            } else {
                blockedLabel = new Label("");
            }
            blockedLabel.setFont(font);
            blockedLabel.color = 0xFFFFFF;
            form.addCell(blockedLabel, 1, i);
        }
        scrollList.addChild(form);
        return scrollList;
    }

    /**
     * Types 1, 2 and 3 give a jm, chips or ordinary bar. Any other type returns null, so callers
     * must check the result.
     */
    public static Item2 createUserBarByType(int type, int maxWidth) {
        switch (type) {
            case 1:
                return createUserBar2(new String[]{"jm"}, maxWidth);
            case 2:
                return createUserBar2(new String[]{"chips"}, maxWidth);
            case 3:
                return createUserBar2(new String[]{"ordinary"}, maxWidth);
            default:
                return null;
        }
    }

    /**
     * Stacks the optional top item and the optional right item above the main content in one
     * column, taking rows from 0 upward. The content is wrapped in a Motion at offset 0,0 and also
     * stored as screen.content. Example: top=header and right=null put the header in row 0 and the
     * scroller in row 1; with both null, the scroller sits in row 0.
     */
    private static Item2 createTableLayout(Item2 topComponent, Item2 rightComponent, LayoutContainer mainContent, ContainerScreen screen) {
        Item2 scrollable = new Motion(mainContent, 0, 0);
        screen.content = mainContent;
        scrollable.setFillWidth(true);
        int[] widths = new int[]{-201, -200};
        if (rightComponent != null) {
            widths = new int[]{-201, -201, -200};
        }
        Form2 form = new Form2(new int[]{-200}, widths);
        form.setFillWidth(true);
        int rowIndex = 0;
        if (topComponent != null) {
            form.addCell(topComponent, 0, rowIndex++);
        }
        if (rightComponent != null) {
            // The second item's row is given zero cell padding.
            form.setCellPadding(0, rowIndex, 0, 0, 0, 0);
            form.addCell(rightComponent, 0, rowIndex++);
        }
        form.addCell(scrollable, 0, rowIndex);
        form.setDrawBorder(false);
        return form;
    }

    public static BaseScreen createLobbyScreen() {
        return new TablesWindow(Lock.getScreenWidth(), Lock.getScreenHeight());
    }

    /**
     * Every tab screen is a full-screen TournamentListScreen. getLeftScreen, getRightScreen and
     * getBottomScreen use the tab and game-type pairs (2,1), (1,3) and (1,2).
     */
    private static BaseScreen createTabScreen(int tab, int selectedGameType) {
        return new TournamentListScreen(Lock.getScreenWidth(), Lock.getScreenHeight(), tab, selectedGameType);
    }

    public final BaseScreen getLeftScreen() {
        return createTabScreen(2, 1);
    }

    public final BaseScreen getRightScreen() {
        return createTabScreen(1, 3);
    }

    public final BaseScreen getBottomScreen() {
        return createTabScreen(1, 2);
    }

    public final void showTournamentInfo(long tournamentId) {
        // The shared ResultListener2 instance receives the answer to this request.
        TournamentService2.requestTournament(tournamentId, 0, Boolean.TRUE, ResultListener2.getInstance(), true);
    }

    public final void onTick(long tournamentId) {
        showTournamentInfo(tournamentId);
    }

    public final void showTournamentInfoByName(String url) {
        // Uses the first game module's id, so gameModules must not be empty. A PopupScreen2 bound
        // to this factory is passed along with the url.
        TournamentService2.requestTournamentUpdate(new PopupScreen2(this), new Integer(6), new Integer(TableManager.gameModules[0].moduleId), url);
    }

    // listType 1 shows friends only, otherwise one tab per game module
    private static void buildScreen(int listType) {
        // For friends, only gameModules[0] is used. With listType 2 and no modules, moduleCount is
        // 0 and no screen is shown.
        int moduleCount = listType == 1 ? 1 : TableManager.gameModules.length;
        TopPlayersScreen[] players = new TopPlayersScreen[moduleCount];
        for (int i = 0; i < moduleCount; i++) {
            players[i] = new TopPlayersScreen(TableManager.gameModules[i].moduleId, listType);
            players[i].name = TableManager.gameModules[i].name;
        }
        PlayerScreen playerScreen = null;
        String title = listType == 1 ? "_topfriends" : "_topplayers";
        // A single list is shown directly; several lists are passed in as tabs.
        if (moduleCount == 1) {
            playerScreen = new PlayerScreen(players[0], title);
        } else if (moduleCount > 1) {
            playerScreen = new PlayerScreen(players, title);
        }
        if (playerScreen != null) {
            // Registered with no listener before it is shown.
            WindowManager.registerWindow(playerScreen, null);
            WindowManager.showWindow(playerScreen, true, WindowManager.defaultShowMode, true);
        }
    }

    /**
     * Returns true when the action is consumed. Actions not matched in the switch, and 0x5, which
     * breaks after opening the game URL, go through mapKeyToCommand. A window id other than -1 is
     * then opened and shown, and -1 hands the action to ScreenFactory. Example: action 18 maps to
     * 320 and opens window 320.
     */
    protected final boolean handleCommand(int action) {
        switch (action) {
            case 0x1:
                WindowManager.showNetworkWindow(0, null, true);
                return true;
            case 0x2:
            case 0x8:
                ScreenFactory.showCommunication();
                return true;
            case 0x5:
                GameShell.openUrl(GameShell.gameUrl, false);
                break;
            case 0xf:
                showRankScreen(1);
                return true;
            case 0x10:
                showRankScreen(2);
                return true;
            case 0x15:
                WindowManager.showNetworkWindow(111, null, true);
                return true;
            case 0x1a:
                ScreenFactory.showTransferInfo(false, null);
                return true;
            case 0x20:
            case 0x21:
            case 0x22:
            case 0x23:
                ScreenFactory.showInfoScreen(action);
                return true;
            case 0x25:
                // Window 21 is the one createScreen builds as DebugReportScreen.
                WindowManager.showWindow(WindowManager.openWindow(21), true, WindowManager.defaultShowMode, true);
                return true;
            case 0x28:
                WindowManager.showNetworkWindow(35, null, false);
                return true;
            case 0x29:
                buildScreen(2);
                return true;
            case 0x2A:
                // Online players are shown as a single list sorted by PLAYER_INFO_ORDER.
                RandomPlayersScreen screen = new RandomPlayersScreen();
                ((ItemListScreen) screen).sortOrder = PlayerInfoScreen.PLAYER_INFO_ORDER;
                PlayerScreen playerScreen1 = new PlayerScreen(screen, "_onlineplayersheader");
                WindowManager.registerWindow(playerScreen1, null);
                WindowManager.showWindow(playerScreen1, true, WindowManager.defaultShowMode, true);
                return true;
            case 0x2B:
                // Top friends needs an available login. Otherwise the registration prompt is
                // shown, and the action still counts as handled.
                if (ClientConnectionManager.isLoginAvailable()) {
                    buildScreen(1);
                } else {
                    ScreenFactory.showRegistrationRequired();
                }
                return true;
            case 0x1F8:
                WindowManager.showNetworkWindow(-1, new EmptyHandler((byte) 0), true);
                return true;
            case 0x1FA:
                WindowManager.showNetworkWindow(-1, new AccountLabelHelper((byte) 0), true);
                return true;
            case 0x1FB:
            case 0x1FC:
            case 0x1FE:
            case 0x201:
            case 0x202:
            case 0x203:
            case 0x20C:
                // These actions only change the selected game type and request the table list; see
                // setGameMode.
                setGameMode(action);
                return true;
            case 0x1FF:
                WindowManager.showNetworkWindow(-1, new UiHelper((byte) 0), true);
                return true;
            case 0x20B:
                return true;
            case 0x20D:
                PingScreen pingScreen = new PingScreen();
                // The ping screen is registered with its own listener before it is shown.
                WindowManager.registerWindow(pingScreen, pingScreen.getListener());
                WindowManager.showWindow(pingScreen, true, WindowManager.defaultShowMode, true);
                return true;
            case 0x211:
                WindowManager.showOptionDialog("_info", "_wanttoupdate", new String[0], new int[0], new ExitHandler(), 0x3, 0x0, -10, 0x0, 100099);
                return true;
            case 530:
                WindowManager.showWindow(WindowManager.openWindow(360), true, WindowManager.defaultShowMode, true);
                return true;
            case 531:
                WindowManager.showWindow(WindowManager.openWindow(361), true, WindowManager.defaultShowMode, true);
                return true;
            case 0x214: // the info that the server has now, in the tournament's window (opened or brought up)
                Table table = TableManager.getCurrentTable();
                // Does nothing when there is no current table or the table has no tournament id,
                // yet still reports the action as handled.
                if (table != null && table.getTournamentId() != null) {
                    showTournamentInfo(table.getTournamentId().longValue());
                }
                return true;
            case 0x215:
                WindowManager.showNetworkWindow(-1, new Callback2((byte) 0), true);
                return true;
            case 0x216:
                WindowManager.showNetworkWindow(-1, new GameForms((byte) 0), true);
                return true;
        }
        int windowId = mapKeyToCommand(action);
        if (windowId == -1) {
            return super.handleCommand(action);
        }
        WindowManager.openWindow(windowId);
        WindowManager.showWindowById(windowId, true, WindowManager.defaultShowMode, true);
        return true;
    }

    public final BaseScreen createPaymentScreen(String login, long transactionId, boolean showOther) {
        // Builds a UserProfileScreen from the given login, transactionId and showOther values.
        return new UserProfileScreen(login, transactionId, showOther);
    }

    public static void requestGames() {
        // Sends the same request as setGameMode, but without a result handler.
        GameServiceManager.request(new Integer(0x6));
    }

    /**
     * Types 1 and 2 come from actions 0xf and 0x10. The screen is registered with its own listener
     * before it is shown.
     */
    private static void showRankScreen(int type) {
        EffectsOptions rankScreen = new EffectsOptions(type);
        WindowManager.registerWindow(rankScreen, rankScreen.getListener());
        WindowManager.showWindow(rankScreen, true, WindowManager.defaultShowMode, true);
    }

    /**
     * Stores the game type string that matches the action: jm, chips, ordinary or command, the
     * same names createUserBar2 recognises. Actions 0x201 to 0x203 also store the exact team list
     * type. Other modes, such as 0x20C, keep the current type. The table list request with
     * TableListHandler is sent in every case.
     */
    public static void setGameMode(int mode) {
        switch (mode) {
            case 0x1FB:
                TableManager.selectedGameType = "jm";
                break;
            case 0x1FC:
                TableManager.selectedGameType = "chips";
                break;
            case 0x1FE:
                TableManager.selectedGameType = "ordinary";
                break;
            case 0x201:
            case 0x202:
            case 0x203:
                TableManager.selectedGameType = "command";
                TableManager.teamGameListType = mode;
                break;
        }
        GameServiceManager.request(new Integer(0x6), new TableListHandler());
    }

    public static void showTablesScreen() {
        // Reuses window 106 if it is registered; otherwise it creates and registers one. Either
        // way the window is then shown.
        MyGamesListScreen tablesWindow = (MyGamesListScreen) WindowManager.getWindowById(106);
        if (tablesWindow == null) {
            tablesWindow = new MyGamesListScreen(Lock.getScreenWidth(), Lock.getScreenHeight());
            WindowManager.registerWindow(tablesWindow, tablesWindow.getListener());
        }
        WindowManager.showWindow(tablesWindow, true, WindowManager.defaultShowMode, true);
    }

    public Table createGame(Record row, Snapshot session) {
        return null;
    }

    public Table joinGame(Record row, Snapshot session) {
        return null;
    }

    public static void showRoomList(Catalog[] list, int type) {
        // The first call creates window 101, registers it and shows it. Later calls rebuild the
        // existing window in place without showing it again, and pass type == 2 as a flag instead
        // of the type itself.
        GameCreationForm roomCreationScreen = (GameCreationForm) WindowManager.getWindowById(101);
        if (roomCreationScreen == null) {
            roomCreationScreen = new GameCreationForm(list, 2, type);
            WindowManager.registerWindow(roomCreationScreen, roomCreationScreen.getListener());
            WindowManager.showWindowById(101, true, 0x10, true);
        } else {
            roomCreationScreen.build(list, 2, type == 2);
        }
    }

    public static void showTablesFilter(Catalog[] list) {
        // Same reuse pattern with window 102. An existing filter screen only gets its filters
        // replaced through setFilters(list, false).
        TableFilterScreen filterScreen = (TableFilterScreen) WindowManager.getWindowById(102);
        if (filterScreen == null) {
            filterScreen = new TableFilterScreen(Lock.getScreenWidth(), Lock.getScreenHeight(), getScreenTitleKey(102), list);
            WindowManager.registerWindow(filterScreen, filterScreen.getListener());
            WindowManager.showWindowById(102, true, 0x10, true);
        } else {
            filterScreen.setFilters(list, false);
        }
    }

    public static void showTournamentsFilter(Catalog[] list) {
        // An existing window 122 is left untouched apart from a console message.
        TournamentFilterScreen filterScreen = (TournamentFilterScreen) WindowManager.getWindowById(122);
        if (filterScreen == null) {
            filterScreen = new TournamentFilterScreen(Lock.getScreenWidth(), Lock.getScreenHeight(), getScreenTitleKey(122), list);
            WindowManager.registerWindow(filterScreen, filterScreen.getListener());
            WindowManager.showWindowById(122, true, 0x10, true);
        } else {
            System.out.println("GameWindowFactory.createTournamentsListFilterScreen(window is not null)");
        }
    }

    public OptionData createNewGameScreen() {
        return null;
    }

    /**
     * Under the shared lock, builds a three-tab player picker: friends, all online players and
     * manual search. It allows multi-select, offers an invite command and is registered with
     * callback as its listener. The friends and online lists are refreshed at once; the search
     * list is not.
     */
    public static void showPlayersScreen(Listener callback) {
        synchronized (Lock.getLock()) {
            SpectatorListScreen onlineList = new SpectatorListScreen();
            onlineList.name = "_allonlineplayers";
            onlineList.sortOrder = PlayerInfoScreen.PLAYER_INFO_ORDER;
            onlineList.refresh();
            onlineList.enableHighlight();
            ItemListScreen friendsList = new PlayerListScreen();
            friendsList.name = "_friends";
            friendsList.sortOrder = PlayerListScreen.PLAYER_NAME_ORDER;
            friendsList.refresh();
            ItemListScreen searchList = new FindUserScreen();
            searchList.name = "_manualinvitecaption";
            searchList.sortOrder = PlayerListScreen2.nameComparator;
            PlayerScreen playerScreen = new PlayerScreen(new ItemListScreen[]{friendsList, onlineList, searchList}, "_plrsinthegame");
            playerScreen.menu.extraCommand = "_invite";
            playerScreen.multiSelect = true;
            WindowManager.registerWindow(playerScreen, callback);
            WindowManager.showWindow(playerScreen, true, 0x10, true);
        }
    }

    public static void drawBackground(Button button) {
        // Removes the button's padding and skins it with sprite 0x1e.
        Style bg = ResourceLoader.getSprite(0x1e);
        button.setPadding(0, 0, 0, 0);
        button.setSkin(bg);
    }

    protected final ScreenBase newIcon() {
        return new PopupScreen();
    }

    /**
     * A vertical box whose items all take the height from getTableSize.
     */
    public static Container2 createMainMenu() {
        Container2 container = createVerticalBox();
        container.setItemHeight(getTableSize());
        return container;
    }

    /**
     * Returns the full button height when the resolution value is 0x438; otherwise two thirds,
     * rounded down. Example: a height of 50 gives (50 << 1) / 3 = 100 / 3 = 33.
     */
    public static int getTableSize() {
        if (Lock.getScreenResolution() == 0x438) {
            return AppConfig.getButtonHeight();
        }
        return (AppConfig.getButtonHeight() << 0x1) / 0x3;
    }

    /**
     * Prompts for a table password as window 107 and hands tableId to the NameInputScreen. The
     * screen is built, laid out and registered before it is shown by id 107.
     */
    public static void showPasswordScreen(Long tableId) {
        TextItem passwordField = new TextItem("");
        passwordField.setEditable(true);
        passwordField.setHighlighted(true);
        passwordField.setAlign(17);
        passwordField.setConstraints(65536);
        passwordField.setLabel("_eterpass");
        NameInputScreen passwordScreen = new NameInputScreen(Lock.getScreenWidth(), Lock.getScreenHeight(), "_eterpass", passwordField, tableId);
        ScreenFactory.loadCachedIcon(-11);
        Container2 container = new Container2();
        container.setPadding(10, 5, 10, 5);
        container.addChild(passwordField);
        passwordScreen.showWithLabel(container, "_eterpass", 107, -11, false);
        passwordScreen.relayout();
        passwordField.setHighlighted(true);
        WindowManager.registerWindow(passwordScreen, passwordScreen.getListener());
        WindowManager.showWindowById(107, false, 0x10, true);
    }

    /**
     * Maps a menu action to a window id. Actions in the first group return -1 here without
     * consulting ScreenFactory; unlisted actions use ScreenFactory's mapping. Example: 0x215 (533)
     * gives 30, the same id as 0x1FE and 0x20C.
     */
    public final int mapCommandToId(int action) {
        int windowId = -1;
        switch (action) {
            case 0x1F4:
            case 516:
            case 517:
            case 518:
            case 519:
            case 529:
            case 1000:
                break;
            case 0x1F8:
                windowId = 11;
                break;
            case 0x1F9:
                windowId = 44;
                break;
            case 0x1FA:
            case 0x214:
                windowId = 12;
                break;
            case 0x1FB:
                windowId = 4;
                break;
            case 0x1FC:
                windowId = 0;
                break;
            case 0x1FE:
            case 0x20C:
            case 0x20F:
            case 0x215:
                windowId = 30;
                break;
            case 0x1FF:
            case 0x216:
                windowId = 6;
                break;
            case 0x200:
                windowId = 13;
                break;
            case 0x20A:
                windowId = 26;
                break;
            case 0x20B:
                windowId = 25;
                break;
            case 0x20D:
                windowId = 22;
                break;
            case 530:
                windowId = 31;
                break;
            case 531:
                windowId = 38;
                break;
            default:
                windowId = super.mapCommandToId(action);
                break;
        }
        return windowId;
    }

    public String getTitle(Record row) {
        return ".\n";
    }

    public abstract String getDescription(Record row);

    public final void showError(Revision error) {
        showErrorDialog(error, null, null);
    }

    /**
     * A null title becomes _err, and a null message becomes the error's hash. Error numbers 0x1E
     * and 0x29 (30 and 41) get an option dialog with one _buyvip choice, action 1, handled by a
     * new GameUtils. 0x30 (48) gets a message dialog titled _raisereliability. Every other number
     * prints the message under the shared lock.
     */
    public static void showErrorDialog(Revision error, String title, String message) {
        if (title == null) {
            title = "_err";
        }
        if (message == null) {
            message = error.hash;
        }
        switch (error.number) {
            case 0x1E:
            case 0x29:
                String[] options = new String[]{"_buyvip"};
                int[] actions = new int[]{1};
                GameUtils listener = new GameUtils();
                synchronized (Lock.getLock()) {
                    WindowManager.showOptionDialogDefault(title, message, options, actions, listener, -1, -1, -14, 0);
                }
                return;
            case 0x30:
                WindowManager.showMessageDialog("_raisereliability", message, null);
                return;
        }
        synchronized (Lock.getLock()) {
            WindowManager.printMessage(message);
        }
    }

    public final void onShow() {
        // Opens window 110, the menu screen that createScreen builds with the user bar.
        WindowManager.showNetworkWindow(110, null, true);
    }

    /**
     * Rejects a user only when friends-only invitations are enabled and the user is not a friend;
     * canAccess applies the same test.
     */
    public static boolean isAllowed(long userId) {
        if (AppConstants.isAllowInviteFromFriends() && !IMService.isFriend(userId)) {
            return false;
        }
        return true;
    }

    public static boolean canAccess(long userId) {
        if (AppConstants.isAllowInviteFromFriends() && !IMService.isFriend(userId)) {
            return false;
        }
        return true;
    }

    public final Style getImageSource() {
        return ResourceLoader.getSprite(0x2f);
    }

    public final void onHide() {
        // Each call starts a new AvatarSetupThread.
        new AvatarSetupThread().start();
    }

    /**
     * Binds a new FriendsListResponseHandler to the operation class unnamed.EntriesHandler. That
     * class is resolved once and cached in ResultService.mzHandlerClass. Message 7, carrying the
     * bytes of a new ProtoWriter with nothing written, is sent only if the binding succeeds.
     */
    public final void onDestroy() {
        GameShell.getLogger().debug("showReturnFriendsScreen");
        FriendsListResponseHandler friendsResponseHandler = new FriendsListResponseHandler();
        Class handlerClass = ResultService.mzHandlerClass == null ? (ResultService.mzHandlerClass = ResultService.classForName("unnamed.EntriesHandler"))
                : ResultService.mzHandlerClass;
        if (ResultService.getInstance().bindHandlerToOperation(handlerClass, friendsResponseHandler, true)) {
            ((ResponseDispatcher) ResultService.getInstance().messagesHandler).send(7, ProtoWriter.create().toByteArray());
        }
    }

    public final RatingScreenBase getCommandSet() {
        return new RatingScreen();
    }

    public final void onTimer(long gameType) {
        // Treats gameType as a table id and opens that table.
        TableManager.openTable(new Long(gameType), false);
    }

    /**
     * Same effect as reload, with access limited to the package.
     */
    static void refreshAll() {
        refreshTables();
    }
}
