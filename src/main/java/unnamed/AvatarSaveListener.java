/*
 * Handles the server's reply to an avatar upload sent from UserProfileScreen.onInputConnection;
 * only response code 3 makes the profile screen reload its avatar.
 */
package unnamed;

final class AvatarSaveListener implements ResponseListener {

	private final UserProfileScreen profileScreen;

	AvatarSaveListener(UserProfileScreen screen) {
		profileScreen = screen;
	}

	public final void onOperationRejected(final Class sourceClass, final boolean isNew) {
	}

	public final void onOperationBound(Class sourceClass) {
	}

	public final void onResult(ErrorInfo response) {
	    if (response.code == 3) {
	        profileScreen.refreshAvatar();
        }
	}
}
