/*
 * Opens a URL through platformRequest on its own thread, exiting the app when the platform
 * requires it or exitAfter is set.
 */
package unnamed;

final class PlatformRequestThread extends Thread {
	private final String url;
	private final boolean exitAfter;

	PlatformRequestThread(String url, boolean exitAfter) {
		this.url = url;
		this.exitAfter = exitAfter;
	}

	public final void run() {
		try {
			Lock.prepareExit();
			if (GameShell.midlet.platformRequest(url) || exitAfter) {
				GameShell.exit();
			}
		} catch (Throwable e) {
		}
	}
}
