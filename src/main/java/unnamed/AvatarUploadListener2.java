/*
 * Holds captured avatar bytes for the snapshot preview opened by UserProfileScreen.handleSnapshot.
 * When event type 1 arrives from the target with id 2, it hides the preview screen and uploads the
 * bytes, with AvatarUploadDoneListener waiting for the reply.
 */
package unnamed;

final class AvatarUploadListener2 implements Listener {

	final UserProfileScreen profileScreen;
	private final byte[] avatarBytes;

	AvatarUploadListener2(UserProfileScreen profileScreen, byte[] avatarBytes) {
		this.profileScreen = profileScreen;
		this.avatarBytes = avatarBytes;
	}

    public final void onAction(final int eventType, final Item2 source, final Item2 target) {
    	if (eventType == 1) {
    	   	if (target.getId() == 2) {
        		((BaseScreen) target.getScreen()).hide(0);
        	    GameShell.getLogger().debug("Sending avatar to server: " + avatarBytes.length);
        	    ResponseListener saveListener = new AvatarUploadDoneListener(this);
                AvatarService.requestResponse(saveListener, avatarBytes);
        	}
    	}
    }
}
