/*
 * On event 2 with result code 1, shows the buy screen if the player is the host, or the chip
 * refill screen otherwise. After any result, it restarts place selection on the table, if one is
 * given. Event 7 opens the help desk.
 */
package unnamed;

final class ConfirmListener implements Listener {
	
	private final boolean playerIsHost;
	private final Table parentForm;
	
	ConfirmListener(boolean pH, Table pF) {
		this.playerIsHost = pH;
		this.parentForm = pF;
	}
	
	public final void onAction(int c, Item2 item, Item2 screen) {
		switch (c) {
		case 2:
			switch (((BaseScreen) screen).resultCode) {
			case 1:
				if (this.playerIsHost) {
					ScreenFactory.showBuyJm();
				} else {
					ScreenFactory.showRefillChips();
				}
				break;
			}
			if (parentForm != null) {
				parentForm.startSelectPlace2();
			}
			break;
		case 7:
			ScreenFactory.showHelpDesk();
			break;
		}
	}
}
