/*
 * Icon item for the user's avatar picture. When visible it draws a frame around its bounds, and a
 * press inside its bounds calls WindowManager.showNetworkWindow with id 111.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class AvatarImageItem extends IconItem {
	AvatarImageItem(final Image image) {
		super(image);
	}

	public final void paint(final Graphics graphics) {
		super.paint(graphics);
		if (this.isVisible()) {
			Text.drawFrame(graphics, this.getBounds(), 13622261);
		}
	}

	public final boolean onPointerPressed(final PointerEvent event) {
		if (!hitTest(event))
			return false;
		WindowManager.showNetworkWindow(111, null, true);
		return true;
	}

}
