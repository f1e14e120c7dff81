/*
 * Refresh callback for the table list. refresh reuses window 8, or opens it if absent, then shows
 * it while holding the shared Lock monitor. A rejected operation is only logged.
 */
package unnamed;

final class TableListHandler implements RefreshListener {
	public final void onOperationRejected(Class type, boolean enabled) {
		GameShell.getLogger().error("table list filter parameter request - reject");
	}

	public final void onOperationBound(Class type) {
	}

	public final void refresh() {
        TablesWindow window;
		if((window = (TablesWindow)WindowManager.getWindowById(8)) == null) {
			window = (TablesWindow)WindowManager.openWindow(8);
		}

		synchronized(Lock.getMonitor()) {
			WindowManager.showWindow(window, true, WindowManager.defaultShowMode, true);
		}
	}
}
