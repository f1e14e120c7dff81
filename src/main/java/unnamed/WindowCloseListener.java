/*
 * Deferred callback handed to ClientConnectionManager.start; once the connection completes, it
 * asks WindowManager to show the stored window id or to notify the stored listener.
 */
package unnamed;

public final class WindowCloseListener implements Listener {
    private int windowId;
    private boolean closing;
    private Listener listener;

    WindowCloseListener(int id, Listener next) {
        this.windowId = id;
        this.closing = false;
        this.listener = next;
    }

    public final void onConnectionComplete() {
        WindowManager.forwardNetworkWindowShow(this.windowId, false, this.listener);
    }

    public WindowCloseListener()
    {
    	
    }
}
