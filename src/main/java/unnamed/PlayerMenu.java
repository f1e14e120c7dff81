/*
 * Builds and runs the action menu for one player. getCommands turns an IdNameEntry into command
 * keys, and runCommand carries out the chosen key with that entry's id and name. The owner must
 * set menu before use; PlayerScreen sets listener and popup to itself.
 */
package unnamed;

import java.util.Vector;

public final class PlayerMenu implements Listener {
	ItemListScreen menu;
	String extraCommand;
	Listener listener;
	PopupWindow popup;

	public final Vector getCommands(int extra, Object data) {
		IdNameEntry entry = (IdNameEntry) data;
		long idtest;
		Vector vector = new Vector();
		// An id of zero or below gives an empty array, so no actions are offered.
		if ((idtest = entry.id) > 0) {
			// An id equal to AppInfo.getLoginTime() gets only "_detailed" plus whatever the list
			// screen adds. Every other positive id gets the full list.
			if (idtest == AppInfo.getLoginTime()) {
				vector.addElement("_detailed");
				if (menu != null) {
					menu.onActionsList(vector, entry);
				}
				return Menu.toMenuArray(vector);
			}
			// When set, extraCommand is listed first.
			if (extraCommand != null) {
				vector.addElement(extraCommand);
			}
			vector.addElement("_detailed");
			vector.addElement("_sendprivatemsg");
			// "_addtofriends" is offered only for ids that are not friends yet.
			if (!IMService.isFriend(idtest)) {
				vector.addElement("_addtofriends");
			}
			vector.addElement("_whereisplaying");
			vector.addElement("_giftjmto");
			vector.addElement("_tofromignore");
			if (menu != null) {
				menu.onActionsList(vector, entry);
			}
		}
		return Menu.toMenuArray(vector);
	}

	public final int getKind() {
		return 1;
	}

	public final void runCommand(Command2 command, Object data) {
		String name = command.name;
		IdNameEntry entry = (IdNameEntry) data;
		if (name.equals("_detailed")) {
			UserProfileScreen ups;
			ups = (UserProfileScreen) WindowManager.getWindowFactory().createPaymentScreen(entry.name, entry.id, true);
			WindowManager.registerWindow(ups, listener);
			WindowManager.showWindow(ups, true, WindowManager.defaultShowMode, true);
		} else if (name.equals("_addtofriends")) {
			// If no login is available, the command returns without doing anything.
			if (!ClientConnectionManager.checkLoginAvailable()) {
				return;
			}
			IMService.addOrUpdateContact(entry.id, entry.name);
		} else if (name.equals("_sendprivatemsg")) {
			if (!ClientConnectionManager.checkLoginAvailable()) {
				return;
			}
			ChatForm.openChatWith(IMService.buildJid(entry.id), entry.name);
			// After the chat opens, the hosting popup is closed.
			if (popup != null) {
				popup.hide(0);
			}
		} else if (name.equals("_whereisplaying")) {
			if (!ClientConnectionManager.checkLoginAvailable()) {
				return;
			}
			GameServiceManager.sendQuickGame(entry.id, entry.name);
		} else if (name.equals("_giftjmto")) {
			ScreenFactory.showTransferInfo(true, entry.name);
			return;
		} else if (name.equals("_tofromignore")) {
			IMService.toggleIgnore(entry.id, entry.name);
		}
	}
}
