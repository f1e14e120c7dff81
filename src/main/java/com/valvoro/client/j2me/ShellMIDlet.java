/*
 * Connects the MIDP lifecycle to the game shell. The first startApp launches the shell on a new
 * StartThread, and later startApp calls (resumes after a pause) notify ClientConnectionManager and
 * ask for a full repaint. pauseApp only logs, and destroyApp destroys the shell before reporting
 * to the platform.
 */
package com.valvoro.client.j2me;

import javax.microedition.midlet.MIDlet;

import unnamed.ClientConnectionManager;
import unnamed.GameShell;
import unnamed.StartThread;
import unnamed.SyncLock;


/** Основной MIDlet приложения - обрабатывает события жизненного цикла приложения. */
public class ShellMIDlet extends MIDlet
{

    /** Флаг первого запуска приложения. */
    private boolean firstStart = true;


    protected void pauseApp() {
        GameShell.getLogger().debug("pauseApp() received");
    }


    protected void startApp() {
        GameShell.getLogger().debug("startApp() received");

        // The platform calls startApp at launch and again on each resume, and this flag tells the
        // two apart; clearing it before starting the thread means a second call cannot start
        // another shell.
        if (firstStart) {
            firstStart = false;

            // start shell
            new StartThread(this).start();
            // Returning here keeps the first launch out of the resume handling below.
            return;
        }

        ClientConnectionManager.onAppResume2();

        SyncLock.requestRepaint();
        GameShell.getLogger().debug("startApp() requesting full repaint of the screen");
    }

    public void destroyApp(boolean unconditional) {
        GameShell.getLogger().debug("destroyApp() received, unconditional=" + unconditional);
        GameShell.destroy();
        // notifyDestroyed tells the application manager the MIDlet is finished, so the shell is
        // destroyed before it.
        notifyDestroyed();
    }


}
