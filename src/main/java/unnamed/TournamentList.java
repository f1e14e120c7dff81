/*
 * Builds one tournament tab: a header row of column captions above a scrolling list with one
 * FeeRow per tournament. Adding or removing a tournament happens under the shared lock, reapplies
 * the list filter with null and refreshes the owning screen. The owner's status text shows the
 * prize-pool line of the selected tournament. Deactivating the tab clears the list model.
 */
package unnamed;

import java.util.Vector;

public final class TournamentList implements Listener
{

    public Form2 layout;
    private TournamentListItems listData;
    public GameListPanel listModel;
    private int lastFocusId;
    private int variant;
    public TournamentListScreen owner;
    public boolean active;

    /**
     * setActive runs while listModel is still null, so no clear happens during construction.
     * listData must exist before buildLayout, which reads its widths and captions.
     */
    public TournamentList(Vector vector, int variant, TournamentListScreen screen, boolean active)
    {
        lastFocusId = -1;
        this.variant = -1;
        this.variant = variant;
        owner = screen;
        setActive(active);
        listModel = new GameListPanel(owner.getFeeType(), this.variant, new PriorityComparator());
        listData = TournamentListScreen.createTabContent(this);
        layout = new Form2(new int[]{
            -200
        }, new int[]{
            -201, -200
        }, true, true);
        layout.addCell(buildLayout(), 0, 0);
        Motion listView = new Motion(new ListFrame(listModel));
        listView.setBackgroundColor(AppConstants.textColor);
        layout.addCell(listView, 0, 1);
        layout.drawBackground = false;
        // With a null vector the list starts empty until addTournament is called.
        if(vector != null)
        {
            for(int j = 0; j < vector.size(); j++)
                addTournament((TournamentData)vector.elementAt(j));

        }
    }

    /**
     * Each new row reports to this object as its listener. After every change the filter is
     * reapplied with null before the owner is refreshed.
     */
    public void addTournament(TournamentData tournament)
    {
        synchronized(Lock.getLock())
        {
            log("TournamentsListData.addTournament()");
            FeeRow row = new FeeRow(tournament, listData);
            row.getView().setListener(this);
            listModel.addItem(row);
            listModel.filter.applyFilter((String) null);
            owner.refresh();
        }
    }

    /**
     * Matches on the createdAt value, not object identity, and scans only the visible items. Only
     * the first visible match is removed before returning. When the last visible row goes, the
     * status text is cleared; a tournament with no visible match is only logged as not found.
     */
    public void removeTournament(TournamentData tournament)
    {
        synchronized(Lock.getLock())
        {
            long id = tournament.info.createdAt;
            log((new StringBuffer("TournamentsListData.removeTournament()")).append(id).toString());
            synchronized(Lock.getLock())
            {
                // count is read once, but the method returns right after a removal, so the
                // shrinking list is not read again.
                int count = listModel.visibleItems.size();
                for(int k = 0; k < count; k++)
                {
                    FeeRow row = (FeeRow)listModel.getItem(k);
                    if(row.table.info.createdAt == id)
                    {
                        listModel.removeItem(row);
                        listModel.filter.applyFilter((String) null);
                        owner.refresh();
                        log("TournamentsListData.removeTournament(OK)");
                        if(listModel.visibleItems.size() == 0)
                            owner.setStatusText("");
                        return;
                    }
                }

            }
            log("TournamentsListData.removeTournament(NOT FOUND)");
            return;
        }
    }

    public void onItemCleared(Item2 item)
    {
    }

    public void onItemFocused(Item2 item)
    {
    }

    public void onAction(int event, Item2 source, Item2 target)
    {
        switch(event)
        {
        default:
            break;

        // Event 11 records the target's id only when it differs from the last one recorded.
        case 11:
            if(target.getId() != lastFocusId)
            {
                lastFocusId = target.getId();
                System.currentTimeMillis();
            }
            break;
        }
    }

    /**
     * Expects the view to belong to a row of this list, then shows that tournament's prize-pool
     * text in the status line.
     */
    public void showSelectedInfo(Item2 item)
    {
        FeeRow row = listModel.findItem(item);
        TournamentData tournament = row.table;
        owner.setStatusText(TournamentListItems.buildPrizePoolText(tournament));
    }

    /**
     * The clear takes the shared lock because add and remove change listModel under the same lock.
     */
    public void setActive(boolean flag)
    {
        active = flag;
        if(!flag && listModel != null)
            synchronized(Lock.getLock())
            {
                listModel.clear();
            }
    }

    /**
     * Sets the filter mode of the list's GameListFilter.
     */
    public void scrollTo(int mode)
    {
        ((GameListFilter)listModel.filter).setFilterMode(mode);
    }

    public static int getScreenHeight()
    {
        return TableManager.gameModules[0].moduleId;
    }

    private static void log(String s)
    {
        Table.logInfo((new StringBuffer("[TLData] ")).append(s).toString());
    }

    /**
     * Adds one header cell per column width, so the number of captions follows getLayoutWidths;
     * getField gives null for columns 0 and 5.
     */
    private Form2 buildLayout()
    {
        Form2 form = new Form2(listData.getLayoutWidths(), new int[] {
            -201
        });
        form.setDrawBorder(false);
        form.setBackgroundColor(AppConstants.colorScheme);
        form.setFillWidth(true);
        int j = listData.getLayoutWidths().length;
        for(int k = 0; k < j; k++)
            form.addCell(listData.getField(k), k, 0);

        return form;
    }

    /**
     * Stores the new total on the tournament. The status line is rewritten only when the focused
     * item's row holds this same tournament object, so updates for other tournaments change no
     * visible text.
     */
    public void updatePrizePool(TournamentData tournament, Long total)
    {
        if(tournament == null)
            return;
        tournament.info.total = total;
        Item2 focused;
        if((focused = Lock.getFocusedItem(owner)) != null)
        {
            FeeRow row;
            if((row = listModel.findItem(focused)) != null && row.table == tournament)
                owner.setStatusText(TournamentListItems.buildPrizePoolText(tournament));
        }
    }
}
