/*
 * On event 2, result 1 closes window 101, then opens and shows window 8; result 3 refreshes the
 * screens; any other result does nothing.
 */
package unnamed;

final class InviteResponseListener implements Listener {
	
	public final void onAction(int c, Item2 item, Item2 screen) {
		switch (c) {
		case 2:
			switch (((BaseScreen) screen).resultCode) {
			case 1:
				WindowManager.destroyWindow2(101, false);
				BaseScreen chatScreen = WindowManager.openWindow(8);
				WindowManager.showWindow(chatScreen, true, WindowManager.defaultShowMode, true);
				return;
			case 3:
				ClientConnectionManager.refreshScreens();
			}
			break;
		}
	}
}
