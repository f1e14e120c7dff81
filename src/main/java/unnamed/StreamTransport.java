/*
 * Runs a message connection over the byte streams of a Listener. The constructor first runs a
 * handshake and, only if it succeeds, starts writer, reader and watchdog threads that share this
 * object's fields. Messages passed to write are queued and sent by the writer thread with a varint
 * length prefix; the reader thread parses the same framing and hands each message to
 * errorHandler.onMessage. The writer sleeps on sendQueue's monitor, while the handshake and
 * watchdog use this object's monitor; close clears running and notifies both so waiting threads
 * re-check isRunning.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public final class StreamTransport {
    InputStream input;
    OutputStream out;
    Listener errorHandler;
    private Listener connection;
    private boolean running;
    private Thread readerThread;
    private Thread writerThread;
    private Thread watchdogThread;
    Vector sendQueue = new Vector();
    public long idleTimeout;
    public long keepAliveInterval;
    /**
     * The reads update lastReceiveTime and the writer updates lastSendTime; the watchdog compares
     * them with idleTimeout and keepAliveInterval, and a zero interval turns that check off.
     */
    long lastReceiveTime;
    long lastSendTime;
    Boolean connected = Boolean.FALSE;

    public boolean isRunning() {
        if (this.running && this.connection != null && this.connection.isAlive()) {
            return true;
        }
        return false;
    }

    public void write(byte[] message) {
        if (!isRunning()) {
            IllegalStateException e = new IllegalStateException("Transport isn't running.");
            // The error goes to errorHandler before it is thrown, so the handler sees it even if
            // the caller swallows it.
            errorHandler.onError(e);
            throw e;
        }
        try {
            synchronized (sendQueue) {
                sendQueue.addElement(message);
                sendQueue.notifyAll();
            }
        } catch (Exception e) {
            errorHandler.onError(e);
        }
    }

    public void close() {
        // A repeat call returns at once.
        if (running == false) {
            return;
        }
        running = false;
        if (connection != null) {
            try {
                if (false) {
                    throw (IOException) null;
                }
                connection.close();
            } catch (IOException e) { }
            connection = null;
        }
        // Wakes the writer from sendQueue.wait() and the watchdog from its timed wait so both
        // re-check isRunning.
        synchronized (sendQueue) {
            sendQueue.notifyAll();
        }
        synchronized (this) {
            notifyAll();
        }
    }

    public StreamTransport(Listener connection, Listener listener) {
        this.connection = connection;
        this.input = connection.getInputStream();
        this.out = connection.getOutputStream();
        // The handshake runs before errorHandler and running are set, and a failure throws before
        // the worker threads are started.
        if (performHandshake() == false) {
            throw new RuntimeException("Can't activate StreamTransport");
        }
        this.idleTimeout = 0;
        this.keepAliveInterval = 0;
        this.lastReceiveTime = System.currentTimeMillis();
        this.lastSendTime = System.currentTimeMillis();
        this.errorHandler = listener;
        this.running = true;
        this.writerThread = new TransportWriter(this);
        this.writerThread.start();
        this.readerThread = new TransportReader(this);
        this.readerThread.start();
        this.watchdogThread = new TransportWatchdog(this);
        this.watchdogThread.start();
    }


    private boolean performHandshake() {
        Thread thread = new TransportHandshake(this);
        // The handshake thread starts while this monitor is held, so its notifyAll cannot run
        // until wait has released the monitor and the wakeup cannot be lost; after 60 s or an
        // interruption the current connected value decides.
        synchronized(this) {
            this.connected = Boolean.FALSE;
            thread.start();
            try {
                wait(60000);
            } catch (InterruptedException e) {
            }
        }
        return this.connected.booleanValue();
    }

    final byte readByte() throws IOException {
        int b = input.read();
        if (b == -1)
            throw new EOFException();
        lastReceiveTime = System.currentTimeMillis();
        return (byte) b;
    }

    final void readFully(byte[] b) throws IOException {
        int read = 0, offset = 0;
        do {
            // Loops because read may return fewer bytes than asked for; a -1 before the array is
            // full becomes EOFException.
            read = input.read(b, offset, b.length - offset);
            if (read < 0) {
                break;
            }
            offset = offset + read;
            if (offset >= b.length) {
                break;
            }
        } while (true);
        if (read == -1)
            throw new EOFException();
        lastReceiveTime = System.currentTimeMillis();
    }
}
