/*
 * Runs GameShell.startShell on its own thread with the MIDlet given at construction.
 */
package unnamed;

import com.valvoro.client.j2me.ShellMIDlet;

public final class StartThread extends Thread {
    private final ShellMIDlet midlet;

    public StartThread(final ShellMIDlet midlet) {
        this.midlet = midlet;

    }

    public final void run() {
        GameShell.startShell(midlet);
    }
}
