/*
 * Shared listener installed on every registered window. It looks up the window's descriptor and,
 * on event 2, destroys it while restoring the windows beneath. It then forwards the event to the
 * descriptor's own listener, with data passed as both items.
 */
package unnamed;

final class WindowEventDispatcher implements Listener {
    public WindowEventDispatcher()
    {
    	
    }

    public final void onAction(int event, Item2 src, Item2 data) {
        if (data != null) {
            WindowDescriptor descriptor;
            Listener listener = null;
            if ((descriptor = WindowManager.findDescriptor((BaseScreen) src)) != null) {
                listener = descriptor.listener;
            }
            if (event == 2) {
                WindowManager.destroyDescriptor(descriptor, false, true);
            }
            if (listener != null) {
                listener.onAction(event, data, data);
            }
        }
    }
}
