/*
 * Thread that runs PingScreen.runPings on its own thread and logs any Throwable that ends it.
 */
package unnamed;

final class PingThread extends Thread {
	private final PingScreen screen;

	PingThread(final PingScreen screen) {
		super();
		this.screen = screen;
	}

	public final void run() {
		try {
			this.screen.runPings();
		} catch (Throwable t) {
			GameShell.getLogger().error(new StringBuffer().append("Error ping server: ").append(t.toString()).toString());
		}
	}
}
