/*
 * Receives the reply to the avatar request that MainMenuScreen sends. Image bytes go to the
 * screen's addAvatarImage. A null reply starts a default-image request at the same height, and a
 * rejection is only logged.
 */
package unnamed;

final class AvatarRequestCallback implements ImageResultListener {
	private final int avatarHeight;
	/**
	 * This field is package-visible so that DefaultImageRequestCallback can reach the same screen.
	 */
	final MainMenuScreen screen;

	AvatarRequestCallback(final MainMenuScreen screen, final int avatarHeight) {
		this.screen = screen;
		this.avatarHeight = avatarHeight;
	}

	public final void onOperationRejected(Class requestClass, boolean fatal) {
		GameShell.getLogger().error("user avatar request - reject");
	}

	public final void onOperationBound(Class requestClass) {

	}

	public final void onData(final byte[] array) {
		if (array != null) {
			this.screen.addAvatarImage(array);
		} else {
			// no personal avatar, fall back to the default image
			AvatarService.requestDefaultImage(this.avatarHeight, new DefaultImageRequestCallback(this));
		}
	}

}
