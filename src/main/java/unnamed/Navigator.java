package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/** Device feedback set up at start: the sound clips read from boot.irf (sound id n = clip n-1), vibration, and the loading progress. */
public final class Navigator {
	private static Display display;
	private static String[] soundTypes = new String[0];
	private static byte[][] sounds = new byte[0][];

	static void init(Display display, String[] soundTypes, byte[][] sounds) {
		Navigator.display = display;
		Navigator.soundTypes = soundTypes;
		Navigator.sounds = sounds;
	}

	public static void setProgress(int percent) {
		GameShell.getLogger().debug("loading progress " + percent + "%");
		Canvas canvas = GameShell.getCanvas();
		if (canvas != null) {
			canvas.repaint();
		}
	}

	public static void playSound(int id) {
		if (id < 1 || id > sounds.length) {
			return;
		}
		Player player = null;
		try {
			player = Manager.createPlayer(new ByteArrayInputStream(sounds[id - 1]), soundTypes[id - 1]);
			player.addPlayerListener(new PlayerListener() {
				public void playerUpdate(Player p, String event, Object eventData) {
					if (PlayerListener.END_OF_MEDIA.equals(event) || PlayerListener.ERROR.equals(event)) {
						p.close();
					}
				}
			});
			player.start();
		} catch (Exception e) {
			if (player != null) {
				player.close();
			}
			GameShell.getLogger().error("can't play sound " + id + ": " + e);
		}
	}

	public static void vibrate() {
		if (display != null) {
			display.vibrate(300);
		}
	}
}
