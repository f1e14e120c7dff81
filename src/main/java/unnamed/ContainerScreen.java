/*
 * Base screen that forwards show and hide changes to each Listener in children. When this screen's
 * id is 0, it also reports the change to WindowManager.
 */
package unnamed;

import java.util.Vector;

public abstract class ContainerScreen extends BaseScreen {
	public LayoutContainer content;
	public Vector children;

	public ContainerScreen() {
		super();
		this.children = new Vector();
	}

	public final void onShowing(final boolean b) {
		super.onShowing(b);
		for (int i = 0; i < this.children.size(); ++i) {
			// Every element of children must implement Listener, or this cast throws
			// ClassCastException.
			final Listener listener = (Listener)this.children.elementAt(i);

			listener.onShow(b);
		}

		if (this.getId() == 0) {
			WindowManager.handleMainMenuShown(b);
		}
	}

	public final void onRefresh() {
		super.onRefresh();
		for (int i = 0; i < this.children.size(); ++i) {
			this.children.elementAt(i);
		}
	}

	public final void onClose() {
		super.onClose();
		for (int i = 0; i < this.children.size(); ++i) {
			this.children.elementAt(i);
		}
	}
}
