/*
 * Wraps one TournamentData for a list. refresh caches its start time and the int of its "feecash"
 * property, or 0 when that property is absent. getView lazily builds a focusable ShadedPanel row
 * whose cells come from the TournamentListItems, one cell per layout width.
 */
package unnamed;

public final class FeeRow {
	public TournamentData table;
	public long startTime;
	public int feeAmount;
	private Item2 view;
	private TournamentListItems feeSource;

	public FeeRow(TournamentData userData, TournamentListItems card) {
		this.table = userData;
		this.feeSource = card;
		this.refresh();
	}

	public final Item2 getView() {
		FeeRow matchRow;
		if ((matchRow = this).view == null) {
			matchRow.view = new ShadedPanel(matchRow.feeSource.getLayoutWidths(), new int[]{-201});
			matchRow.view.setSelectable(true);
			matchRow.view.setFillWidth(true);
			matchRow.view.setDrawBorder(false);
			matchRow.view.setMinHeight(AppConfig.getButtonHeight());
			((Form2) matchRow.view).scrollable = false;
			((Form2) matchRow.view).setRowHeight(AppConfig.getButtonHeight());
			// view is assigned before this call because fillView reaches the form through getView;
			// the other order would recurse without end.
			matchRow.fillView();
		}

		return this.view;
	}

	public final void refresh() {
		this.startTime = TournamentHelper.getStartTime(this.table);
		Param feeProperty = TournamentHelper.findProperty(this.table, "feecash");
		this.feeAmount = feeProperty == null ? 0 : feeProperty.type.intValue.intValue();
	}

	public final void fillView() {
		Form2 form = (Form2) this.getView();
		int columns = this.feeSource.getLayoutWidths().length;

		for (int i = 0; i < columns; ++i) {
			form.addCell(this.feeSource.createRowItem(this.table, i), i, 0);
		}
	}
}
