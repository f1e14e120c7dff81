/*
 * Wraps another listener. On event 2 with result code 1 it refreshes the connection screens, then
 * passes every event on to the wrapped listener when one is set. A static helper loads an optional
 * photo handler by class name and attaches the given listener to it.
 */
package unnamed;

public final class ForwardingListener implements Listener {

	private Listener next;

	ForwardingListener(final Listener next) {
		this.next = next;
	}

	public final void onAction(final int eventType, final Item2 itemAdded, final Item2 container) {
		if (eventType == 2 && ((BaseScreen) container).resultCode == 1)
			ClientConnectionManager.refreshScreens();
		if (next != null)
			next.onAction(eventType, itemAdded, container);
	}

	public ForwardingListener() {
	}

	public static void attachPhotoHandler(final Listener listener) {
		javax.microedition.lcdui.Item photoHandler = null;
		final Object receiver = null;
		// The platform photo handler is loaded reflectively, if it is present
		try {
			Class clazz;
			if ((clazz = Class.forName("com.valvoro.client.j2me.services.photo.android.PhotoHandler")) != null)
				photoHandler = (javax.microedition.lcdui.Item) clazz.newInstance();
		} catch (final Throwable t) {
			// A missing class or a failed instantiation is printed and leaves photoHandler null,
			// so nothing is attached.
			t.printStackTrace();
		}
		if (photoHandler != null && listener != null) {
			photoHandler.setItemCommandListener(new GalleryCommandListener(listener));
			photoHandler.getLayout();
		}
	}
}
