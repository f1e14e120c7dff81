/*
 * Handles the fallback image request that AvatarRequestCallback starts when the user has no
 * avatar. Returned bytes go to the same MainMenuScreen, and a rejection or a null reply is only
 * logged.
 */
package unnamed;

final class DefaultImageRequestCallback implements ImageDataListener {
	private final AvatarRequestCallback parent;

	DefaultImageRequestCallback(AvatarRequestCallback parent) {
		this.parent = parent;
	}

	public final void onOperationRejected(Class requestClass, boolean fatal) {

		GameShell.getLogger().error("default image request - reject");
	}

	public final void onOperationBound(Class requestClass) {

	}

	public final void onImageBytes(final byte[] array) {
		if (array != null) {
			this.parent.screen.addAvatarImage(array);
		} else {
			GameShell.getLogger().error("default image request - no image");
		}
	}
}
