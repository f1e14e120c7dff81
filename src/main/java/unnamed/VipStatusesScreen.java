/*
 * Shows the player's VIP status and one tab per entry of ServerOperations.photos, with its points
 * threshold, player count and privileges. The constructor builds every widget hidden or with
 * placeholder text. Each time the screen becomes visible, setVipState walks a chain: the status
 * step fills the header from AppInfo.getVipStatus and moves straight to the levels step, which
 * fills and shows the level panels and starts the privilege step, continued level by level by
 * VipStatusesPrivilegesCallback until the idle state selects the player's level tab. Widget
 * updates after construction are made while holding Lock.getMonitor().
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

/**
 * Screen for VIP statuses.
 */
public final class VipStatusesScreen extends BaseScreen {
// <editor-fold defaultstate="collapsed" desc="Fields">

    /** Prefix of the VIP expiry date text */
    private static final String MONTH_VIP_TEXT = "_till1";
    
    /**
     * Indexed by Calendar.MONTH, which runs from 0 for January to 11 for December, so March gives
     * "_mar".
     */
    private static final String[] MONTHS = new String[]{
        "_jan", "_feb", "_mar", "_apr", "_may", "_jun", "_jul", "_aug", "_sep", "_oct", "_nov", "_dec"};
    
    /**
     * Listed in the order setVipState passes through them; only STATE_IDLE is used outside this
     * class, by the privileges callback.
     */
    private static final int STATE_INIT = 0;
    private static final int STATE_VIP_STATUS_REQUEST = 1;
    private static final int STATE_VIP_LEVELS_REQUEST = 2;
    private static final int STATE_VIP_PRIVELEGES_REQUEST = 3;
    static final int STATE_IDLE = 4;
    private int currentState;
    
    private Label statusLabel;
    private Label promoLabel;
    private Label vipPlayersLabel;
    private Label nextVipLabel;
    private Label pointsLeftLabel;
    private Container2[] levelPanels;
    private Label[] levelHeaders;
    private Label[] levelAmountLabels;
    /**
     * Package-visible so VipImageCallback can add the downloaded picture.
     */
    Container2 vipPicturePanel;
    private ListContainer levelList;
    // privilege list of each VIP level, filled by the privileges response
    Container2[] privilegeContainers;
    /**
     * 1-based number of the level whose privileges are being requested, shared with
     * VipStatusesPrivilegesCallback, which advances it.
     */
    int privilegeIndex;
    /**
     * Saved by the status step and read by updateLevelInfo; width is used as the player's level, 0
     * meaning none, and height as the player's points.
     */
    private Dimensions currentVipStatus = null;

    /**
     * Read when the instance is created, before the constructor body, so the constructor's level
     * count comes from this array. Each entry's wins is used as its 1-based level number, losses
     * as its points threshold, draws as the count shown after "_players1: " and timestamp as its
     * picture id.
     */
    Scores [] vipLevels = ServerOperations.photos; 

// </editor-fold>

    /**
     * Creates VIP statuses screen with a back command.
     */
    public VipStatusesScreen() {
        ScreenFactory.loadCachedIcon(-18);
        Form2 root = new Form2(new int[]{-200}, new int[]{-201, -201, -200});
        // Set before any widget is built because every label and padding below depends on it; the
        // privileges callback reads it later as well.
        font = ResourceLoader.getFont(2);
        Container2 totalJMContainer = new Container2();
        totalJMContainer.addChild(ScreenFactory.createMoneyBar("totaljm"));
        // The money bar row is built but kept hidden.
        totalJMContainer.setVisible(false);
        totalJMContainer.setBackgroundColor(0);
        
        root.addCell(totalJMContainer, 0, 0);
        
        Form2 horizontalForm = new Form2(new int[]{-201, -200}, new int[]{-201});
        horizontalForm.setFocusable(false);
        root.addCell(horizontalForm, 0, 1);
        
        vipPicturePanel = new Container2();
        vipPicturePanel.setPadding(font.getWidth(), font.getHeight() / 3, 0, font.getHeight() / 3);
        horizontalForm.addCell(vipPicturePanel, 0, 0);
        
        Container2 statusContainer = new Container2();
        statusContainer.setSpacing(font.getHeight() / 2);
        statusContainer.setPadding(font.getWidth(), font.getHeight(), 0, font.getHeight() / 3);
        statusLabel = new Label("");
        statusLabel.setFont(font);
        Label label = statusLabel;
        label.color = 0xFFFFFF;
        statusContainer.addChild(statusLabel);

        ScrollList vipLeft = new ScrollList(font.getWidth());
        Calendar calendar = Calendar.getInstance();
        // The month in the promo line is taken once, when the screen is built.
        promoLabel = new Label("_jppfor " + MONTHS[calendar.get(Calendar.MONTH)] + ":");
        promoLabel.setFont(font);
        label = promoLabel;
        label.color = 0xFFFFFF;
        vipLeft.addChild(promoLabel);

        vipPlayersLabel = new Label("");
        vipPlayersLabel.setFont(font);
        label = vipPlayersLabel;
        label.color = 0xFFFF11;
        vipLeft.addChild(vipPlayersLabel);

        statusContainer.addChild(vipLeft);
        Container2 vipRight = new Container2();
        nextVipLabel = new MultilineText("_jpptovip ");
        nextVipLabel.setFont(font);
        label = nextVipLabel;
        label.color = 0xFFFFFF;
        vipRight.addChild(nextVipLabel);
        pointsLeftLabel = new Label("");
        pointsLeftLabel.setFont(font);
        label = pointsLeftLabel;
        label.color = 0xFFFF11;
        vipRight.addChild(pointsLeftLabel);
        statusContainer.addChild(vipRight);
        
        horizontalForm.addCell(statusContainer, 1, 0);

        levelList = new ListContainer(true);
        levelList.setFocusable(true);
        levelList.setListener(this);
        addItemListener(levelList);

        //VIP levels
        root.addCell(levelList, 0, 2);
        // One entry per level, indexed by level number minus one.
        int levelCount = vipLevels.length;
        levelPanels = new Container2[levelCount];
        levelHeaders = new Label[levelCount];
        levelAmountLabels = new Label[levelCount];
        privilegeContainers = new Container2[levelCount];

        for (int i = 0; i < levelCount; i++) {
            levelPanels[i] = new Container2();
            levelPanels[i].setFocusable(true);
            // Panels start hidden; updateLevelInfo shows the ones whose level number appears in
            // vipLevels.
            levelPanels[i].setVisible(false);
            levelPanels[i].setBackgroundColor(0x1F5F2D);
            
            Container2 vipLevelPanel = new Container2();
            vipLevelPanel.setVisible(false);
            vipLevelPanel.setBackgroundColor(0x010101);
            vipLevelPanel.setPadding(0, font.getHeight() / 2, 0, font.getHeight() / 2);

            // Placeholder texts, replaced by updateLevelInfo when the level's losses and draws are
            // present.
            levelHeaders[i] = new Label("vip level header" + (i + 1));
            levelHeaders[i].setFont(font);
            label = levelHeaders[i];
            label.color = 0xF9F9F9;
            vipLevelPanel.addChild(levelHeaders[i]);

            levelAmountLabels[i] = new Label("vip players amount " + (i + 1));
            levelAmountLabels[i].setFont(font);
            label = levelAmountLabels[i];
            label.color = 0xF9F9F9;
            vipLevelPanel.addChild(levelAmountLabels[i]);

            levelPanels[i].addChild(vipLevelPanel);

            //container for privileges
            privilegeContainers[i] = new Container2();
            Label priveLabel = new Label("_priveleges:");
            priveLabel.setFont(font);
            priveLabel.color = 0xFFFF08;  
            privilegeContainers[i].addChild(priveLabel);
            levelPanels[i].addChild(privilegeContainers[i]);
            
            Label levelLabel = new Label("VIP " + (i + 1));
            levelLabel.setFont(font);
            levelLabel.color = 0x0000;
            levelList.addTab(levelPanels[i], levelLabel);
        }
        // STATE_IDLE later switches to the player's own level.
        levelList.setSelectedIndex(0);
        showWithLabel(root, "_vipprogram", 43, -18, true);
    }

// <editor-fold defaultstate="collapsed" desc="Screen managment">

    private static String stateName(int state) {
        // Names states for the debug log; any other value is logged as "Unknown state #" followed
        // by the number.
        switch (state) {
            case STATE_INIT:
                return "STATE_INIT";
            case STATE_VIP_STATUS_REQUEST:
                return "STATE_VIP_STATUS_REQUEST";
            case STATE_VIP_LEVELS_REQUEST:
                return "STATE_VIP_LEVELS_REQUEST";
            case STATE_VIP_PRIVELEGES_REQUEST:
                return "STATE_VIP_PRIVELEGES_REQUEST";
            case STATE_IDLE:
                return "STATE_IDLE";
        }
        return "Unknown state #" + state;
    }

    /**
     * Puts the screen into the new state and executes the state logic. 
     * May cause immediate transition into the next one.
     *
     * @param newState new screen state
     */
    final void setVipState(int newState) {
        GameShell.getLogger().debug("VipStatusesScreen: setState from " + stateName(currentState) + " to " + stateName(newState));
        currentState = newState;
        // Entering STATE_VIP_STATUS_REQUEST runs through the levels and privileges states by
        // nested calls until the first privilege request is sent; later progress comes from the
        // callback. STATE_INIT does nothing.
        switch (newState) {
            case STATE_INIT: 
                
                break;
            case STATE_VIP_STATUS_REQUEST:
                WindowManager.showSimpleWindowFlagged("_loading", null, true);
                Dimensions vipStatus = AppInfo.getVipStatus();
                GameShell.getLogger().debug("VipStatusesScreen currentVipStatus " + vipStatus.width);
                this.currentVipStatus = vipStatus;
                //Request for vip picture and levels goes here:
                synchronized (Lock.getMonitor()) {
                    if (vipStatus.width < vipLevels.length) {
                        // Appends the next level number to the current text, so level 2 of 5 gives
                        // "_jpptovip 3:"; at the top level the text is cleared.
                        nextVipLabel.setText(nextVipLabel.text + (vipStatus.width + 1) + ":");
                    } else {
                        nextVipLabel.setText("");
                    }
                    vipPlayersLabel.setText(vipStatus.height + "");
                    // A player at level 0 gets the "_becomevip" prompt and, when
                    // ServerOperations.defaultPhoto is set, its picture.
                    if (vipStatus.width == 0) {
                        statusLabel.color = 0xFFFF11;
                        statusLabel.setText("_becomevip");
                        if (ServerOperations.defaultPhoto != null) {
                            loadVipPicture(ServerOperations.defaultPhoto.timestamp);
                        }
                    }
                }
                setVipState(STATE_VIP_LEVELS_REQUEST);
                return;
            case STATE_VIP_LEVELS_REQUEST:
                updateLevelInfo();
                return;
            case STATE_VIP_PRIVELEGES_REQUEST:
                // Privileges are requested starting from level 1.
                privilegeIndex = 1;
                requestPrivileges();
                return;
            case STATE_IDLE:
                WindowManager.refreshHud();
                // Selects tab level minus one; with level 0 or no status the current tab is kept.
                if (AppInfo.getVipStatus() != null && AppInfo.getVipStatus().width > 0) {
                    synchronized (Lock.getMonitor()) {
                        levelList.setSelectedIndex(AppInfo.getVipStatus().width - 1);
                    }
                }
                return;
        }
    }

    // priv request is done separately for each level, this function calls itself through callback handler
    final void requestPrivileges() {
        // The level number is sent boxed as the request argument.
        ServerOperations.requestItemList(new VipStatusesPrivilegesCallback(this), 
                new Integer(privilegeIndex));
    }

    private void updateLevelInfo() {
        Scores [] levels = vipLevels;
        // For each entry: its picture is loaded if it is the player's level, its panel and header
        // block are shown and filled, the points still needed are shown if it is the next level,
        // and the expiry date is shown if it is the player's level.
        for (int i = 0; i < levels.length; i++) {
            if (currentVipStatus != null) {
                if (levels[i].wins.intValue() == currentVipStatus.width) {
                    if (levels[i].timestamp != null) {
                        loadVipPicture(levels[i].timestamp);
                    }
                }
            }
            synchronized (Lock.getMonitor()) {
                // wins - 1 picks the widgets, so wins must lie in 1..levelCount, the size the
                // arrays were built with.
                levelPanels[levels[i].wins.intValue() - 1].setVisible(true);
                // The header's parent is the inner level panel created hidden in the constructor,
                // so it has to be shown separately.
                levelHeaders[levels[i].wins.intValue() - 1].getParent().setVisible(true);
                if (levels[i].losses != null) {
                    String pointsRequiredString = Strings.format("_needjpppoints", 
                            (Object) levels[i].losses.toString());
                    levelHeaders[levels[i].wins.intValue() - 1].setText(pointsRequiredString);
                }
                if (levels[i].draws != null) {
                    levelAmountLabels[levels[i].wins.intValue() - 1].setText("_players1: "
                            + levels[i].draws.toString());
                }                
                if (currentVipStatus != null) {
                    if (levels[i].wins.intValue() == currentVipStatus.width + 1) {
                        //these are points to next level
                        int pointsLeft = levels[i].losses.intValue() - currentVipStatus.height;
                        pointsLeftLabel.setText(pointsLeft + "");
                    }                
                }
                if (currentVipStatus.width > 0) {
                    if (levels[i].wins.intValue() == currentVipStatus.width) {
                        // with the level's points already reached the status lasts one more month
                        boolean nextMonth = currentVipStatus.height >= levels[i].losses.intValue();
                        // Builds the last day of the month the status ends in: go to the 1st of
                        // the current month with hour, minute, second and millisecond set to zero,
                        // step one month ahead, a second month if nextMonth, then subtract one
                        // day. Example: on 15 March without the points, 1 April minus a day gives
                        // 31 March; with them, 1 May gives 30 April.
                        Calendar nextTime = Calendar.getInstance();
                        nextTime.set(Calendar.DATE, 1);
                        nextTime.set(Calendar.HOUR, 0);
                        nextTime.set(Calendar.MINUTE, 0);
                        nextTime.set(Calendar.SECOND, 0);
                        nextTime.set(Calendar.MILLISECOND, 0);
                        int currentMonth = nextTime.get(Calendar.MONTH);
                        // Month 11 is December, so the step goes to January of the next year.
                        if (currentMonth < 11) {
                            nextTime.set(Calendar.MONTH, currentMonth + 1);
                        } else {
                            nextTime.set(Calendar.YEAR, nextTime.get(Calendar.YEAR) + 1);
                            nextTime.set(Calendar.MONTH, 0);
                        }
                        if (nextMonth) {
                            currentMonth = nextTime.get(Calendar.MONTH);
                            if (currentMonth < 11) {
                                nextTime.set(Calendar.MONTH, currentMonth + 1);
                            } else {
                                nextTime.set(Calendar.YEAR, nextTime.get(Calendar.YEAR) + 1);
                                nextTime.set(Calendar.MONTH, 0);
                            }
                        }
                        long endMonth = nextTime.getTime().getTime() - 86400000L;
                        nextTime.setTime(new Date(endMonth));
                        // Calendar months are 0-based, so one is added and padded to two digits:
                        // March gives "03" and the label reads "_till1 31.03." followed by the
                        // year.
                        String index = (nextTime.get(Calendar.MONTH) + 1) + "";
                        if (index.length() == 1) {
                            index = "0" + index;
                        }
                        statusLabel.setText(MONTH_VIP_TEXT + " " + nextTime.get(Calendar.DATE) + "."
                                + index + "." + nextTime.get(Calendar.YEAR));
                    }
                }
            }            
        }
        // Runs once all levels are filled, continuing the chain into the privilege requests.
        setVipState(STATE_VIP_PRIVELEGES_REQUEST);
    }

    private void loadVipPicture(Long picId) {
        GameShell.getLogger().debug("VipStatusesScreen requesting vip picture " + picId);
        // Passes a third of the screen width and height along with the picture id; the bytes come
        // back to VipImageCallback.
        SyncQueue.submitSync(new VipImageCallback(this),
                picId, new Integer(Lock.getScreenWidth() / 3), new Integer(Lock.getScreenHeight() / 3));
    }

// </editor-fold>

    public final void onAction(int command, Item2 from, Item2 parentItem) {
        // Command 7 opens the VIP program help and 8 hides the screen; any other command is
        // ignored.
        switch (command) {
            case 7:
                ScreenFactory.showVipProgramHelp();
                return;
            case 8:
                hide(0);
                return;
            default:
                return;
        }
    }


    protected final void onAction(int delta) {
    }

    public final void onShowing(boolean visible) {
        super.onShowing(visible);
        if (visible) {
            // The whole request chain runs again each time the screen becomes visible; hiding it
            // starts nothing.
            setVipState(STATE_VIP_STATUS_REQUEST);
        }
    }

}
