/*
 * Callback for raw bytes requested by id through AvatarService.requestImage.
 */
package unnamed;

public interface ImageResultListener
extends Listener {
    public void onData(byte[] data);
}
