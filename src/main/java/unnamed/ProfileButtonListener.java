/*
 * Closes the profile screen on event type 2; it is the listener for the profile-not-found error
 * dialog.
 */
package unnamed;

final class ProfileButtonListener implements Listener {

	private final UserProfileScreen profileScreen;

	ProfileButtonListener(UserProfileScreen screen) {
		profileScreen = screen;
	}

	public final void onAction(final int eventType, final Item2 source, Item2 sourceItem) {
		if (eventType == 2) {
			profileScreen.hide(0);
		}
	}
}
