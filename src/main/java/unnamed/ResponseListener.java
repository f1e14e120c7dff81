/*
 * Callback for the result of AvatarService.requestResponse.
 */
package unnamed;

public interface ResponseListener
extends Listener {
    public void onResult(ErrorInfo errorInfo);
}
