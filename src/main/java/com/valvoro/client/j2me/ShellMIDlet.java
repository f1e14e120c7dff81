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
        SyncLock.getLogger().log("pauseApp() received");
    }


    protected void startApp() {
        SyncLock.getLogger().log("startApp() received");

        if (firstStart) {
            firstStart = false;

            // start shell
            new StartThread(this).start();
            return;
        }

        ClientConnectionManager.onAppResume2();

        SyncLock.requestRepaint();
        SyncLock.getLogger().log("startApp() requesting full repaint of the screen");
    }

    public void destroyApp(boolean unconditional) {
        SyncLock.getLogger().log("destroyApp() received, unconditional=" + unconditional);
        GameShell.destroy();
        notifyDestroyed();
    }


}
