/*
 * Background thread that waits up to three seconds on its own monitor, then shows the avatar-setup
 * option dialog while holding the shared Lock monitor. The dialog offers command 2 on Android and
 * command 1 on other platforms.
 */
package unnamed;

final class AvatarSetupThread extends Thread {

	public final void run() {
		Object lObj = this;
        synchronized (lObj) {
            try {
                lObj.wait(3000L);
            } catch (Exception e) {}
        }
        Listener styler = new AvatarSetupListener();
        String[] titles = new String[] {"_gallery"};
        int[] commands = new int[] {2};
        if (!AppConfig.isAndroidPlatform()) {
            titles = new String[] {"_camera"};
            commands = new int[] {1};
        }
        lObj = Lock.getMonitor();
        synchronized (lObj) {
            WindowManager.showOptionDialogDefault(
            		"_avatarsetup",
            		"_setavatarnow",
            		titles, commands, styler, -1, -1, -14, 0);
        }
	}
}
