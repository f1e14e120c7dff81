/*
 * Builds the menu screens, shared widgets and dialogs, and turns menu command ids into actions.
 * createScreen maps a screen id to a screen. Menu ids 0, 115, 200, 300 and 400 go through
 * buildScreen, which fills a GameMenuScreen with rows from buildSubmenu. Each row is made by
 * buildMenuEntry and gets its icon frame from mapCommandToId. handleCommand runs a direct action,
 * opens a user URL from a key, or falls back to mapKeyToCommand to find a window id to open.
 * Header icons are built once per id by loadCachedIcon and kept in Lock's registry.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Image;

/**
 * Instances are handed to each GameMenuScreen built in buildScreen. The hook methods near the end
 * are empty or return neutral values.
 */
public class ScreenFactory {
    /**
     * Construction has side effects. It passes a new ConfigHolder to
     * ServerOperations.setConfigHolder, so each factory created repeats that call. The EmptyHolder
     * is built and not kept, so only its constructor runs.
     */
    public ScreenFactory() {
        new EmptyHolder();
        ServerOperations.setConfigHolder(new ConfigHolder());
    }

    /**
     * Returns a new screen for the id, or null for any id not listed; only a non-null result gets
     * the id stamped on it. For example, createScreen(310) returns a LanguageScreen with id 310.
     * Id 2 yields a SelectionScreen whose constructor flag depends on pointer support.
     */
    public BaseScreen createScreen(int screenId) {
        BaseScreen screen = null;
        switch (screenId) {
            case 0:
            case 200:
            case 300:
            case 400:
                screen = this.buildScreen(screenId);
                break;
            case 2:
                screen = createScreenWithPointer();
                break;
            case 10:
                screen = new AgreementScreen();
                break;
            case 13:
                screen = new ProfileEditForm("_xtr");
                break;
            case 14:
                screen = new NicknameScreen();
                break;
            case 18:
                screen = new RemindPasswordScreen();
                break;
            case 22:
                screen = new RegisterScreen();
                break;
            case 32:
                screen = new LoginMethodScreen();
                break;
            case 43:
                screen = new VipStatusesScreen();
                break;
            case 115:
                screen = this.buildScreen(screenId);
                break;
            case 310:
                screen = new LanguageScreen();
                break;
            case 330:
                screen = new ServerSettingsScreen();
                break;
            case 350:
                screen = new LightScreen();
                break;
            case 351:
                screen = new GeneralOptions();
        }

        if (screen != null) {
            screen.setId(screenId);
        }

        return screen;
    }

    public Style getImageSource() {
        return null;
    }

    /**
     * text must not be null. createTextItem returns null for it, and setId would then throw a
     * NullPointerException.
     */
    public static final Button createAlignedItem(String text, int id, int align) {
        Button button = createTextItem(text, -2);
        button.setId(id);
        button.setAlign(align);
        return button;
    }

    /**
     * Gives null instead of a button when text is null, so callers must check the result.
     */
    public static final Button createTextItem(String text, int type) {
        Button button = null;
        if (text != null) {
            button = new Button(type, text);
        }

        return button;
    }

    /**
     * Captions get a fixed text color; the same value is used for most light text in this file.
     */
    public static final Label createCaption(String text) {
        Label label = new Label(text);
        label.color = 16777215;
        return label;
    }

    /**
     * The bar has a fixed background fill (the same value createVerticalBox uses) and is at least
     * one button height tall. It returns whatever addChildFluent returns after adding the centered
     * title.
     */
    public static final Item2 createTitleBar(String title) {
        LayoutContainer bar = new LayoutContainer();
        bar.setBackground(new FillPainter(-15713960));
        bar.setMinHeight(AppConfig.getButtonHeight());
        return bar.addChildFluent(createCenteredText(title, null));
    }

    /**
     * Builds a MultilineText even though the declared type is Label. A null font leaves the
     * MultilineText's own default font.
     */
    public static final Label createCenteredText(String text, MixedFont font) {
        MultilineText label = new MultilineText(text);
        label.setAlign(3);
        if (font != null) {
            label.setFont(font);
        }

        label.color = 16776960;
        return label;
    }

    /**
     * The list spacing equals the AppConfig button height, so choices are spaced like the other
     * button-height rows.
     */
    public static final ChoiceField createMenuList(String[] items) {
        ChoiceField field = new ChoiceField(items);
        field.setPadding(5, 5, 5, 5);
        int spacing = AppConfig.getButtonHeight();
        field.listView.setSpacing(spacing);
        return field;
    }

    public BaseScreen createPaymentScreen(String type, long amount, boolean confirm) {
        return null;
    }

    /**
     * The text color and the padding of 10 match the rows of createOptionList. framed is passed
     * straight to the CheckBox constructor.
     */
    public static CheckBox createSwitch(String text, boolean checked, boolean framed) {
        CheckBox checkBox = new CheckBox(text, framed);
        checkBox.setAlign(6);
        checkBox.setVisible(true);
        checkBox.setInteractive(true);
        checkBox.setTextColor(16777215);
        checkBox.setPadding(10, 0, 10, 0);
        checkBox.setChecked(checked);
        return checkBox;
    }

    public static Splash createAgentEntry(String name, boolean flag) {
        return new Splash(name, flag);
    }

    /**
     * Puts the label and a focusable TextItem, which also holds the same label, into a Container2.
     * That row is wrapped in a non-selectable GroupFrame and appended to parent. Only the TextItem
     * is returned, so callers reach the row through it.
     */
    public static TextItem addButtonRow(ContainerInterface parent, String text, MixedFont font, boolean multiline) {
        MultilineText label = new MultilineText(text);
        if (font != null) {
            label.setFont(font);
        }

        label.setMultiline(multiline);
        TextItem item = new TextItem();
        item.label = label;
        item.setAlign(3);
        item.setFocusable(true);
        LayoutContainer row = new Container2();
        row.addChild(label);
        row.addChild(item);
        Item2 frame = new GroupFrame(row);
        frame.setPadding(1, 1, 1, 2);
        frame.setSelectable(false);
        parent.addChild(frame);
        return item;
    }

    /**
     * Unlike addButtonRow, the row is added to parent without a GroupFrame, and the button's style
     * comes from the label's font. The text goes through Objects.wrap before the Button is built.
     */
    public static Button addIconRow(ContainerInterface parent, MultilineText label, String text) {
        Button button = new Button(Objects.wrap(text));
        button.setAlign(3);
        button.setStyle(label.getFont());
        LayoutContainer row = new Container2();
        row.addChild(label);
        row.addChild(button);
        row.setPadding(1, 1, 1, 2);
        parent.addChild(row);
        return button;
    }

    /**
     * Adds one framed label per item to a vertical box, giving each label its array index as id so
     * a picked label maps back to items[i]. multiline selects MultilineText, otherwise a
     * single-line Label. An empty array gives an empty box.
     */
    public static Container2 createOptionList(String[] items, boolean multiline) {
        Container2 list = createVerticalBox();

        for (int i = 0; i < items.length; i++) {
            Label label;
            if (multiline) {
                label = new MultilineText();
            } else {
                label = new Label((byte) 0);
            }

            label.setText(items[i]);
            label.setId(i);
            label.color = 16777215;
            label.selectable = false;
            label.setAlign(6);
            GroupFrame frame = new GroupFrame(label);
            frame.setVisible(true);
            frame.setPadding(10, 1, 1, 1);
            list.addChild(frame);
        }

        return list;
    }

    /**
     * Image buttons start disabled and hidden.
     */
    public static Button createImageItem(Style sprite, int frame) {
        Button button = new Button(sprite, frame);
        button.disable();
        button.setVisible(false);
        return button;
    }

    /**
     * Returns the icon registered in Lock under iconId. On first use it builds and registers the
     * icon, so later calls for the same id get the same object back. Ids missing from the switch
     * keep both frames at -1 and get an icon with no side items. For example, -25 uses left frame
     * 15 and right frame 4 of sprite 8, while -22 has only a right item with frame 3.
     */
    public static ScreenBase loadCachedIcon(int iconId) {
        ScreenBase icon = (ScreenBase) Lock.findById(iconId);
        if (icon == null) {
            // sprite frames shown on the left and right side for each icon id
            int leftFrame = -1;
            int rightFrame = -1;
            switch (iconId) {
                case -27:
                case -18:
                    leftFrame = 9;
                    rightFrame = 4;
                    break;
                case -26:
                    leftFrame = 15;
                    rightFrame = 7;
                    break;
                case -25:
                    leftFrame = 15;
                    rightFrame = 4;
                    break;
                case -24:
                    leftFrame = 13;
                    rightFrame = 4;
                    break;
                case -23:
                    leftFrame = 12;
                    rightFrame = 4;
                    break;
                case -22:
                    rightFrame = 3;
                    break;
                case -21:
                    leftFrame = 10;
                    rightFrame = 4;
                    break;
                case -20:
                    leftFrame = 11;
                    rightFrame = 4;
                    break;
                case -19:
                    leftFrame = 5;
                    rightFrame = 7;
                    break;
                case -16:
                    leftFrame = 0;
                    rightFrame = 4;
                    break;
                case -15:
                    leftFrame = 4;
                    break;
                case -14:
                    rightFrame = 4;
                    break;
                case -13:
                    leftFrame = 6;
                    rightFrame = 4;
                    break;
                case -12:
                    leftFrame = 5;
                    break;
                case -11:
                    leftFrame = 5;
                    rightFrame = 4;
                    break;
                case -10:
                    leftFrame = 5;
                    rightFrame = 3;
            }

            // The icon comes from the window factory that WindowManager returns, not from
            // this.newIcon, so its type depends on that factory.
            icon = WindowManager.getWindowFactory().newIcon();
            Button leftItem = null;
            if (leftFrame != -1) {
                leftItem = createImageItem(ResourceLoader.getSprite(8), leftFrame);
            }

            Button rightItem = null;
            if (rightFrame != -1) {
                rightItem = createImageItem(ResourceLoader.getSprite(8), rightFrame);
            }

            // A side whose frame stayed -1 is set to null.
            icon.setLeft((Item2) leftItem);
            icon.setRight((Item2) rightItem);
            icon.setTransparent(false);
            icon.setId(iconId);
            // Registering here is what makes the next call for this id take the findById branch
            // and skip the build.
            Lock.register(icon, iconId, 0);
        }

        return icon;
    }

    /**
     * The default icon spans the full screen size reported by Lock.
     */
    protected ScreenBase newIcon() {
        return new ScreenBase(Lock.getScreenWidth(), Lock.getScreenHeight());
    }

    /**
     * Always gives an enabled entry with no arrow; hint is never used.
     */
    public final Item2 createMenuEntry(String text, String hint, int commandId) {
        return this.createMenuEntryWithFlag(text, hint, commandId, true);
    }

    /**
     * Always passes withArrow false, so entries made through here never get an arrow column; hint
     * is dropped.
     */
    public final Item2 createMenuEntryWithFlag(String text, String hint, int commandId, boolean enabled) {
        return this.buildMenuEntry(text, commandId, enabled, false);
    }

    /**
     * Lays out one menu row as a one-row Form2 grid: an optional icon column, then the label
     * column, then an optional arrow column. The entry's id is the command id, which
     * findSelectableId later reads. A disabled entry is hidden, stops drawing its border and gets
     * a separate border color.
     */
    public final Item2 buildMenuEntry(String text, int commandId, boolean enabled, boolean withArrow) {
        Label label = new Label(text);
        label.setAlign(6);
        label.color = 16777215;
        // -1 means no arrow. The arrow column is only added when the entry is enabled and this
        // value is non-negative.
        int arrowSprite = withArrow ? 19 : -1;
        // Starts with no columns and one row. The codes -201 (icon and arrow columns) and -200
        // (label column) are passed to Form2 unchanged.
        Form2 entry = new Form2(new int[0], new int[]{-201}, false, true);
        entry.setSpacing(AppConfig.computeDefaultWidth());
        entry.setVisible(enabled);
        entry.setPadding(AppConfig.getSlotWidth(), 1, 1, 1);
        entry.autoSize = false;
        entry.setId(commandId);
        if (!enabled) {
            entry.setDrawBorder(false);
            entry.setBorderColor(5460819);
        }

        // If sprite 0 is missing, no icon column is added and the label lands in column 0.
        Style iconSprite = ResourceLoader.getSprite(0);
        if (iconSprite != null) {
            CloseButton icon = new CloseButton(iconSprite);
            int iconFrame;
            // Commands with no frame, such as 10 for the forum entry, also get no icon column.
            if ((iconFrame = this.mapCommandToId(commandId)) != -1) {
                icon.setFrame(iconFrame);
                icon.setAlign(6);
                entry.appendColumn(-201);
                entry.addCell(icon, 0, 0);
            }
        }

        // getColumnCount() - 1 addresses the column just appended. With an icon the label sits in
        // column 1; without one it sits in column 0.
        entry.appendColumn(-200);
        entry.addCell(label, entry.getColumnCount() - 1, 0);
        if (enabled && arrowSprite >= 0) {
            entry.appendColumn(-201);
            IconItem arrow;
            (arrow = new IconItem(ResourceLoader.getSprite(arrowSprite))).setAlign(2);
            entry.addCell(arrow, entry.getColumnCount() - 1, 0);
        }

        entry.setMinHeight(AppConfig.getButtonHeight());
        return entry;
    }

    /**
     * Maps a command to the window id that handleCommand opens when no direct action or URL
     * applies; -1 means no window. For example, 14 gives 310, which createScreen builds as a
     * LanguageScreen. Command 26 gives 23 only while the operations service is active, and -1
     * otherwise.
     */
    protected static int mapKeyToCommand(int command) {
        int windowId = -1;
        switch (command) {
            case 2:
                windowId = 200;
                break;
            case 3:
                windowId = 300;
                break;
            case 4:
                windowId = 400;
                break;
            case 8:
                windowId = 210;
                break;
            case 9:
                windowId = 220;
                break;
            case 14:
                windowId = 310;
                break;
            case 17:
                windowId = 350;
                break;
            case 19:
                windowId = 351;
                break;
            case 20:
                windowId = 330;
                break;
            case 21:
                windowId = 111;
                break;
            case 26:
                if (OperationsService.getInstance().isServiceActive()) {
                    windowId = 23;
                }
        }

        return windowId;
    }

    /**
     * Every box shares the fixed background fill and an item height equal to the AppConfig button
     * height.
     */
    public static Container2 createVerticalBox() {
        Container2 box = new Container2();
        box.setVertical(true);
        box.backgroundColor = -15713960;
        box.setItemHeight(AppConfig.getButtonHeight());
        return box;
    }

    /**
     * The strings are localization keys, and the third argument becomes the entry's id. Forum and
     * SMS are added disabled, which also hides them. Any id other than 115, 200, 300 and 400 gives
     * an empty box, and that includes 0.
     */
    protected LayoutContainer buildSubmenu(int menuId) {
        LayoutContainer menu = createVerticalBox();
        switch (menuId) {
            case 115:
                menu.addChild(createMenuEntry("_refillchips", null, 31));
                menu.addChild(createMenuEntry("_buyjm", null, 24));
                menu.addChild(createMenuEntry("_myoperations", null, 27));
                menu.addChild(createMenuEntry("_aboutjmcaption", null, 29));
                break;
            case 200:
                menu.addChild(createMenuEntry("_cntctlst", null, 8));
                menu.addChild(createMenuEntryWithFlag("_forum", null, 10, false));
                menu.addChild(createMenuEntryWithFlag("_sms", null, 12, false));
                break;
            case 300:
                menu.addChild(createMenuEntry("_lng", null, 14));
                menu.addChild(createMenuEntry("_snd", null, 15));
                menu.addChild(createMenuEntry("_vbr", null, 16));
                menu.addChild(createMenuEntry("_lght", null, 17));
                menu.addChild(createMenuEntry("_guistgscaption", null, 19));
                break;
            case 400:
                menu.addChild(createMenuEntry("_gamecnvts", null, 34));
                menu.addChild(createMenuEntry("_inetgame", null, 32));
                menu.addChild(createMenuEntry("_abt0", null, 7));
        }

        return menu;
    }

    /**
     * Walks children from the start, passing over those with id 38. The first child whose id is
     * not 38 decides the result. If that child is at index 0, the result is -1; otherwise its id
     * is returned. An empty container, or one whose children are all 38, also gives -1. For menu
     * 115, whose first entry has id 31, the result is -1, so buildScreen sets no default focus.
     */
    static int findSelectableId(LayoutContainer container) {
        int index = 0;

        while (index < container.getChildCount()) {
            int childId;
            if (38 != (childId = container.getChildAt(index).getId())) {
                if (index != 0) {
                    return childId;
                }
                break;
            }

            if (24 == childId) {
                return childId;
            }

            ++index;
        }

        return -1;
    }

    /**
     * Ids other than the five listed return an empty key.
     */
    public static String getScreenTitleKey(int menuId) {
        String titleKey = "";
        switch (menuId) {
            case 0:
                titleKey = "_mainmenu";
                break;
            case 115:
                titleKey = "_cshdsk";
                break;
            case 200:
                titleKey = "_communictn";
                break;
            case 300:
                titleKey = "_sttngs";
                break;
            case 400:
                titleKey = "_hlp";
        }

        return titleKey;
    }

    /**
     * Builds a GameMenuScreen for a menu id. Id 0 uses header icon -26 and a layout with the logo
     * above the menu, with default focus id 1. Other ids use icon -25, show the submenu directly,
     * and take default focus from findSelectableId when it finds one. loadCachedIcon runs first,
     * so the icon is registered by the time showWithLabel receives its id.
     */
    private BaseScreen buildScreen(int menuId) {
        int iconId = -25;
        switch (menuId) {
            case 0:
                iconId = -26;
        }

        GameMenuScreen screen = new GameMenuScreen(this);
        loadCachedIcon(iconId);
        if (menuId == 0) {
            Item2 logo;
            (logo = new IconItem(ResourceLoader.getSprite(1))).setCentered(true);
            logo.setFocusable(true);
            Item2 logoFrame;
            (logoFrame = new Container(logo)).setId(0);
            logoFrame.setPadding(2, 2, 2, 2);
            logoFrame.setFocusable(true);
            logoFrame.setVisible(true);
            Container logoContainer = (Container) logoFrame;
            LayoutContainer menu = buildSubmenu(menuId);
            // content holds the bare menu, while the screen shows the Form2 that wraps it in a
            // Motion.
            screen.content = menu;
            Motion menuMotion = new Motion(menu, 0, 0);
            menuMotion.setInteractive(true);
            // One column and two rows: the logo goes in row 0 and the menu in row 1.
            Form2 layout = new Form2(new int[]{-200}, new int[]{-201, -200});
            layout.setInteractive(true);
            layout.addCell(logoContainer, 0, 0);
            layout.addCell(menuMotion, 0, 1);
            layout.autoSize = false;
            screen.defaultFocusId = 1;
            screen.showWithLabel(layout, getScreenTitleKey(menuId), menuId, iconId, true);
        } else {
            LayoutContainer menu;
            int selectedId;
            if ((selectedId = findSelectableId(menu = buildSubmenu(menuId))) != -1) {
                screen.defaultFocusId = selectedId;
            }

            screen.content = menu;
            screen.showWithLabel(menu, getScreenTitleKey(menuId), menuId, iconId, true);
            // Only this branch calls relayout after showWithLabel.
            screen.relayout();
        }

        // Both branches set the colors and selectability after showWithLabel.
        screen.setBackgroundColor(4491451);
        screen.setBorderColor(-15713960);
        screen.setSelectable(false);
        return screen;
    }

    /**
     * The constructor flag is true when the device lacks pointer events.
     */
    public static SelectionScreen createScreenWithPointer() {
        Lock.getContentWidth();
        Lock.getContentHeight();
        return new SelectionScreen(!GameShell.hasPointerEvents());
    }

    /**
     * The help screen is laid out before it is registered and shown. It passes false as the second
     * showWindow argument, as the yes/no dialog and the tournament offer also do.
     */
    public static void showInfoScreen(int topicId) {
        HelpScreen helpScreen;
        (helpScreen = new HelpScreen(topicId)).relayout();
        WindowManager.registerWindow(helpScreen, helpScreen.getListener());
        WindowManager.showWindow(helpScreen, false, WindowManager.defaultShowMode, true);
    }

    public static void showInvitationText() {
        (new InvitationHandler((byte) 0)).showMessage(Localizer.translate("_invitationtext"));
    }

    public static void showVipProgramHelp() {
        HelpScreen helpScreen;
        WindowManager.registerWindow(helpScreen = new HelpScreen("_vipprogram", "_helpvipstatuses"), helpScreen.getListener());
        WindowManager.showWindow(helpScreen, true, WindowManager.defaultShowMode, true);
    }

    /**
     * Runs the action for a command id and returns true when handled. Some cases act and return at
     * once. Others set urlKey, which is opened through getUserUrl and showQuery. The rest fall
     * through to mapKeyToCommand, which opens a window or returns false. Cases that break instead
     * of returning also reach that tail. For example, 27 shows the operations page, then finds no
     * window for 27 and returns false.
     */
    protected boolean handleCommand(int command) {
        String urlKey = null;
        switch (command) {
            // Without authentication, the command is deferred through a DelayedAction passed to
            // ClientConnectionManager.start. Otherwise the invitation text is shown, and any
            // Throwable is logged and not rethrown.
            case 6:
                if (!AppInfo.isAuthenticated()) {
                    ScreenFactory factory = this;
                    if (!AppInfo.isAuthenticated()) {
                        ClientConnectionManager.start(new DelayedAction(factory, command), true);
                    } else {
                        factory.handleCommand(command);
                    }
                } else {
                    try {
                        showInvitationText();
                    } catch (Throwable e) {
                        GameShell.getLogger().error("Can't initialize PIM component!\n" + e.toString());
                    }
                }
                break;
            case 0:
                BannerManager.showCurrentBanner();
                break;
            case 22:
                showHelpDesk();
                return true;
            case 24:
                showBuyJm();
                return true;
            // The about text mixes localization keys with the version and build timestamp. It is
            // shown under id 600 with header icon -14, which is loaded first.
            case 7:
                ChessScreen aboutScreen = new ChessScreen(Lock.getContentWidth(), Lock.getContentHeight());
                loadCachedIcon(-14);
                String version = GameShell.getVersion();
                String buildInfo = "\n\nBuild timestamp: " + GameShell.getTimestamp() + "\n";
                String aboutText = "\n" + "_abt1" + " " + version + "_abt2" + buildInfo;
                MultilineText aboutLabel;
                (aboutLabel = new MultilineText(aboutText)).setAlign(17);
                Container2 aboutContent;
                (aboutContent = new Container2()).addChild(aboutLabel);
                aboutScreen.showWithLabel(aboutContent, "_abt0", 600, -14, true);
                WindowManager.registerWindow(aboutScreen, aboutScreen.getListener());
                WindowManager.showWindow(aboutScreen, true, WindowManager.defaultShowMode, true);
                return true;
            // Command 25 is reported as handled but does nothing.
            case 25:
                return true;
            case 29:
                showInfoScreen(command);
                return true;
            case 27:
                MoneyOperationsPage operationsPage;
                WindowManager.registerWindow(operationsPage = new MoneyOperationsPage(), operationsPage.getListener());
                WindowManager.showWindow(operationsPage, true, WindowManager.defaultShowMode, true);
                break;
            case 30:
                showVipProgramHelp();
                return true;
            // urlKey is checked before mapKeyToCommand, so 26 opens this user URL and never window
            // 23.
            case 26:
                urlKey = "_buyjmurltransfer";
                break;
            // Shows a simple flagged window, then sends the chips refill request, the same two
            // steps as showRefillChips.
            case 31:
                GameShell.getLogger().debug("sending chips refill info request");
                WindowManager.showSimpleWindowFlagged("", null, true);
                OperationsService.requestChipsRefill(OperationsService.chipsRefillHandler);
                return true;
            case 39:
                SnapshotHandler snapshotHandler = new SnapshotHandler((byte) 0);
                new CameraController(snapshotHandler);
                return true;
            // Clears the session token before starting the chips payment flow, as showBuyJm does
            // for jm.
            case 45:
                OperationsService.setSessionToken(null);
                showMessage("chips", "_chips");
                return true;
            case 46:
                urlKey = "http://portal.example/rules";
                break;
            case 47:
                showTournamentBonus();
                break;
            case 48:
                WindowManager.showNetworkWindow(43, null, true);
                return true;
        }

        if (urlKey != null) {
            GameShell.showQuery(GameShell.getUserUrl(urlKey));
            return true;
        } else {
            int windowId;
            if ((windowId = mapKeyToCommand(command)) == -1) {
                return false;
            } else {
                WindowManager.showWindow(WindowManager.openWindow(windowId), true, WindowManager.defaultShowMode, true);
                return true;
            }
        }
    }

    public static void showRefillChips() {
        WindowManager.showSimpleWindowFlagged("", null, true);
        OperationsService.requestChipsRefill(OperationsService.chipsRefillHandler);
    }

    /**
     * Picks how to start a payment. With a non-empty preset player id, it builds a PlayerEntry
     * from AppConfig and opens PaymentScreen directly. Otherwise, if a country is known,
     * PaymentService does the init and PaymentHandler continues. With neither, it opens
     * PaymentSelectScreen.
     */
    public static void showMessage(String moneyType, String title) {
        if (AppConfig.presetPlayerId != null && AppConfig.presetPlayerId.length() > 0) {
            String countryCode = AppInfo.getCountry() != null ? AppInfo.getCountry().email : "";
            PlayerEntry player = new PlayerEntry(
                    AppConfig.presetPlayerId,
                    AppConfig.presetPlayerName,
                    AppConfig.presetPlayerNick,
                    new Integer(0),
                    new Integer(0),
                    1,
                    AppConfig.presetPlayerTitle,
                    new Boolean(false),
                    new Boolean(false));
            // The preset replaces the country's code unless it equals the empty string; a null
            // preset therefore replaces it with null.
            if (!"".equals(AppConfig.presetCountryCode)) {
                countryCode = AppConfig.presetCountryCode;
            }

            PaymentScreen paymentScreen;
            WindowManager.registerWindow(paymentScreen = new PaymentScreen(player, countryCode, moneyType, title), null);
            WindowManager.showWindow(paymentScreen, true, WindowManager.defaultShowMode, true);
        } else if (AppInfo.getCountry() != null) {
            PaymentService.requestPaymentInit(new PaymentHandler(moneyType, title), AppInfo.getCountry().email, moneyType);
        } else {
            PaymentSelectScreen selectScreen;
            WindowManager.registerWindow(selectScreen = new PaymentSelectScreen(moneyType, title, null), null);
            WindowManager.showWindow(selectScreen, true, WindowManager.defaultShowMode, true);
        }
    }

    /**
     * Returns the frame of sprite 0 used as a menu entry's icon for a command, or -1 for none.
     * Several commands share a frame; for example, 4, 29, 30, 34 and 46 all give 9. Since the
     * method is an instance method, an override changes the icon of every entry buildMenuEntry
     * makes.
     */
    public int mapCommandToId(int command) {
        int iconFrame = -1;
        switch (command) {
            case 1:
                iconFrame = 45;
                break;
            case 2:
                iconFrame = 10;
                break;
            case 3:
                iconFrame = 16;
                break;
            case 4:
            case 29:
            case 30:
            case 34:
            case 46:
                iconFrame = 9;
                break;
            case 5:
                iconFrame = 14;
                break;
            case 6:
            case 44:
                iconFrame = 40;
                break;
            case 7:
                iconFrame = 3;
                break;
            case 8:
                iconFrame = 31;
                break;
            case 12:
                iconFrame = 24;
                break;
            case 14:
                iconFrame = 20;
                break;
            case 15:
                iconFrame = 21;
                break;
            case 16:
                iconFrame = 17;
                break;
            case 17:
                iconFrame = 19;
                break;
            case 19:
                iconFrame = 16;
                break;
            case 20:
            case 32:
                iconFrame = 22;
                break;
            case 21:
                iconFrame = 8;
                break;
            case 22:
                iconFrame = 27;
                break;
            case 23:
                iconFrame = 7;
                break;
            case 24:
            case 28:
                iconFrame = 4;
                break;
            case 25:
                iconFrame = 32;
                break;
            case 26:
                iconFrame = 41;
                break;
            case 27:
                iconFrame = 43;
                break;
            case 31:
                iconFrame = 2;
                break;
            case 35:
                iconFrame = 18;
                break;
            case 40:
                iconFrame = 34;
                break;
            case 41:
                iconFrame = 36;
                break;
            case 42:
                iconFrame = 35;
                break;
            case 43:
                iconFrame = 37;
                break;
            case 45:
                iconFrame = 5;
                break;
            case 47:
                iconFrame = 46;
                break;
            case 48:
                iconFrame = 33;
                break;
            default:
                break;
        }

        return iconFrame;
    }

    /**
     * Builds a non-interactive row with the nick, the total amount and the in-game amount for one
     * money type. Only totaljm and totalchips are accepted. Any other string throws
     * RuntimeException, and a null throws NullPointerException at equals. Each PropertyBinding's
     * last argument is a property name matching those keys.
     */
    public static Item2 createMoneyBar(String moneyType) {
        MixedFont font = ResourceLoader.getFont(2);
        ScrollList bar;
        (bar = new ScrollList(2)).setInteractive(false);
        bar.setAlign(1);
        Label nickLabel;
        (nickLabel = new Label(AppInfo.getNick())).setFont(font);
        nickLabel.color = 16776960;
        bar.addChild(nickLabel);
        Label totalLabel;
        Label blockedLabel;
        if (moneyType.equals("totaljm")) {
            totalLabel = new PropertyBinding(" JM: ", "" + AppInfo.getTotalJm(), "totaljm");
            blockedLabel = new PropertyBinding(" _ingame: ", "" + AppInfo.getBlockedJm(), "blockedjm");
        } else {
            if (!moneyType.equals("totalchips")) {
                throw new RuntimeException("Unknown money type - can't create money bar");
            }

            totalLabel = new PropertyBinding(" Ch: ", "" + AppInfo.getTotalChips(), "totalchips");
            blockedLabel = new PropertyBinding(" _ingame: ", "" + AppInfo.getBlockedChips(), "blockedchips");
        }

        totalLabel.setFont(font);
        totalLabel.color = 16777215;
        totalLabel.setFont(font);
        totalLabel.color = 16777215;
        blockedLabel.setFont(font);
        blockedLabel.color = 16777215;
        bar.addChildFluent(totalLabel).addChildFluent(blockedLabel);
        return bar;
    }

    /**
     * Registers and shows the dialog from showOptionDialogAsync. Its options _yes and _no carry
     * ids 1 and 2, and the caller's listener is wrapped in a ForwardingListener.
     */
    private static SelectionScreen createYesNoDialog(String caption, String text, Listener listener) {
        SelectionScreen dialog;
        WindowManager.registerWindow(dialog = WindowManager.showOptionDialogAsync(
                caption, text, new String[]{"_yes", "_no"}, new int[]{1, 2}, new ForwardingListener(listener), -1, -1, -17, 0),
                null);
        WindowManager.showWindow(dialog, false, WindowManager.defaultShowMode, true);
        return dialog;
    }

    /**
     * Passes a null listener, which is wrapped in the ForwardingListener unchanged.
     */
    public static SelectionScreen showRegistrationRequired() {
        return createYesNoDialog("_needregistrationcap", "_needregistrationtext", null);
    }

    /**
     * While the operations service is inactive, opens the add-funds user URL. Otherwise it clears
     * the session token and starts the in-app jm payment flow.
     */
    public static void showBuyJm() {
        if (!OperationsService.getInstance().isServiceActive()) {
            GameShell.showQuery(GameShell.getUserUrl("_buyjmurladd"));
        } else {
            OperationsService.setSessionToken(null);
            showMessage("jm", "_jm");
        }
    }

    /**
     * The HelpDeskOpener runs once the network window is ready and then opens window 115 itself.
     */
    public static void showHelpDesk() {
        WindowManager.showNetworkWindow(115, new HelpDeskOpener(), true);
    }

    public static void showCommunication() {
        WindowManager.showNetworkWindow(210, null, true);
    }

    /**
     * The hooks from here on have empty bodies or return true or null, unless a subclass overrides
     * them.
     */
    public void onShow() {}

    /**
     * Builds the special-offer window from TournamentService state: an optional image decoded from
     * pendingData, a text chosen by lastBonus.code, and one button. Code 1 formats the
     * first-purchase text with the bonus title. Code 2 fills in a start and end time. Any other
     * code leaves the text empty. lastBonus must not be null, or the switch throws.
     */
    public static void showTournamentBonus() {
        Image bonusImage = TournamentService.pendingData == null ? null : Image.createImage(TournamentService.pendingData, 0, TournamentService.pendingData.length);
        Container2 content = new Container2();
        LayoutContainer layout = content;
        content.setSpacing(5);
        if (bonusImage != null) {
            IconItem imageItem;
            (imageItem = new IconItem(bonusImage)).setAlign(1);
            layout.addChild(imageItem);
        }

        String text = "";
        switch (TournamentService.lastBonus.code) {
            case 1:
                text = Strings.format("_jmpurchasetournamentbonusfirst", (Object) TournamentService.lastBonus.title);
                break;
            case 2:
                String textKey = "_jmpurchasetournamentbonustoday";
                // the offer period starts five minutes before the bonus time
                long startTime = TournamentService.lastBonus.time - 300000L;
                Calendar calendar;
                (calendar = Calendar.getInstance()).setTime(new Date(startTime));
                String minutes;
                // Calendar field 12 is MINUTE and 11 is HOUR_OF_DAY. Only the minutes are
                // zero-padded, so a bonus at 9:03 gives start 8:58 and end 9:03.
                if ((minutes = String.valueOf(calendar.get(12))).length() < 2) {
                    minutes = "0" + minutes;
                }

                String startText = calendar.get(11) + ":" + minutes;
                calendar.setTime(new Date(TournamentService.lastBonus.time.longValue()));
                if ((minutes = String.valueOf(calendar.get(12))).length() < 2) {
                    minutes = "0" + minutes;
                }

                String endText = calendar.get(11) + ":" + minutes;
                String[] textArgs = new String[]{startText, TournamentService.lastBonus.title, endText};
                text = Strings.formatArgs(textKey, textArgs);
        }

        MultilineText textLabel;
        (textLabel = new MultilineText(text)).setAlign(1);
        layout.addChild(textLabel);
        Button[] buttons;
        (buttons = new Button[1])[0] = createAlignedItem("_cshdsk", 1, 1);
        ScrollList buttonRow;
        (buttonRow = new ScrollList(20)).setFocusable(false);
        buttonRow.setAlign(1);
        buttonRow.setCyclic(true);
        buttonRow.addChildren(buttons);
        layout.addChild(buttonRow);
        loadCachedIcon(-14);
        SelectionScreen offerScreen;
        (offerScreen = createScreenWithPointer()).title = "_specialoffer";
        offerScreen.setActionIds(-1, -1);
        offerScreen.showWithItems(layout, textLabel, null, 0, -14);
        offerScreen.immediate = false;
        offerScreen.setListener(new ShutdownHandler());
        WindowManager.registerWindow(offerScreen, null);
        WindowManager.showWindow(offerScreen, false, 0, true);
    }

    public void onHide() {}

    public void onDestroy() {}

    public boolean isClosable() {
        return true;
    }

    public RatingScreenBase getCommandSet() {
        return null;
    }

    public void onTimer(long time) {}

    public BaseScreen getLeftScreen() {
        return null;
    }

    public BaseScreen getRightScreen() {
        return null;
    }

    public BaseScreen getBottomScreen() {
        return null;
    }

    public void onTick(long time) {}

    public void showTournamentInfoByName(String name) {}

    public void showTournamentInfo(long tournamentId) {}

    /** After the user agreed to register: the registration screen. */
    public void refresh() {
        ClientConnectionManager.startRegistration();
    }

    /**
     * With pointer events the button is hidden and disabled, but the listener is still attached.
     */
    public static Button createButtonItem(String text, int id, Listener listener) {
        Button button = new Button();
        button.setId(id);
        button.setAlign(1);
        MultilineText label;
        (label = new MultilineText(text, ResourceLoader.getFont(2), true)).color = 9796;
        button.setContent(label, -2, -2);
        if (GameShell.hasPointerEvents()) {
            button.setVisible(false);
            button.disable();
        }

        button.setListener(listener);
        return button;
    }

    /**
     * Registers with the given listener before showing, the order every other window here follows.
     */
    public static void showScreenWithCallback(BaseScreen screen, Listener listener) {
        WindowManager.registerWindow(screen, listener);
        WindowManager.showWindow(screen, true, WindowManager.defaultShowMode, true);
    }

    /**
     * Sends the purchase request. TransferInfoListener handles the reply and opens the transfer
     * screen with enabled and message.
     */
    public static void showTransferInfo(boolean enabled, String message) {
        OperationsService.requestPurchase(new TransferInfoListener(enabled, message, null));
    }
}
