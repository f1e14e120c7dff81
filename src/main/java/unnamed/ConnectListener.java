/*
 * On event 2, restores the tables through TableManager; any other event is ignored.
 */
package unnamed;

final class ConnectListener implements Listener {
	
	public final void onAction(int c, Item2 item, Item2 screen) {
		switch (c) {
		case 2:
			TableManager.restoreTables();
		}
	}
}
