/*
 * Background thread that decodes and scales a preview screen's raw image bytes and then hands the
 * result to the screen's image view. The shared UI lock is held only for the window calls, so
 * decoding runs without blocking the UI.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class SnapshotImageLoader extends Thread
{
    private final SnapshotPreviewScreen previewScreen;
    
    SnapshotImageLoader(final SnapshotPreviewScreen previewScreen) {
        this.previewScreen = previewScreen;
    }
    
    public final void run() {
        synchronized (Lock.getLock()) {
            WindowManager.showSimpleWindow("", null);
        }
        // Decoding and scaling run outside the lock, scaled to the view's target size. A bad image
        // throws here and ends the thread before the view is updated.
        final Image image = Text.scaleImage(Image.createImage(this.previewScreen.imageData, 0, this.previewScreen.imageData.length), this.previewScreen.imageView.getTargetSize(), -1);
        // The UI work is done under the lock again, after the image is ready.
        synchronized (Lock.getLock()) {
            WindowManager.refreshHud();
            this.previewScreen.imageView.setImage(image);
        }
    }
}
