/*
 * Waits about five seconds, then shows a congratulations dialog with the given text while holding
 * the shared UI lock.
 */
package unnamed;

final class CongratulationsThread extends Thread {
    private final String text;

    CongratulationsThread(final String text) {
        this.text = text;
    }

    @Override
    public final void run() {
        synchronized (this) {
            try {
                // wait needs this object's monitor, hence the synchronized block. An interrupt or
                // notify ends the delay early, and the dialog is still shown.
                wait(5000);
            } catch (final Exception exc) {
                // ignored
            }
        }

        synchronized (SyncLock.getLock()) {
            WindowManager.showMessageDialog("_congratulations", this.text, null);
        }
    }
}
