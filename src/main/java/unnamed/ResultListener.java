/*
 * Callback that receives the boolean outcome InfoService reports when an info or update dialog
 * finishes.
 */
package unnamed;

public interface ResultListener extends Listener {

	public void notifyResult(boolean success);

}
