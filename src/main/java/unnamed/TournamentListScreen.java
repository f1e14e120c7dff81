/*
 * Shows tournaments in three tabs, one per tab type, above a status label and a row of fee-type
 * buttons, and keeps them in step with server events. When shown, onShowing builds the tab pane
 * and tabs and asks TournamentService2 for the list. The response is parsed into the shared tables
 * vector and pushed into every tab by refreshTableRow, after which inactive tabs are rebuilt.
 * Later create, destroy and change events find entries by their createdAt id and update them in
 * place. A tables value of null marks the list as not loaded or released: clearTables sets it, and
 * onShowing and the tick countdown react to it.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class TournamentListScreen extends BaseScreen implements Listener, TournamentListHandler, TournamentListResponseHandler
{
    /** Tab types. */
    private static int[] tabTypes              = new int[] { 1, 2, 3 };

    /** Keys for tab names. */
    private static String[] tabKeys            = new String[] { "_mtt", "_jackpot", "_sitandgo" };

    /** Tab pane. */
    private ListContainer tabPane;


    /** registry for tab contents. */
    private Hashtable paneRegistry;

    /** Main pane. */
    private Form2 mainPane;

    /** Status label. */
    private TextLabel statusLabel;

    /** Fee type buttons. */
    private Button[] feeButtons;

    /** Fee labels. */
    private CheckBox[] feeLabels;

    /** tables list. */
    private Vector tables      = null;

    /** tabs list. */
    private Vector tabs;

    /** User bar layout shown above the tabs. */
    private Item2 tablesLayout      = null;

    /** Countdown until the tournament list is released. */
    private int refreshCountdown    = -1;

    /** active tournament type. */
    private int feeType;

    /** Tournament kind passed to the constructor. */
    private int feeTypeIndex;

    /** Fee selection group. */
    private ScrollList buttonGroup;

    /** Initially selected tab. */
    private int initialTab;

    /**
     * Set to true at the end of the constructor, once the form, status label and fee buttons
     * exist.
     */
    private boolean layoutBuilt;

    //////////////////////////////////////////////////////////////////////////
    // Constructor and destructor                                           //
    //////////////////////////////////////////////////////////////////////////

    /**
     * Creates a new TournamentListScreen.
     *
     * @param width screen width
     * @param height screen height
     */
    public TournamentListScreen(int width, int height, int feeType, int initialTab)
    {
        super(width, height, null);
        this.initialTab = initialTab;
        // Must be set before the status label and fee labels are created, because both take their
        // style from it.
        font = ResourceLoader.getFont(2);

        // One column and four rows, filled as row 0 user bar, row 1 tab pane, row 2 status label
        // and row 3 fee buttons.
        mainPane = new Form2(
            new int[] { -200 },
            new int[] { -201, -200,
                -201, -201 });
        mainPane.setCyclic(true);
        mainPane.setSpacing(0, 0, 0);
        mainPane.focusWrapX = false;

        // Two percent of screen width with integer division; for example 2 * 240 / 100 gives 4
        // pixels, used for item spacing and left and right padding.
        int buttonPadding = 2 * Lock.getScreenWidth() / 100;
        ScrollList buttonGroup = new ScrollList(buttonPadding);
        buttonGroup.setCyclic(false);
        buttonGroup.setPadding(buttonPadding, 0, buttonPadding, 0);
        buttonGroup.setCyclic(true);
        // The local variable hides the field, so it is stored explicitly for buildFeeTypeButtons,
        // which adds buttons to the field.
        this.buttonGroup = buttonGroup;

        // The last setCyclic call wins, so the fee button group ends up non-cyclic.
        buttonGroup.setCyclic(false);
        buttonGroup.setBackgroundColor(AppConstants.accentColor);
        statusLabel = new TextLabel("");
        statusLabel.setStyle(font);
        statusLabel.color = 0xffffff;
        statusLabel.setMultiline(true);
        mainPane.addCell(statusLabel, 0, 2);
        mainPane.getCell(0, 2).setBackgroundColor(AppConstants.accentColor);

        // Restores the fee type saved under "tournamentFeeType" plus the constructor argument,
        // defaulting to 1. At this point tabPane is still null, so setFeeType only stores the
        // value and invalidates.
        setFeeType(SettingsStore.getInt(AppConstants.gameParamsKey, "1.0.0", "tournamentFeeType" + feeType, 1));

        int type;
        TournamentList tab;
        // Here feeType is the constructor parameter, which hides the field. feeTypeIndex starts at
        // 0, so it takes the argument unless that is 0; getTitleId and releaseResources read it.
        if (feeTypeIndex != (type = feeType)) // redraw panes only if fee type was changed
        {
            feeTypeIndex = type;

            // No tab exists yet during construction, because tabPane and tabs are only created in
            // onShowing, so this filter update finds no tab.
            if ((tab = getSelectedTab()) != null)
            {
                GameListFilter lst1 = (GameListFilter) tab.listModel.filter;
                type = feeTypeIndex;

                if (lst1.type != type)
                {
                    lst1.type = type;
                    lst1.applyFilter((String) null);
                }
            }
        }

        // Runs after setFeeType, so that updateFeeTypeSelection checks the label of the restored
        // type.
        buildFeeTypeButtons();
        mainPane.addCell(buttonGroup, 0, 3);

        // The icon with id -11 is loaded before showWithLabel is given the same id.
        ScreenFactory.loadCachedIcon(-11);
        showWithLabel(mainPane, "", getTitleId(), -11, true);

        layoutBuilt = true;
    }

    //////////////////////////////////////////////////////////////////////////
    // Layout building                                                      //
    //////////////////////////////////////////////////////////////////////////

    /**
     * Builds fee type buttons.
     */
    private void buildFeeTypeButtons()
    {
        // Builds one button around a checkbox for each subscription type, but only when there are
        // at least two types. Otherwise both arrays stay empty, so key handling and selection
        // updates do nothing. Ids are list indices, which onAction case 1 maps back to a type.
        ObjectList buttonTypes = TournamentService2.defaultSubscriptionTypes();

        if (buttonTypes != null)
        {
            int size = buttonTypes.size();

            if (size > 1)
            {
                feeButtons = new Button[size];
                feeLabels = new CheckBox[size];

                for (int i = 0; i < size; ++i)
                {
                    int type = ((Integer) buttonTypes.elementAt(i)).intValue();
                    GameShell.getLogger().debug("creating radio button with fee type " + type);

                    // The label starts with its 1-based position, matching the number key that
                    // handleKeyPressed maps to this button. For example, index 0 gets "1." and key
                    // '1'.
                    String label = Text.highlight((i + 1) + ".");
                    label = label + TournamentHelper.getCurrencyLabel(type);

                    CheckBox label2 = new CheckBox(label);
                    label2.setSkin(ResourceLoader.getSprite(7));
                    label2.setId(i);
                    label2.setFocusable(false);
                    label2.selectable = true;
                    label2.setMultiline(false);
                    label2.setAlign(3);
                    label2.setListener(this);
                    label2.setStyle(font);
                    label2.setLabelId(9796);

                    Button button = new Button();
                    button.setPadding(0, button.getPaddingTop(), 0, button.getPaddingBottom());
                    button.setContent(label2, -1, -2, false);
                    button.initOnce();
                    button.setId(i);
                    button.setFocusable(false);
                    button.setListener(this);
                    button.content.setStyle(font);

                    feeButtons[i] = button;
                    // The checkbox is read back from the button's content, and
                    // updateFeeTypeSelection and onAction tick and untick it through this array.
                    feeLabels[i] = (CheckBox) feeButtons[i].content;
                    buttonGroup.addChild(feeButtons[i]);
                }
            }
            else
            {
                feeButtons = new Button[0];
                feeLabels = new CheckBox[0];
            }
        }
        else
        {
            feeButtons = new Button[0];
            feeLabels = new CheckBox[0];
        }

        updateFeeTypeSelection();
    }

    /**
     * Updates fee type selection.
     */
    private void updateFeeTypeSelection()
    {
        // Checks the label whose type equals feeType and unchecks all others. If no type matches,
        // every label ends up unchecked. It indexes the service list by label position, so it
        // depends on that list keeping the order used when the buttons were built.
        ObjectList buttonTypes = TournamentService2.defaultSubscriptionTypes();

        if (buttonTypes != null)
        {
            for (int i = 0; i < feeLabels.length; ++i)
            {
                int type = ((Integer) buttonTypes.elementAt(i)).intValue();

                if (type == feeType)
                {
                    feeLabels[i].setChecked(true);
                }
                else
                {
                    feeLabels[i].setChecked(false);
                }
            }
        }
    }

    /**
     * Creates tab panes.
     */
    private void buildTabs()
    {
        // On the first build, tabs is empty, so one new TournamentList per tab type is appended
        // and added to tabPane under its key label. On later builds with all three tabs present,
        // active tabs are kept and every inactive tab is replaced, both in tabs and in the tab
        // pane, at the same index.
        boolean skipSelected = false;

        for (int i = 0; i < tabTypes.length; ++i)
        {
            boolean replaceTab;
            TournamentList tab;

            // A full list of three means the tabs already exist and are being replaced. Any other
            // size appends.
            if (tabs.size() == tabTypes.length)
            {
                tab = (TournamentList) tabs.elementAt(i);

                // active tabs are kept as they are
                if (skipSelected = tab.active)
                {
                    continue;
                }

                replaceTab = true;
            }
            else
            {
                replaceTab = false;
            }

            tab = new TournamentList(tables, tabTypes[i], this, skipSelected);
            Form2 pane = tab.layout;
            String key = tabKeys[i];
            Item2 existingPane = (Item2) paneRegistry.get(key);

            // A pane registered on an earlier build must still be inside tabPane; if it is not,
            // the registry and the tab pane disagree and the build stops with an exception.
            if (existingPane != null)
            {
                int index = tabPane.indexOf(existingPane);
                if (index == -1)
                {
                    throw new RuntimeException("Can't find registered pane!");
                }
                else
                {
                    tabPane.replaceAt(index, pane);
                }
            }
            else
            {
                Label lbl = new Label(key);
                lbl.setFont(ResourceLoader.getFont(0));
                tabPane.addTab(pane, lbl);
            }

            // Registering the new pane lets the next rebuild find and replace it instead of adding
            // a duplicate tab.
            paneRegistry.put(key, pane);
            refresh();

            if (replaceTab)
            {
                // Keeping index i lets tabs stay aligned with tab positions, which getSelectedTab
                // relies on when it maps tabPane.selectedIndex into this vector.
                tabs.setElementAt(tab, i);
            }
            else
            {
                tabs.addElement(tab);
            }
        }

        getSelectedTab();
    }

    //////////////////////////////////////////////////////////////////////////
    // Event handling                                                       //
    //////////////////////////////////////////////////////////////////////////

    /**
     * Handle tournament list response.
     *
     * @param result operation result
     * @param tournaments tournaments list
     */
    public final void onTournamentListResponse(IdNameMessage result, DocumentMessage[] tournaments)
    {
        // Any result code other than 1 is dropped without touching the status label.
        int rc = result.code;

        if (rc != 1)
        {
            return;
        }

        // The target window is looked up by title id, and every change below goes to that window
        // rather than to this one.
        TournamentListScreen window = (TournamentListScreen) WindowManager.getWindowById(getTitleId());
        Table.logInfo(tag("TournamentListScreen.tournamentListResponse()window: " + window));
        Table.logInfo(tag("TournamentListScreen.tournamentListResponse()tournaments: " + tournaments));
        // tournaments must not be null, since its length is read here.
        Table.logInfo(tag("TournamentListScreen.tournamentListResponse()tournaments.len: " + tournaments.length));

        if (window == null)
        {
            return;
        }

        if (window.tables == null)
        {
            window.tables = new Vector();
        }

        // Each entry is appended to tables and pushed into every tab, as an updated row or a new
        // one.
        for (int i = 0; i < tournaments.length; ++i)
        {
            TournamentData data = (new TournamentData()).parseFrom(tournaments[i]);
            window.tables.addElement(data);
            window.refreshTableRow(data);
        }

        window.setStatusText("");
        Table.logInfo(tag("TournamentListScreen.tournamentListResponse()window.isTabbed(): " + true));

        Table.logInfo(tag("TournamentListScreen.tournamentListResponse(addpanes)"));
        // Rebuilding replaces the inactive tabs with ones built over the now filled tables. The
        // saved tab index must lie within 0 to 2, or elementAt throws.
        window.buildTabs();
        int tabId = SettingsStore.getInt(AppConstants.gameParamsKey, "1.0.0", "tournamentTab", 0);
        TournamentList tab = (TournamentList) window.tabs.elementAt(tabId);
        Table.logInfo(tag("==> Handle tournaments list response:  Setting as initialized tab #" + tabId));
        tab.setActive(true);
    }

    /**
     * Handle tournament filter parameter list refresh.
     *
     * @param result operation result
     * @param filterParams filter parameters list
     */
    public final void onTournamentsList(IdNameMessage result, Catalog[] filterParams)
    {
        int rc = result.code;
        Table.logInfo(tag("TournamentListScreen.tournamentListFilterParameterResponse()result: " + rc));

        if (rc != 1)
        {
            WindowManager.refreshHud();
        }
        else
        {
            // Only a successful result opens the filter window; the HUD is refreshed either way.
            GameWindowFactory.showTournamentsFilter(filterParams);
            WindowManager.refreshHud();
        }
    }

    /**
     * Handle tournament event.
     *
     * @param eventCode event code
     * @param tournamentUid tournament UID
     * @param info tournament info
     * @param membersCount current members count
     * @param scale tournament scale
     * @param players tournament players
     * @param status current tournament stage
     */
    public final void onSeatTaken(int eventCode, Long tournamentUid, DocumentMessage info, int membersCount, Integer scale, Long players, int status)
    {
        // Dispatches on the event code, and finds tournaments by matching tournamentUid against
        // info.createdAt. Codes 3, 4 and 7 each copy one argument into the stored info and redraw
        // that row. Unknown ids are logged, and codes not listed are ignored.
        long hash;

        switch (eventCode)
        {
            case 2: // tournament destroyed
                onTournamentDestroyed2(tournamentUid.longValue());
                break;

            case 1: // tournament created
                TournamentData info2 = (new TournamentData()).parseFrom(info);
                hash = tournamentUid.longValue();
                long hash2 = hash;
                TournamentListScreen window = this;

                // A create event that arrives before the list is loaded, or after it is cleared,
                // is dropped. Duplicate ids are skipped, so repeated create events never add a row
                // twice.
                if (window.tables == null)
                {
                    Table.logInfo(tag("Warning: attemp to add tournament before tournaments list creation!"));
                }
                else
                {
                    Table.logInfo(tag("==========> onTournamentCreated(" + hash2 + ")"));

                    if (!window.hasTable(hash2))
                    {
                        window.tables.addElement(info2);
                        window.refreshTableRow(info2);
                    }
                    else
                    {
                        Table.logInfo(tag("Tournament with id " + hash2 + " already exists - skipping."));
                    }
                }

                break;

            case 3: // running status changed
                long hash5 = tournamentUid.longValue();
                TournamentListScreen window6 = this;
                TournamentData tableData3;

                if ((tableData3 = window6.findTable(hash5)) != null)
                {
                    tableData3.info.pageCount = membersCount;
                    window6.refreshTableRow(tableData3);
                }
                else
                {
                    Table.logInfo(tag("updateTableListRunningStatus(): unknown table with hashcode " + hash5));
                }

                break;

            case 4: // members changed
                // The scale travels through a long and back to int. For example, a scale of 50
                // becomes 50L and is stored as Integer 50. For code 4, scale must not be null.
                hash = scale.intValue();
                long hash3 = tournamentUid.longValue();
                TournamentListScreen window4 = this;
                TournamentData tableData = window4.findTable(hash3);

                if (tableData != null)
                {
                    tableData.info.scale = new Integer((int) hash);
                    window4.refreshTableRow(tableData);
                }
                else
                {
                    Table.logInfo(tag("onMembersChanged(): unknown tournament with id " + hash3));
                }

                break;

            case 7: // member status changed
                long hash4 = tournamentUid.longValue();
                TournamentListScreen window5 = this;
                TournamentData tableData2;

                if ((tableData2 = window5.findTable(hash4)) != null)
                {
                    tableData2.info.height = status;
                    window5.refreshTableRow(tableData2);
                }
                else
                {
                    Table.logInfo(tag("onMemberStatusChanged(): unknown tournament with id " + hash4));
                }

                break;

            case 5: // jackpot changed
                long tid = tournamentUid.longValue();
                Long accum = players;
                TournamentListScreen window3 = this;
                TournamentList tab;

                if ((tab = window3.getSelectedTab()) != null)
                {
                    // Only the selected tab gets the new prize pool. findTable returns null for an
                    // unknown id, and that null is passed on unchanged.
                    tab.updatePrizePool(window3.findTable(tid), accum);
                }

                break;
        }
    }

    public final void onOperationRejected(Class cls, boolean reason)
    {
        Table.logInfo(tag("TournamentListScreen.onReject()Class: " + cls));
    }

    public final void onOperationBound(Class cls)
    {
        Table.logInfo(tag("TournamentListScreen.onAccept()Class: " + cls));
    }

    //////////////////////////////////////////////////////////////////////////
    // Utility methods                                                      //
    //////////////////////////////////////////////////////////////////////////

    /**
     * Find table with specified id.
     *
     * @param tournamentId tournament id
     * @return table reference or <code>null</code>
     *         if table not found
     */
    private TournamentData findTable(long tournamentId)
    {
        // Linear search that returns the first entry whose createdAt equals the id. It returns
        // null when tables is null, after logging a warning, or when no entry matches.
        TournamentData result = null;

        if (tables == null)
        {
            Table.logInfo(tag("Warning: attemp to get table before tables list creation!"));
        }
        else
        {
            for (int i = 0; i < tables.size(); ++i)
            {
                TournamentData t = (TournamentData) tables.elementAt(i);

                if (t.info.createdAt == tournamentId)
                {
                    result = t;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Check if this screen has table with specified id.
     *
     * @param tournamentId tournament id
     * @return <code>true</code> if table exists
     */
    private boolean hasTable(long tournamentId)
    {
        // Same match rule as findTable but without a null check, so tables must be non-null;
        // onSeatTaken checks this before calling.
        boolean result = false;

        for (int i = 0; i < tables.size(); ++i)
        {
            TournamentData t = (TournamentData) tables.elementAt(i);

            if (t.info.createdAt == tournamentId)
            {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Called when some tournament is destroyed.
     *
     * @param tournamentId tournament id hash
     */
    private void onTournamentDestroyed2(long tournamentId)
    {
        Table.logInfo(tag("==========> onTournamentDestroyed(" + tournamentId + ")"));
        TournamentListScreen window = this;
        TournamentData tournamentData;

        // An unknown id is logged as an error and nothing is removed.
        if ((tournamentData = findTable(tournamentId)) == null)
        {
            Table.logError(tag("onTournamentDestroyed(): unknown tournament " + tournamentId));
        }
        else
        {
            // The entry is removed from every tab's list before it leaves tables, so no tab keeps
            // a row for it.
            for (int i = 0; i < window.tabs.size(); ++i)
            {
                ((TournamentList) window.tabs.elementAt(i)).removeTournament(tournamentData);
            }

            window.tables.removeElement(tournamentData);
        }
    }

    /**
     * Update table list row.
     *
     * @param tournament tournament data
     */
    private void refreshTableRow(TournamentData tournament)
    {
        // For each tab, under the UI lock, scans all of the tab's items, not only the filtered
        // visible ones, for a row with the same createdAt. A match gets the new data, is redrawn
        // and listeners are notified, then the filter is reapplied so the row can appear or
        // disappear. With no match the tournament is added and the tab owner invalidated. tabs
        // must be non-null.
        for (int i = 0; i < tabs.size(); ++i)
        {
            TournamentList panel = (TournamentList) tabs.elementAt(i);
            TournamentData tournament2 = tournament;
            TournamentList panel2 = panel;
            // The lock is taken once per tab, so other holders can run between tabs.
            synchronized (Lock.getLock())
            {
                GameListPanel owner = panel2.listModel;
                TournamentData tournament3 = tournament2;
                ItemModel model = owner;
                long uid = tournament3.info.createdAt;

                FilterableList list = owner;
                FeeRow item = null;
                boolean replaced = false;
                // The size is read once; the scan itself does not change the list.
                int i13 = list.allItems.size();

                for (int index = 0; index < i13; ++index)
                {
                    FeeRow item2 = (FeeRow) list.getAllItem(index);

                    if (item2.table.info.createdAt == uid)
                    {
                        item = item2;
                        break;
                    }
                }

                FeeRow item3 = item;

                if (item != null)
                {
                    TournamentData tournament4 = tournament3;
                    FeeRow item4 = item3;
                    replaced = true;
                    item3.table = tournament4;
                    item4.fillView();
                    item4.refresh();
                    model.notifyListeners();
                }

                if (!replaced)
                {
                    panel2.addTournament(tournament2);
                    panel2.owner.invalidate();
                }
                else
                {
                    panel2.listModel.filter.applyFilter((String) null);
                }
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // Layout pane event handling                                           //
    //////////////////////////////////////////////////////////////////////////

    /**
     * Perform default action (handle "Accept" soft key).
     */
    protected final void onAction(int i)
    {
        // Accept key: maps the focused item to its row in the selected tab and requests that
        // tournament by its createdAt id. If the focused item is not a row, nothing is sent.
        TournamentList tab1 = getSelectedTab();
        Item2 selectedItem = Lock.getFocusedItem(this);
        FeeRow selectedViewItem;

        if ((selectedViewItem = tab1.listModel.findItem(selectedItem)) != null)
        {
            TournamentService2.requestTournament(selectedViewItem.table.info.createdAt, 0, Boolean.TRUE, ResultListener2.getInstance(), true);
        }
    }

    /**
     * Handle childEvent.
     *
     * @param event kind of event
     * @param source event source
     */
    public final void onAction(int event, Item2 source, Item2 selectedItem)
    {
        super.onAction(event, source, selectedItem);

        switch (event)
        {
            case 1: // fee type button selected
                {
                    // The id is the list index given in buildFeeTypeButtons. For example, with
                    // types [1, 2], the second button maps to type 2.
                    int index = selectedItem.getId();
                    TournamentListScreen window = this;
                    ObjectList buttonTypes = TournamentService2.defaultSubscriptionTypes();

                    if ((index < 0) || (index >= buttonTypes.size()))
                    {
                        ;
                    }
                    else
                    {
                        int type = ((Integer) buttonTypes.elementAt(index)).intValue();

                        // Picking the current type again does nothing. A new type unticks every
                        // other label, then drops the loaded list and asks for a new one.
                        if (type != window.feeType)
                        {
                            window.setFeeType(type);

                            for (int i = 0; i < window.feeLabels.length; ++i)
                            {
                                window.feeLabels[i].setChecked((index == i));
                            }

                            window.clearTables();
                            window.loadTables(null);
                        }
                    }
                }

                break;

            case 7:
                // Replays key code 8 as a press followed by a release through Lock.
                Lock.handleKeyPressed(8);
                Lock.handleKeyReleased(8);
                break;

            case 8:
                // Destroys this window by its id.
                WindowManager.destroyWindow2(getId(), true);
                break;

            // Tab change: scrolls the new tab to feeType, rebuilds the user bar in row 0 and saves
            // the index that onShowing and the list response read back. An inactive tab triggers a
            // rebuild and a reload; an active one with no visible items gets an empty status.
            case 12: // selected tab changed
                if (tabs.size() == 0)
                {
                    return;
                }
                else
                {
                    for (int i = 0; i < tabs.size(); ++i)
                    {
                        // Each element is read and the result discarded.
                        tabs.elementAt(i);
                    }

                    TournamentList tab = getSelectedTab();
                    tab.scrollTo(feeType);

                    tablesLayout = GameWindowFactory.createUserBarByType(feeType, TournamentList.getScreenHeight());

                    mainPane.addCell(tablesLayout, 0, 0);

                    SettingsStore.setInt(AppConstants.gameParamsKey, "1.0.0", "tournamentTab", tabPane.selectedIndex);

                    if (!tab.active)
                    {
                        buildTabs();
                        setStatusText("");
                        loadTables(null);
                    }
                    else if (tab.listModel.visibleItems.size() == 0)
                    {
                        tab.owner.setStatusText("");
                    }
                }

                break;
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // Utility methods                                                      //
    //////////////////////////////////////////////////////////////////////////

    /** Load tournaments list. */
    public final void loadTables(Param[] filterParams)
    {
        // Always replaces tables with a new empty vector, dropping loaded entries, and sends a
        // request only when a tab is selected. The status is cleared first, so with no tab it
        // stays empty. The status values are text keys for the label.
        TournamentListScreen window = this;
        window.setStatusText("");
        TournamentList tabs = window.getSelectedTab();
        window.tables = new Vector();

        if (tabs != null)
        {
            // This screen is passed as both handlers. A refused request shows the unavailable key,
            // and an accepted one shows the loading key until the response clears it.
            if (!TournamentService2.requestTournamentList(TournamentList.getScreenHeight(), window.feeType, toTableArray(filterParams), this, this))
            {
                window.setStatusText("_tournamentsunavailable");
            }
            else
            {
                window.setStatusText("_loading");
            }
        }
    }

    /** Cleanup TournamentListScreen */
    public final void clearTables()
    {
        // Cancels pending service operations for this screen, deactivates every tab so the next
        // build replaces them, and sets tables to null as the not-loaded marker.
        TournamentService2.clearOperations(this);

        if (tabs != null)
        {
            for (int i = 0; i < tabs.size(); ++i)
            {
                TournamentList tabView = (TournamentList) tabs.elementAt(i);
                tabView.setActive(false);
            }
        }

        tables = null;
    }

    /**
     * Called when TournamentListScreen is destroyed.
     */
    protected final void releaseResources()
    {
        TournamentListScreen window = this;

        try
        {
            TournamentListScreen oThis = window;
            // Saves feeType under the same key that the constructor reads when its argument equals
            // feeTypeIndex.
            SettingsStore.setInt(AppConstants.gameParamsKey, "1.0.0", "tournamentFeeType" + window.feeTypeIndex, window.feeType);
            oThis.clearTables();
        }
        catch (Throwable ex)
        {
            Table.logError(tag("TournamentListScreen.onDestroy(): " + ex.toString()));
            ex.printStackTrace();
        }
    }

    /**
     * Called when key is pressed.
     *
     * @param key key code
     * @return <code>true</code> if event was handled
     */
    public final boolean handleKeyPressed(int key)
    {
        // Key '1' is code 49, so for example code 50, key '2', maps to index 1 and presses the
        // second fee button. With no fee buttons, every key goes to the superclass.
        int index = key - 49; // keys '1'..'9' select fee types

        if ((index >= 0) && (index < feeButtons.length))
        {
            feeButtons[index].press();
            return true;
        }
        else
        {
            return super.handleKeyPressed(key);
        }
    }

    /**
     * Called when key is released.
     *
     * @param key key code
     * @return <code>true</code> if event was handled
     */
    public final boolean handleKeyReleased(int key)
    {
        // Uses the same mapping as handleKeyPressed, so each press is matched by a release on the
        // same button.
        int index = key - 49;

        if ((index >= 0) && (index < feeButtons.length))
        {
            feeButtons[index].release();
            return true;
        }
        else
        {
            return super.handleKeyReleased(key);
        }
    }

    /**
     * Sets status label text.
     *
     * @param ident message id
     */
    public final void setStatusText(String ident)
    {
        TournamentListScreen window = this;

        if (window.statusLabel != null)
        {
            // The label is changed while holding the same lock that refreshTableRow holds while it
            // updates rows.
            synchronized (Lock.getLock())
            {
                window.statusLabel.setText(ident);
            }
        }
    }

    /**
     * Append this window tag to message.
     *
     * @param msg Source message
     * @return Tagged message
     */
    private static String tag(String msg)
    {
        return "[TLS] " + msg;
    }

    /**
     * Called when the screen is shown; rebuilds the layout when requested.
     */
    public final void onShowing(boolean visible)
    {
        // Each showing rebuilds the registry, tab vector and tab pane from scratch in row 1. It
        // activates the saved tab, places the user bar in row 0 and selects a tab. It then loads
        // the list if tables is still null, which clearTables has just ensured unless selecting
        // the tab filled it.
        super.onShowing(visible);

        if (visible)
        {
            TournamentListScreen w = this;
            w.clearTables();
            Table.logInfo(tag("initializing layout for new game type"));

            TournamentListScreen window2 = w;
            window2.paneRegistry = new Hashtable();
            window2.tabs = new Vector();
            window2.tabPane = new ListContainer(true);
            window2.tabPane.setCyclic(true);
            window2.tabPane.setListener(window2);
            // The tab pane is registered as an item listener of this window.
            window2.addItemListener((ItemActionListener) window2.tabPane);

            window2.mainPane.addCell(window2.tabPane, 0, 1);
            window2.buildTabs();
            int tabId = SettingsStore.getInt(AppConstants.gameParamsKey, "1.0.0", "tournamentTab", 0);
            TournamentList tab = (TournamentList) window2.tabs.elementAt(tabId);
            Table.logInfo(tag("======> TournamentListScreen constructor: Setting as initialized tab #" + tabId));
            tab.setActive(true);

            w.getSelectedTab();
            int height = TournamentList.getScreenHeight();
            w.tablesLayout = GameWindowFactory.createUserBarByType(w.feeType, height);
            w.mainPane.addCell(w.tablesLayout, 0, 0);

            Table.logInfo(tag("====================> TableListScreen.onShow() "));

            int tabId2 = SettingsStore.getInt(AppConstants.gameParamsKey, "1.0.0", "tournamentTab", 0);

            // initialTab is 1-based and overrides the saved index only when it is between 1 and 3.
            // For example, 2 selects index 1, while 0 or 4 keeps the saved one.
            if ((w.initialTab > 0) && (w.initialTab <= tabTypes.length))
            {
                tabId2 = w.initialTab - 1;
            }

            Table.logInfo(tag("======> GameListScreen onShow: showing tab #" + tabId2));
            w.tabPane.setSelectedIndex(tabId2);

            if (w.tables == null)
            {
                w.tables = new Vector();
                w.loadTables(null);
            }
        }
        else if (tables == null)
        {
            GameShell.getLogger().debug("TournamentList.onShow() - requesting tournament list");
            tables = new Vector();
            loadTables(null);
        }
    }

    /**
     * Called when visibility property was changed.
     */
    protected final void onVisibilityChanged(boolean visible)
    {
        Table.logInfo(tag("onVisibilityChanged() isVisibleNow=" + isVisible()));

        // Becoming visible cancels a pending release by setting the countdown to -1, which tick
        // ignores.
        if (isVisible())
        {
            Table.logInfo(tag("dropping unsubscribing attempt"));
            refreshCountdown = -1;
        }
    }

    /**
     * Called every event tick.
     *
     * @param tick tick length, milliseconds
     */
    protected final void tick(int tick)
    {
        // The countdown only runs while it is positive and loses the tick length each time. For
        // example, 60000 ms with 50 ms ticks reaches 0 after 1200 ticks, and the list is then
        // cleared. It then stays at or below 0 until it is armed again.
        super.tick(tick);

        if (refreshCountdown > 0)
        {
            refreshCountdown -= tick;

            if (refreshCountdown <= 0)
            {
                clearTables();
            }
        }
    }

    /**
     * Gets tab representing currently selected tab.
     *
     * @return tab pane
     */
    private TournamentList getSelectedTab()
    {
        // Returns null when the tab pane or tab vector has not been built yet, or when the
        // selected index falls outside the tab vector.
        TournamentList list = null;

        if (tabPane == null)
        {
            ;
        }
        else if (tabs == null)
        {
            ;
        }
        else
        {
            int index;

            if ((index = tabPane.selectedIndex) >= 0 && index < tabs.size())
            {
                list = (TournamentList) tabs.elementAt(index);
            }
        }

        return list;
    }

    /** Layout is shown. */
    public final void onGameWindowShow()
    {
        GameShell.getLogger().debug("TournamentListScreen.onGameWindowShow()");

        // A running countdown is not restarted. Only an idle or expired one, at 0 or below, is set
        // to one minute.
        if (refreshCountdown <= 0)
        {
            refreshCountdown = 1 * 60 * 1000; // release the list after one minute
        }
    }

    private void setFeeType(int type)
    {
        // The field is always set. Scrolling and the user bar rebuild happen only once a tab is
        // selected, so during construction only the invalidate follows.
        feeType = type;

        TournamentList tab = getSelectedTab();

        if (tab != null)
        {
            int height = TournamentList.getScreenHeight();
            tab.scrollTo(feeType);

            tablesLayout = GameWindowFactory.createUserBarByType(feeType, height);
            mainPane.addCell(tablesLayout, 0, 0);
        }

        super.invalidate();
    }

    public final int getFeeType()
    {
        return feeType;
    }

    /** Returns the title resource id for the tournament kind. */
    private int getTitleId()
    {
        // feeTypeIndex 1 gives 119, 2 gives 114, and anything else gives -1. The same id labels
        // the screen and finds it in onTournamentListResponse.
        int result = -1;

        switch (feeTypeIndex)
        {
            case 1:
                result = 119;
                break;

            case 2:
                result = 114;
                break;
        }

        return result;
    }

    /**
     * Converts vector of filter parameters (named pairs) to array.
     *
     * @param filterParams filter parameters to convert
     * @return array of named pairs
     */
    private static Param[] toTableArray(Param[] filterParams)
    {
        // A null argument yields an empty array rather than null. Otherwise the entries are copied
        // in order into a new array.
        Vector vector = new Vector();

        if (filterParams != null)
        {
            for (int i = 0; i < filterParams.length; ++i)
            {
                vector.addElement(filterParams[i]);
            }
        }

        Param[] array = new Param[vector.size()];

        for (int i = 0; i < vector.size(); ++i)
        {
            array[i] = (Param) vector.elementAt(i);
        }

        return array;
    }

    /**
     * Layout factory method.
     *
     * @param tab tab to create content for
     * @return layout instance or <code>null</code>
     *         if no suitable layout could be created
     */
    public static TournamentListItems createTabContent(TournamentList tab)
    {
        // The tab's filter type picks the layout: 1 gives a column layout, 2 a plain item list,
        // and any other value null.
        TournamentListItems result = null;
        GameListFilter filter = (GameListFilter) tab.listModel.filter;

        switch (filter.type)
        {
            case 1:
                result = new TournamentColumnLayout();
                break;

            case 2:
                result = new TournamentListItems();
                break;
        }

        return result;
    }
}
