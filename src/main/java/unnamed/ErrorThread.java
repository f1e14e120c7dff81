/*
 * Shows the logger's collected text on a Bootstrap screen on its own thread; a failure only prints
 * its trace.
 */
package unnamed;

import javax.microedition.lcdui.Display;

final class ErrorThread extends Thread {

    public final void run() {
        try {
            new Bootstrap(Display.getDisplay(GameShell.midlet),
                    GameShell.logger.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
