package unnamed;

import javax.microedition.lcdui.Display;

/** Short messages to the user: notices that close by themselves, info and alert dialogs. */
public final class Popups {
	private static boolean vibrate = true;

	/** Reads whether event notices vibrate (the "2fxevent" setting). */
	public static void initialize() {
		vibrate = SettingsStore.getBoolean(SettingsStore.SETTINGS_STORE_NAME, "1.0.0", "2fxevent", true, true);
	}

	public static void showNotice(String message) {
		if (vibrate && GameShell.midlet != null) {
			Display.getDisplay(GameShell.midlet).vibrate(200);
		}
		showNoticeQuiet(message);
	}

	public static void showNoticeQuiet(String message) {
		WindowManager.showSimpleWindow(message, null);
	}

	public static void showInfo(String message) {
		WindowManager.showTimedDialog(null, message, 3000);
	}

	/** A message that the user has to confirm. */
	public static void showCriticalAlert(String message) {
		WindowManager.showMessageDialog(null, message, null);
	}

	public static void showAlert(String message, boolean critical) {
		if (critical) {
			showCriticalAlert(message);
		} else {
			showNotice(message);
		}
	}
}
