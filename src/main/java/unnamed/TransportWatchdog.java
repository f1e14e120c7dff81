/*
 * Once a second, or sooner when the transport's monitor is notified, checks the transport's timers
 * while it is running. If idleTimeout is positive and nothing has arrived for longer, the
 * transport itself is passed to onError, again on every pass while the silence lasts. If
 * keepAliveInterval is positive and nothing has been sent for longer, a one-byte zero message is
 * queued, which the writer sends with no length prefix.
 */
package unnamed;

final class TransportWatchdog extends Thread {
    private final StreamTransport transport;

    TransportWatchdog(StreamTransport transport) {
        this.transport = transport;
    }

    public void run() {
        try {
            StreamTransport transport = this.transport;
            byte[] probeMessage = new byte[1];
            while (transport.isRunning()) {
                synchronized (transport) {
                    try {
                        transport.wait(1000);
                    } catch (InterruptedException e) {
                    }
                    if (transport.idleTimeout > 0
                            && System.currentTimeMillis() - transport.lastReceiveTime > transport.idleTimeout) {
                        transport.errorHandler.onError(transport);
                    }
                    if (transport.keepAliveInterval > 0
                            && System.currentTimeMillis() - transport.lastSendTime > transport.keepAliveInterval) {
                        transport.write(probeMessage);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
