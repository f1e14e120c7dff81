/*
 * Checks that the peer answers: writes one zero byte, flushes, and sets connected once any byte
 * comes back, discarding that byte. notifyAll runs after success or an I/O failure alike, so
 * performHandshake stops waiting at once.
 */
package unnamed;

import java.io.IOException;

final class TransportHandshake extends Thread {
    private final StreamTransport transport;

    TransportHandshake(StreamTransport transport) {
        this.transport = transport;
    }

    public void run() {
        StreamTransport transport = this.transport;
        try {
            transport.out.write(0);
            transport.out.flush();
            if (transport.input.read() != -1) {
                transport.connected = Boolean.TRUE;
            }
        } catch (IOException e) {
        }
        synchronized (transport) {
            transport.notifyAll();
        }
    }
}
