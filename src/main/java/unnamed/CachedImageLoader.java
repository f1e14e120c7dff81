/*
 * Background thread that reads a stored image from the device record store and reports it as a
 * successful sync. If the store cannot be read, it falls back to a network request with the same
 * parameters. Record 1 holds the image bytes and record 2 the last access time. Each load rewrites
 * record 2, so RmsImageCleaner treats the image as recently used.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

final class CachedImageLoader
extends Thread {
    private final Long imageId;
    private final Integer width;
    private final Integer height;
    private final boolean fromServer;

    CachedImageLoader(Long _imageId, ImageResponseListener listener, Integer _width, Integer _height, boolean _fromServer) {
        this.imageId = _imageId;
        this.width = _width;
        this.height = _height;
        this.fromServer = _fromServer;
    }

    public final void run() {
        try {
            byte[] data = null;
            Object object = SyncQueue.getLock();
            synchronized (object) {
                // Opening with create set to false throws if the store is missing, which leads to
                // the fallback below.
                RecordStore recordStore = RecordStore.openRecordStore("img_" + this.imageId, false);
                GameShell.getLogger().debug("loading cached image " + this.imageId);
                data = recordStore.getRecord(1);
                byte[] timestampBytes = SyncQueue.currentTimeBytes();
                recordStore.setRecord(2, timestampBytes, 0, timestampBytes.length);
                recordStore.closeRecordStore();
            }
            ErrorInfo errorInfo = new ErrorInfo();
            errorInfo.code = 1;
            SyncQueue.onSyncFinished(errorInfo, data);
        }
        catch (Exception e) {
            GameShell.getLogger().debug("Can't locally load image " + this.imageId);
            e.printStackTrace();
            SyncQueue.dispatchSync(this.imageId, this.width, this.height, this.fromServer);
        }
    }
}
