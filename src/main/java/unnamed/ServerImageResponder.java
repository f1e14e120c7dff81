/*
 * Handles the reply to an image request sent to the server. On success code 1, it stores the bytes
 * as record 1 and the current time as record 2 of the image's record store, the layout
 * CachedImageLoader and RmsImageCleaner read. Whether or not storing works, the reply is passed on
 * to SyncQueue.onSyncFinished. A rejected operation is reported there as code -1 with no data.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

final class ServerImageResponder
implements ImageResponseListener {
    private final Long imageId;

    ServerImageResponder(Long _imageId) {
        this.imageId = _imageId;
    }

    public final void onOperationRejected(Class classObj, boolean localSync) {
        GameShell.getLogger().error("requestImageFromServer - reject");
        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.code = -1;
        errorInfo.message = "requestImageFromServer - reject";
        SyncQueue.onSyncFinished(errorInfo, null);
    }

    public final void onOperationBound(Class classObj) {
    }

    public final void onResponse(ErrorInfo errorInfo, byte[] data) {
        GameShell.getLogger().debug("got image response: " + errorInfo.code + " " + errorInfo.message + " " + data);
        if (errorInfo.code == 1) {
            try {
                Object lock = SyncQueue.getLock();
                synchronized (lock) {
                    // Create set to true makes the store if it does not exist yet. A save failure,
                    // including null data, is only logged.
                    RecordStore openRecordStore = RecordStore.openRecordStore("img_" + this.imageId, true);
                    openRecordStore.addRecord(data, 0, data.length);
                    byte[] timestampBytes = SyncQueue.currentTimeBytes();
                    openRecordStore.addRecord(timestampBytes, 0, timestampBytes.length);
                    openRecordStore.closeRecordStore();
                }
            }
            catch (Exception e) {
                GameShell.getLogger().error("Error saving image " + this.imageId + ": " + e.toString());
                e.printStackTrace();
            }
        }
        // Runs after the store has been closed, so the reply is reported only once saving has
        // finished or failed.
        SyncQueue.onSyncFinished(errorInfo, data);
    }
}
