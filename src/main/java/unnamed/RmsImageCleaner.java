/*
 * Background thread that trims images kept in the device record store, in two passes under the
 * SyncQueue lock. First, each store named with the image prefix is opened. Stores with only one
 * record, or whose record 2 timestamp is more than seven days old, are deleted; the rest are
 * listed with their size and last access. If the listed stores total more than 0x300000 bytes (3
 * MiB), they are ordered by SyncQueue.sortByTimestamp. Every store from the point where the
 * running total passes that limit onward is then deleted.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

final class RmsImageCleaner
extends Thread {
    public final void run() {
        GameShell.getLogger().debug("clearing old images...");
        long t = System.currentTimeMillis();
        Object object = SyncQueue.getLock();
        synchronized (object) {
            String[] storeNames = RecordStore.listRecordStores();
            if (storeNames == null) {
                GameShell.getLogger().debug("no old images");
                return;
            } else {
                int totalSize = 0;
                Vector images = new Vector();
                for (int i = 0; i < storeNames.length; ++i) {
                    String name = storeNames[i];
                    // Only names longer than the prefix that start with it count as images.
                    if (name.length() > "img_".length() && "img_".equals(name.substring(0, "img_".length()))) {
                        GameShell.getLogger().debug("analyzing image " + name);
                        boolean shouldDelete = false;
                        try {
                            RecordStore recordStore = RecordStore.openRecordStore(name, false);
                            int recordsCount = recordStore.getNumRecords();
                            long timestamp = 0L;
                            // Stores written by ServerImageResponder have two records, so one with
                            // a single record has no access time and is deleted. A store with no
                            // records fails in getRecord and is skipped by the catch.
                            if (recordsCount == 1) {
                                GameShell.getLogger().debug(name + " has no last access time and need to be deleted");
                                shouldDelete = true;
                            } else {
                                timestamp = SyncQueue.parseTimestamp(recordStore.getRecord(2));
                                // 604800000 ms is seven days; a store last read more than that
                                // before t is deleted.
                                if (t - timestamp > 604800000L) {
                                    GameShell.getLogger().debug(name + " too old (" + timestamp + ") " + " and needs to be deleted");
                                    shouldDelete = true;
                                }
                            }
                            if (!shouldDelete) {
                                int size = recordStore.getSize();
                                totalSize += size;
                                CachedImageInfo acc = new CachedImageInfo();
                                acc.name = name;
                                acc.lastAccess = timestamp;
                                acc.size = size;
                                images.addElement(acc);
                            }
                            // The store is closed before deletion, because an open record store
                            // cannot be deleted.
                            recordStore.closeRecordStore();
                            if (shouldDelete) {
                                RecordStore.deleteRecordStore(name);
                                continue;
                            }
                            continue;
                        }
                        catch (Exception e) {
                            GameShell.getLogger().error("Error processing image " + name + ": " + e.toString());
                            e.printStackTrace();
                            continue;
                        }
                    }
                    // Reached only for names without the image prefix, since every image path ends
                    // in continue.
                    GameShell.getLogger().debug(name + "  not image");
                }
                GameShell.getLogger().debug("Total images size: " + totalSize);
                // Example: sorted sizes of 2, 1.5 and 0.5 MiB pass the limit at the second store
                // (3.5 MiB), so the second and third are deleted and the first is kept.
                if (totalSize > 0x300000) {
                    int sum = 0;
                    int i = 0;
                    GameShell.getLogger().debug("images before sort:");
                    for (int i2 = 0; i2 < images.size(); ++i2) {
                        CachedImageInfo current = (CachedImageInfo)images.elementAt(i2);
                        GameShell.getLogger().debug(current.name + ": " + current.lastAccess);
                    }
                    images = SyncQueue.sortByTimestamp(images);
                    GameShell.getLogger().debug("images after sort:");
                    for (int i2 = 0; i2 < images.size(); ++i2) {
                        CachedImageInfo current = (CachedImageInfo)images.elementAt(i2);
                        GameShell.getLogger().debug(current.name + ": " + current.lastAccess);
                    }
                    for (int i2 = 0; i2 < images.size(); ++i2) {
                        CachedImageInfo current = (CachedImageInfo)images.elementAt(i2);
                        // i acts as a flag. Once the running sum first exceeds the limit it
                        // becomes 1 and stays set, so that store and every later one are deleted,
                        // and sum is no longer added to.
                        if (i == 0 && (sum += current.size) > 0x300000) {
                            GameShell.getLogger().debug("deleting images from " + current.name);
                            i = 1;
                        }
                        if (i == 0) continue;
                        try {
                            GameShell.getLogger().debug("deleting image " + current.name);
                            RecordStore.deleteRecordStore(current.name);
                            continue;
                        }
                        catch (Exception e) {
                            // A failed delete is logged, and the loop moves on to the next store.
                            GameShell.getLogger().error("Error deleting rms " + current.name + ": " + e.toString());
                            e.printStackTrace();
                        }
                    }
                }
                return;
            }
        }
    }
}
