/*
 * Callback for image requests that receives the error status and the image bytes.
 */
package unnamed;

public interface ImageResponseListener
extends Listener {
    public void onResponse(ErrorInfo errorInfo, byte[] data);
}
