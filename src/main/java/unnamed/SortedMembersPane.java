/*
 * Keeps a two-dimensional form whose cell (0, 1) holds the owner's member list, and sorts that
 * list on measure or when shown, at most once until the owner clears its sorted flag. Sorting only
 * happens while the pane is really on screen.
 */
package unnamed;

final class SortedMembersPane extends Form2
{
    private final TournamentScreen owner;

    SortedMembersPane(TournamentScreen owner, int[] x, int[] y)
    {
        super(x, y);
        this.owner = owner;
    }

    protected final void onMeasure(int availableWidth, int availableHeight)
    {
        sortMembers();
        super.onMeasure(availableWidth, availableHeight);
    }

    protected final void onVisibilityChanged(boolean visible)
    {
        super.onVisibilityChanged(visible);

        if (isVisible())
        {
            sortMembers();
        }
    }

    private void sortMembers()
    {
        // The owner's sorted flag is set before sorting, so repeated measure and show calls do
        // nothing until the owner resets it. When the pane is not visible the flag stays false, so
        // the next call tries again.
        if (!owner.sorted)
        {
            if (Lock.isVisible(this))
            {
                GameShell.getLogger().debug("sorting members list (" + Lock.describe() + ")");
                owner.sorted = true;
                ListView listView = (ListView) getCell(0, 1);

                SortOrder order;

                if ((order = owner.getSortOrder()) != null)
                {
                    // With no sort order from the owner, rows are not reordered, but they are
                    // still restyled below.
                    owner.sortMembers(order);
                }

                TableStyler.styleAllRows(listView);
            }
            else
            {
                GameShell.getLogger().debug("sorting members list skipped, cuz paneLayout is not visible (" + Lock.describe() + ")");
            }
        }
    }
}
