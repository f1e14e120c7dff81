/*
 * Pages through the user's money operations in a four-column table: date, account, delta and
 * cause. Each show, and each next or previous press, requests page pageIndex from
 * OperationsService. onProductList replaces every row below the header with the results. An empty
 * page steps pageIndex back and disables next, so the last filled page stays on screen.
 */
package unnamed;

public final class MoneyOperationsPage extends BaseScreen
    implements ProductListOperation
{

    public MoneyOperationsPage()
    {
        pageIndex = 0;
        ScreenFactory.loadCachedIcon(-14);
        layout = new Container2();
        ((Item2)this).font = ResourceLoader.getFont(2);
        table = new Form2(new int[] {
            -200, -200, -200, -200
        }, new int[] {
            -201
        }, true, false);
        table.autoSize = false;
        // Rows are one and a half font heights, e.g. a 20 px font gives 30 px rows.
        table.setRowHeight(((Item2)this).font.getHeight() * 3 / 2);
        table.addCell(createHeaderLabel("_date"), 0, 0);
        table.addCell(createHeaderLabel("_account"), 1, 0);
        table.addCell(createHeaderLabel("_delta"), 2, 0);
        table.addCell(createHeaderLabel("_cause"), 3, 0);
        Form2 form2 = table;
        // Styles the header row once; data rows get the same call as they are added.
        for (int i = 0; i < form2.getRowCount(); i++)
            UiHelper.applyIndex(form2, i);

        layout.addChild((Item2)table);
        LayoutContainer layoutcontainer;
        (layoutcontainer = new ScrollList()).setAlign(3);
        previousButton = ScreenFactory.createAlignedItem("_previouspage", 2, 1);
        layoutcontainer.addChild((Item2)previousButton);
        nextButton = ScreenFactory.createAlignedItem("_nextpage", 1, 1);
        layoutcontainer.addChild((Item2)nextButton);
        layout.addChild(layoutcontainer);
        showWithLabel(layout, "_myoperations", 42, -14, true);
    }

    /**
     * Header cells are wrapping, bold, centered and not focusable.
     */
    private static Label createHeaderLabel(String s)
    {
        Label label;
        (label = new MultilineText(s)).setFocusable(false);
        label.setAlign(3);
        label.setFont(MixedFont.getMediumBold());
        label.setPadding(1, 1, 1, 1);
        return label;
    }

    /**
     * flag selects a wrapping MultilineText for long values or a single-line Label for short ones.
     */
    private Label createCell(String s, int i, boolean flag)
    {
        Label label;
        if (flag)
            label = new MultilineText(s);
        else
            label = new Label(s);
        label.setFont(((Item2)this).font);
        label.setFocusable(false);
        label.setAlign(i);
        label.setPadding(1, 1, 1, 1);
        return label;
    }

    public final void onShowing(boolean flag)
    {
        super.onShowing(flag);
        if (flag)
        {
            Integer integer = new Integer(pageIndex);
            // Every show reloads the current page.
            OperationsService.requestProductList(this, integer);
        }
    }

    protected final void onAction(int i)
    {
    }

    public final void onOperationRejected(Class class1, boolean flag)
    {
        GameShell.getLogger().debug("money operations request - reject");
    }

    public final void onOperationBound(Class class1)
    {
    }

    /**
     * Code 1 is success; anything else shows the reply's message as an error. Table changes happen
     * under the shared lock so rendering does not see a half-built table.
     */
    public final void onProductList(Item4 item, RecordInfo arecordinfo[])
    {
        if (item.code == 1)
        {
            synchronized (Lock.getLock())
            {
                GameShell.getLogger().debug((new StringBuffer()).append("got ").append(arecordinfo.length).append(" stat records for page ").append(pageIndex).toString());
                // Only a non-empty page replaces rows; on an empty page the old rows stay.
                if (arecordinfo.length > 0)
                {
                    // keep only the header row
                    for (; table.getRowCount() > 1; table.removeRow(table.getRowCount() - 1));
                    for (int i = 0; i < arecordinfo.length; i++)
                    {
                        // Data rows start at 1 because row 0 is the header.
                        int j = i + 1;
                        table.appendRow(-201);
                        RecordInfo recordinfo = arecordinfo[i];
                        Label label = createCell((new StringBuffer()).append(IntArrayUtils.formatDate(recordinfo.startId.longValue())).append("  ").toString(), 6, false);
                        table.addCell(label, 0, j);
                        // Kind 2 is labelled Chips, every other kind JM.
                        String s = recordinfo.kind != 2 ? "JM" : "Chips";
                        // Account column is startOffset + endId - endOffset, and the delta column
                        // below is endId - endOffset. With startOffset 500, endId 120 and
                        // endOffset 20, that shows 600 and 100.
                        long l = (recordinfo.startOffset + recordinfo.endId) - recordinfo.endOffset;
                        label = createCell((new StringBuffer()).append(l).append(" ").append(s).toString(), 6, true);
                        table.addCell(label, 1, j);
                        l = recordinfo.endId - recordinfo.endOffset;
                        label = createCell((new StringBuffer()).append(l).append("").toString(), 3, false);
                        table.addCell(label, 2, j);
                        String s1 = recordinfo.label;
                        label = createCell(s1, 6, true);
                        table.addCell(label, 3, j);
                        UiHelper.applyIndex(table, j);
                    }

                    // Next stays enabled after any full page; reaching past the end is found out
                    // by the next, empty, reply.
                    nextButton.setEnabled(true);
                } else
                {
                    // pageIndex was already advanced before the request, so stepping back points
                    // it at the page still displayed. For example, showing page 2, pressing next
                    // asks for page 3; an empty reply resets it to 2.
                    if (pageIndex > 0)
                        pageIndex--;
                    nextButton.setEnabled(false);
                }
                // Previous is enabled everywhere except the first page.
                if (pageIndex == 0)
                    previousButton.setEnabled(false);
                else
                    previousButton.setEnabled(true);
                relayout();
            }
            return;
        }
        WindowManager.showErrorDialog(item.message, (Listener)null);
    }

    public final void onAction(int i, Item2 item, Item2 item1)
    {
        Integer integer;
        switch (i)
        {
        case 1:
            switch (item1.getId())
            {
            case 1:
                // Id 1 is the next button and id 2 the previous button, as passed to
                // createAlignedItem.
                pageIndex++;
                integer = new Integer(pageIndex);
                OperationsService.requestProductList(this, integer);
                return;

            case 2:
                if (pageIndex >= 0)
                {
                    pageIndex--;
                    integer = new Integer(pageIndex);
                    OperationsService.requestProductList(this, integer);
                }
                return;

            default:
                return;
            }

        case 8:
            hide(0);
            return;

        default:
            break;
        }
    }

    private Container2 layout;
    private Form2 table;
    private Button nextButton;
    private Button previousButton;
    private int pageIndex;
}
