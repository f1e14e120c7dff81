/*
 * Timer task that, when it fires, clears the owner's pending reconnect task while holding the Lock
 * monitor, and then starts a ReconnectThread to do the reconnect work.
 */
package unnamed;

import java.util.TimerTask;

final class ReconnectSchedulerTask extends TimerTask {
    final ClientConnectionManager owner;

    ReconnectSchedulerTask(ClientConnectionManager owner) {
        this.owner = owner;
    }

    public final void run() {
        ClientConnectionManager.log("!!!!!!!!!!!" + Thread.currentThread());

        synchronized (Lock.getMonitor()) {
            ClientConnectionManager.log(">>> reconnectSchedulerTask" + Thread.currentThread());
            // The field is cleared inside the synchronized block, so code that holds the same
            // monitor never sees a half-updated state.
            this.owner.reconnectTask = null;
            // The work runs on its own thread, so the Timer's thread is not held up by the
            // reconnect.
            ReconnectThread threader = new ReconnectThread(this);
            threader.start();

            ClientConnectionManager.log("<<< reconnectSchedulerTask" + Thread.currentThread());
        }
    }
}
