package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

// Takes a photo: a viewfinder on the MMAPI capture player; the snapshot bytes go to the listener's handleSnapshot.
public final class CameraController extends Canvas implements CommandListener, Runnable {
    private final Listener listener;
    private final Command takeCommand = new Command(Localizer.translate("_camera"), Command.OK, 1);
    private final Command backCommand = new Command(Localizer.translate("_bck"), Command.BACK, 1);
    private Player player;
    private VideoControl video;

    public CameraController(Listener listener) {
        this.listener = listener;
        try {
            player = Manager.createPlayer("capture://video");
            player.realize();
            video = (VideoControl) player.getControl("VideoControl");
            video.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, this);
            video.setDisplayLocation(0, 0);
            video.setDisplaySize(getWidth(), getHeight());
            video.setVisible(true);
            player.start();
        } catch (Exception e) {
            GameShell.getLogger().error("camera is not available: " + e);
            close();
            return;
        }
        addCommand(takeCommand);
        addCommand(backCommand);
        setCommandListener(this);
        Lock.show(this);
    }

    protected final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == takeCommand) {
            removeCommand(takeCommand);
            new Thread(this).start();
        } else {
            close();
            Lock.goBack();
        }
    }

    // the snapshot blocks, so it is taken off the event thread
    public final void run() {
        byte[] snapshot = null;
        try {
            snapshot = video.getSnapshot(null);
        } catch (Exception e) {
            GameShell.getLogger().error("camera snapshot failed: " + e);
        }
        close();
        Lock.goBack();
        if (snapshot != null) {
            synchronized (Lock.getMonitor()) {
                listener.handleSnapshot(snapshot);
            }
        }
    }

    private void close() {
        if (player != null) {
            player.close();
            player = null;
        }
    }
}
