/*
 * Rebuy and addon prompt bound to a Table. The constructor subscribes it to TournamentService2
 * events, and onHide unsubscribes it. showPrompt lays out the formatted message, an optional
 * compact countdown that hides the popup at zero, and one button per label. Button ids reach
 * fireActionId, which sends a rebuy or addon request, sends another request type, or opens a
 * purchase screen and turns the first button back into the rebuy or addon button by phase.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class RebuyPopup extends SelectionScreen implements Listener {
	public int phase;
	public String variant;
	public Table session;
	public long tournamentId;

	private MultilineText messageLabel;
	public String message;
	private Button button;

	public RebuyPopup() {
		TournamentService2.addEventHandler(this);
	}

	public final void onOperationRejected(Class eventType, boolean flag) {}
	public final void onOperationBound(Class eventType) {}

	public final void showPrompt(String text, Object chips, Object stack, String[] buttons, int[] actions, Long timeout) {
		Container2 panel = new Container2();
		panel.setSpacing(10);
		panel.setSpacing(5);

		MixedFont f = MixedFont.getMedium();

		// Fills the text's two arguments with chips and stack via String.valueOf, so a null shows
		// as "null".
		text = Strings.formatArgs(text, new String[]{String.valueOf(chips), String.valueOf(stack)});

		messageLabel = new MultilineText(text, f, false);
		messageLabel.setAlign(Graphics.HCENTER);
		panel.addChild(messageLabel);

		if (timeout != null) {
			CountdownTimer timer;
			(timer = new CountdownTimer()).setListener(this);
			timer.useCompactFormat();
			timer.setAlign(3);
			timer.setFont(f);
			timer.start(timeout.longValue(), true);
			panel.addChild(timer);
		}

		// actions is read in step with buttons and must be at least as long.
		Button[] row = new Button[buttons.length];

		for (int i = 0; i < row.length; ++i) {
			if (i == 0) {
				// The first button is kept so that fireActionId case 3 can change its id and
				// label.
				button = ScreenFactory.createButtonItem(buttons[i], actions[i], null);
				row[i] = button;
			} else {
				row[i] = ScreenFactory.createButtonItem(buttons[i], actions[i], null);
			}

			row[i].setStyle(f);
			row[i].setVisible(true); // shown on a touch device too, as TournamentHelper shows its rebuy buttons
		}

		ScreenFactory.loadCachedIcon((byte) -14);
		showWithItems(panel, messageLabel, row, 0, (byte) -14);
		show();
	}

	/**
	 * Hides the popup whether or not a request was sent; nothing is sent when the table has no
	 * tournament data.
	 */
	private void sendRebuyChoice(boolean rebuy) {
		RebuyCallback callback = new RebuyCallback(this, rebuy);

		TournamentData data = session.getTournamentData();
		if (data != null) {
			TournamentService2.requestTournamentInfo(rebuy ? 1 : 2, data.info.createdAt, 1, callback);
		}

		hide(0);
	}

	public final void onAction(int cmd, Item2 sender, Item2 data) {
		super.onAction(cmd, sender, data);
		switch (cmd) {
			// Command 1 uses the pressed item's id; 7 and 8 use the default and cancel ids, and 8
			// also hides.
			case 1:
				fireActionId(data.getId());
				break;
			case 7:
				fireActionId(defaultActionId);
				break;
			case 8:
				fireActionId(cancelActionId);
				hide(0);
		}
	}

	private void fireActionId(int id) {
		switch (id) {
			case 0:
				sendRebuyChoice(true);
				return;
			case 1:
				TournamentService2.requestTournamentInfo(1, session.getTournamentId().longValue(), 2, null);
				return;
			case 2:
				sendRebuyChoice(false);
				return;
			case 3:
				if ("jm".equals(variant)) {
					ScreenFactory.showBuyJm();
				} else if ("chips".equals(variant)) {
					ScreenFactory.showRefillChips();
				}

				switch (phase) {
					case 1:
						button.setId(0);
						button.setLabel("_makerebuybtnlabel");
						break;
					case 2:
						button.setId(0);
						button.setLabel("_makerebuybtnlabel");
						break;
					case 3:
						button.setId(2);
						button.setLabel("_makeaddonbtnlabel");
				}

				messageLabel.setText(message);
				// Phases other than 1 to 3 leave the button unchanged.
				immediate = true;
		}
	}

	public final void tournamentEvent(int eventType, Long tournamentId, int status, String ownerId, Long startTime, Boolean startTimeFixed, Long stateTime, RecordEntry date, Long addonStartTime, int addonTimeLeft, DocumentMessage addonStartDate, String flags) {
		// Hides only when all four checks pass, matching this popup's tournamentId and the login
		// time.
		if (eventType == 13 && addonTimeLeft == 3 && tournamentId.longValue() == this.tournamentId && addonStartTime.longValue() == AppInfo.getLoginTime()) {
			hide(0);
		}
	}

	public final void onCountdownEnd() {
		hide(0);
	}

	public final void onHide() {
		super.onHide();
		TournamentService2.removeEventHandler(this);
	}
}
