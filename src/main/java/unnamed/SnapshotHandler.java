/*
 * Shows received image bytes in a MenuScreen. The image is decoded, scaled, aligned with code 3,
 * titled "Snapshot", and shown as a registered window. Null or empty data shows nothing.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class SnapshotHandler implements Listener {

	SnapshotHandler(final byte ignored) {
	}

	public final void handleSnapshot(final byte[] snapshotData) {
		if (snapshotData != null && snapshotData.length > 0) {
			final MenuScreen menu = new MenuScreen();
			System.out.println(new StringBuffer().append("test#1: ").append(snapshotData.length).toString());
			// Bytes that cannot be decoded make createImage throw, and nothing here catches that.
			final Image snapshot = Image.createImage(snapshotData, 0, snapshotData.length);
			System.out.println("test#2");
			// Target width is two thirds of the screen: on a 240-pixel screen, 240 << 1 is 480,
			// and 480 / 3 is 160. The height is passed as -1.
			final IconItem image = new IconItem(Text.scaleImage(snapshot, (Lock.getScreenWidth() << 1) / 3, -1));
			System.out.println("test#3");
			image.setAlign(3);
			// Icon -14 is loaded into the cache before show receives that id.
			ScreenFactory.loadCachedIcon(-14);
			menu.show(image, "Snapshot", 545454548, -14);
			menu.wrapContentWidth();
			System.out.println("test#4");
			WindowManager.registerWindow(menu, null);
			WindowManager.showWindow(menu, false, WindowManager.defaultShowMode, true);
		}
	}

	public SnapshotHandler() {
	}
}
