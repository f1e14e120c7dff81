/*
 * Thread that calls the owner's onReconnectStarted2 while holding the Lock monitor, and reaches
 * that owner through the ReconnectSchedulerTask that created it.
 */
package unnamed;

final class ReconnectThread extends Thread {
    private final ReconnectSchedulerTask task;

    ReconnectThread(ReconnectSchedulerTask task) {
        this.task = task;
    }

    public final void run() {
        synchronized (Lock.getMonitor()) {
            ClientConnectionManager.log(">>> Threading onReconnectStarted" + Thread.currentThread());
            // Every Throwable, Errors included, is caught and only logged, so a failed attempt
            // ends this thread after logging instead of escaping as an uncaught exception.
            try {
                this.task.owner.onReconnectStarted2();
            } catch (Throwable e) {
                ClientConnectionManager.log(">>> scheduleNextReconnectAttempt()" + e + "\n" + Thread.currentThread());
            }
            ClientConnectionManager.log("<<< Threading onReconnectStarted" + Thread.currentThread());
        }
    }
}
