/*
 * Handles the server's reply to an avatar sent from the snapshot preview; on response code 3 it
 * reaches the profile screen through the upload listener's field and resets the avatar view.
 */
package unnamed;

final class AvatarUploadDoneListener implements ResponseListener {

	private final AvatarUploadListener2 uploadListener;

	AvatarUploadDoneListener(AvatarUploadListener2 avatarUploadListener2) {
		uploadListener = avatarUploadListener2;
	}

	public final void onOperationRejected(final Class sourceClass, final boolean isNew) {
	}

	public final void onOperationBound(Class sourceClass) {
	}

	public final void onResult(ErrorInfo response) {
	    if (response.code == 3) {
	    	uploadListener.profileScreen.refreshAvatar();
        }
	}
}
