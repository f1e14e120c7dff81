/*
 * Callback for raw image bytes from AvatarService.requestDefaultImage.
 */
package unnamed;

public interface ImageDataListener
extends Listener {
    public void onImageBytes(byte[] imageData);
}
