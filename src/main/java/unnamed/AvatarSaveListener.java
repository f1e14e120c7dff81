package unnamed;

final class AvatarSaveListener implements ResponseListener {

	private final UserProfileScreen profileScreen;

	AvatarSaveListener(UserProfileScreen screen) {
		profileScreen = screen;
	}

	public final void onSaveStarted(final Class sourceClass, final boolean isNew) {
	}

	public final void onSaveRequested(Class sourceClass) {
	}

	public final void onResult(ServerResponse response) {
	    if (response.code == 3) {
	        profileScreen.refreshAvatar();
        }
	}
}
