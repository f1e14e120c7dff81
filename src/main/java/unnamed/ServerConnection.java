package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/** Opens the socket to the server, runs a StreamTransport over it and reports opened/failed/closed to NetworkManager. */
public final class ServerConnection implements Listener, Runnable {
    public StreamTransport transport;
    public Transport session;
    public boolean connected;
    public String address;
    private NetworkManager manager;
    private StreamConnection socket;
    private InputStream input;
    private OutputStream output;

    public ServerConnection(String address, NetworkManager manager) {
        this.address = address;
        this.manager = manager;
        new Thread(this).start();
    }

    public final void run() {
        int errorCode;
        try {
            socket = (StreamConnection) Connector.open(address, Connector.READ_WRITE, true);
            input = socket.openInputStream();
            output = socket.openOutputStream();
            session = new Transport();
            connected = true;
            transport = new StreamTransport(this, session);
            session.transport = transport;
            manager.connectionOpened2();
            return;
        } catch (ConnectionNotFoundException e) {
            errorCode = 1;
        } catch (IOException e) {
            errorCode = 2;
        } catch (IllegalArgumentException e) {
            errorCode = 3;
        } catch (SecurityException e) {
            errorCode = 4;
        } catch (Exception e) {
            errorCode = 5;
        }
        connected = false;
        closeStreams();
        manager.connectionFailed(errorCode);
    }

    public final InputStream getInputStream() {
        return input;
    }

    public final OutputStream getOutputStream() {
        return output;
    }

    public final boolean isAlive() {
        return connected;
    }

    public final void close() {
        if (!connected) {
            return;
        }
        connected = false;
        closeStreams();
        manager.connectionClosed();
    }

    private void closeStreams() {
        try {
            if (input != null) {
                input.close();
            }
            if (output != null) {
                output.close();
            }
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
        }
    }
}
