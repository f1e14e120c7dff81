/*
 * Takes SettingsStore.pendingQueue entries in FIFO order, waiting on its own monitor while the
 * queue is empty. Each entry is stored via writeRecord outside that monitor.
 */
package unnamed;

public final class WriteQueueThread extends Thread {
	public boolean running = true;

	public final void run() {
		while (true) {
			PendingWrite nextWrite = null;

			synchronized (this) {
				if (!SettingsStore.pendingQueue.isEmpty()) {
					nextWrite = (PendingWrite) SettingsStore.pendingQueue
							.firstElement();
					SettingsStore.pendingQueue.removeElement(nextWrite);
				} else {

					// Wait for data
					try {
						wait();
					} catch (InterruptedException ex) {
					}
				}
			}

			if (nextWrite != null) {
				try {
					SettingsStore.writeRecord(nextWrite.storeName,
							nextWrite.version, nextWrite.key, nextWrite.value);
				} catch (Throwable e) {
					e.printStackTrace();
					GameShell.getLogger().error(
							"Error processing rms saving queue: " + e);
				}
			}
			if (!running) {
				break;
			}
		}
	}
}
