/*
 * Handles the reply to a rebuy or addon request, with the flag choosing the keys. Code 1 shows a
 * five-second success dialog naming the matching stack property's comment. Code 12 shows the
 * not-enough-money dialog, and other codes go to setAdditionalInfo with 5000. All three run under
 * the shared lock monitor.
 */
package unnamed;

final class RebuyCallback implements TournamentInfoHandler2 {
	private final boolean rebuy;
	private final RebuyPopup owner;

	RebuyCallback(RebuyPopup tag, boolean tournament) {
		this.owner = tag;
		this.rebuy = tournament;
	}

	/**
	 * Both callbacks are no-ops.
	 */
	public final void onOperationRejected(Class eventType, boolean flag) {}
	public final void onOperationBound(Class eventType) {}

	public final void onTournamentInfoResponse(IdNameMessage data) {
		synchronized (Lock.getMonitor()) {
			if (data.code == 1) {
				Param stack = TournamentHelper.findProperty(owner.session.getTournamentData(), rebuy ? "rebuystack" : "addonstack");
				SelectionScreen dialog;
				(dialog = WindowManager.showInfoDialog(rebuy ? "_rebuy" : "_addon", Strings.formatArgs(rebuy ? "_rebuysuccess" : "_addonsuccess", new String[]{stack.comment}))).applyFont(ResourceLoader.getFont((byte) 2));
				dialog.timeoutLeft = 5000;
				owner.session.tableView.showOrQueue(dialog, false, -1, true, true);
			} else if (data.code == 12) {
				TableManager.showNotEnoughMoneyDialog(data.description, null, true);
			} else {
				TournamentService2.setAdditionalInfo(data, new Integer(5000));
			}
		}
	}
}
