/*
 * Handles invitation operations. A rejection that was not processed shows a try-later alert.
 * showMessage passes the text to a platform invitation manager loaded by name on Android, and
 * elsewhere opens an InviteFriendsForm window.
 */
package unnamed;

public final class InvitationHandler implements Listener {

	InvitationHandler(final byte ignored) {
	}

	public final void onOperationRejected(final Class message, final boolean processed) {
		if (!processed)
			WindowManager.showAlert("_invfriendserrtrylater", null);
	}

	public final void onOperationBound(final Class pendingUpdate) {
	}

	public final void showMessage(final String text) {
		if (AppConfig.isAndroidPlatform()) {
			final String message = text;
			javax.microedition.lcdui.Item invManager = null;
			final Object receiver = null;
			// The platform invitation manager is loaded reflectively, if it is present
			try {
				Class clazz;
				if ((clazz = Class.forName("com.valvoro.client.j2me.services.invitation.google.InvitationManager")) != null)
					invManager = (javax.microedition.lcdui.Item) clazz.newInstance();
			} catch (final Throwable t) {
				// When loading fails, invManager stays null and the text is not passed on.
				t.printStackTrace();
			}
			if (invManager != null)
				invManager.setLabel(message);
		} else {
			final InviteFriendsForm localClickListener = new InviteFriendsForm(text);
			// The form is registered with WindowManager before it is shown.
			WindowManager.registerWindow(localClickListener, null);
			WindowManager.showWindow(localClickListener, true, WindowManager.defaultShowMode, true);
		}
	}

	public InvitationHandler() {
	}
}
