/*
 * Shows a buy-in dialog for one table with a two-row, two-column form listing the table's stake
 * and its minimum buy-in. Both figures are read from the table record's bundle through GameUtils.
 * Command 8 tells the service the player is ready and closes the dialog. Command 7 sends a buy-in
 * request for the minimum amount and leaves the dialog open.
 */
package unnamed;

public final class BuyInScreen extends BaseScreen
{
    private Record table;
    private Integer minBuyin;
    
    public BuyInScreen(final Record table) {
        this.minBuyin = null;
        this.table = table;
        this.font = ResourceLoader.getFont(1);
        // Two equally sized columns and no rows yet; rows are appended one at a time before their
        // cells are filled.
        final Form2 form = new Form2((int[])Form2.filledSizes(2, -200), new int[0]);
        form.setSelectable(true);
        // Each row is twice the font height, so a 14-pixel font gives 28-pixel rows.
        form.setRowHeight(this.font.getHeight() << 1);
        form.appendRow(-201);
        this.addRow(form, 0, 0, "_bet");
        this.addRow(form, 0, 1, GameUtils.getStake(this.table.bundle).intValue() + "");
        form.appendRow(-201);
        this.addRow(form, 1, 0, "_limit");
        GameShell.getLogger().debug("min buyin from event: " + this.minBuyin);
        // The field is set to null just above, so the minimum buy-in shown always comes from the
        // table bundle here.
        if (this.minBuyin == null) {
            this.minBuyin = GameUtils.getMinBuyin(this.table.bundle);
        }
        this.addRow(form, 1, 1, this.minBuyin + "");
        final int iconId = -11;
        ScreenFactory.loadCachedIcon(iconId);
        this.show((Item2)form, "_getmoney", 109, -11);
        this.resetScroll();
        this.wrapContentHeight();
        this.setAlign(32);
        // Adds 29 pixels below the existing bottom padding and keeps the other three sides as they
        // are.
        this.setPadding(this.getPaddingLeft(), this.getPaddingTop(), this.getPaddingRight(), this.getPaddingBottom() + 29);
    }
    
    protected final void onAction(final int n) {
    }
    
    private static void addRow(final Form2 form, final int row, final int column, final String text) {
        final Label label;
        (label = new Label(text)).setAlign(column == 0 ? 6 : 3);
        form.addCell(label, column, row);
        if (column == 0) {
            form.getCell(column, row).setPadding(5, 5, 5, 5);
        }
        UiHelper.applyIndexColor(form, column, row);
    }
    
    public final void onAction(final int command, final Item2 sender, final Item2 item) {
        switch (command) {
            case 8: {
                GameServiceManager.sendGameReady(this.table.timestamp);
                this.hide(0);
                break;
            }
            case 7: {
                // The amount is read again from the bundle rather than from the stored field, and
                // is widened from an int to a Long for the request.
                final Long amount = new Long(GameUtils.getMinBuyin(this.table.bundle).intValue());
                GameServiceManager.sendBuyIn(this.table.timestamp, amount);
                break;
            }
        }
    }
}
