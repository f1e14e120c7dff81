package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;

// Keeps the display backlight on while the "light" option is set, by renewing the backlight before it goes out.
public final class BacklightKeeper extends TimerTask {
    private static BacklightKeeper instance;
    private final Timer timer = new Timer();

    private BacklightKeeper() {
        timer.schedule(this, 0, 5000);
    }

    public static synchronized BacklightKeeper getInstance() {
        if (instance == null) {
            instance = new BacklightKeeper();
        }
        return instance;
    }

    public final void run() {
        if (GameShell.midlet != null) {
            Display.getDisplay(GameShell.midlet).flashBacklight(6000);
        }
    }

    public final void stop() {
        synchronized (BacklightKeeper.class) {
            timer.cancel();
            instance = null;
        }
    }
}
