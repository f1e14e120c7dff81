/*
 * Resolves avatar images for user ids through two in-memory caches and two request queues, with at
 * most one request in flight at a time. A request is answered at once from the matching cache, or
 * it joins a queue entry that all listeners waiting on the same id share. processNext then moves
 * one entry into currentEntry and asks AvatarService to bind this resolver and send the request.
 * Replies arrive through deliverImage or onDownloaded, which cache the image, notify every
 * listener of the entry, return it to the pool and start the next one. All shared state is touched
 * under the global Lock, which nested calls take again.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

class AvatarResolver
implements Listener {
    /**
     * Cache for requests whose small flag is true; cacheImage keeps up to 20 images here.
     */
    private Hashtable primaryCache = new Hashtable();
    /**
     * Cache for requests whose small flag is false; cacheImage keeps at most one image here.
     */
    private Hashtable secondaryCache = new Hashtable();
    /**
     * Ids returned by AvatarQueueEntry.getDefaultImageId and sent with each request; the entry's
     * small flag chooses between them.
     */
    static Integer defaultAvatarCode = new Integer(140);
    static Integer defaultAvatarCodeAlt = new Integer(32);
    /**
     * Recycles AvatarQueueEntry objects. releaseEntry empties the handler list before pooling, and
     * enqueueRequest logs an error if a reacquired entry still has listeners.
     */
    private ObjectPool queueEntryPool = new ObjectPool(AvatarService.queueEntryClass == null ? (AvatarService.queueEntryClass = AvatarService.loadClass("unnamed.AvatarQueueEntry")) : AvatarService.queueEntryClass);
    /**
     * Entries with small false; pollNextEntry drains this queue before pendingQueueFlagged.
     */
    private ObjectList pendingQueue = new ObjectList();
    private ObjectList pendingQueueFlagged = new ObjectList();
    /**
     * Entry whose request is in flight, or null when idle; processNext starts nothing while it is
     * set.
     */
    private AvatarQueueEntry currentEntry = null;

    /**
     * Uses secondaryCache and pendingQueue. With removeIfCached true, the cached image is dropped
     * first, so the avatar is fetched again.
     */
    public final void requestCached(long userId, Listener avatarHandler, boolean removeIfCached) {
        this.enqueueRequest(userId, false, avatarHandler, removeIfCached);
    }

    /**
     * Same as requestCached, but through primaryCache and pendingQueueFlagged.
     */
    public final void requestRemote(long userId, Listener avatarHandler, boolean removeIfCached) {
        this.enqueueRequest(userId, true, avatarHandler, removeIfCached);
    }

    /**
     * Detaches a listener from queued entries for this id in both queues. The in-flight
     * currentEntry is not searched, so a listener already being served is still notified.
     */
    public final void removeHandler(long avatarId, Listener handler) {
        Object lock = Lock.getLock();
        synchronized (lock) {
            this.removeHandlerFrom(this.pendingQueue, avatarId, handler);
            this.removeHandlerFrom(this.pendingQueueFlagged, avatarId, handler);
        }
    }

    /**
     * An entry left with no listeners is unqueued and recycled. i is stepped back because
     * removeElement shifts later entries down: removing index 2 moves the old index 3 to 2, which
     * must be checked next.
     */
    private void removeHandlerFrom(ObjectList list, long userId, Listener avatarHandler) {
        Object lock = Lock.getLock();
        synchronized (lock) {
            for (int i = 0; i < list.size(); ++i) {
                AvatarQueueEntry entry = (AvatarQueueEntry)list.elementAt(i);
                if (entry.avatarId != userId || entry.handlers.indexOf(avatarHandler) == -1) continue;
                entry.handlers.removeElement(avatarHandler);
                if (!entry.handlers.isEmpty()) continue;
                this.removeFromQueue(entry);
                this.releaseEntry(entry);
                --i;
            }
        }
    }

    /**
     * Clears the listeners before pooling, so a reused entry cannot notify callers of an earlier
     * request.
     */
    private void releaseEntry(AvatarQueueEntry queueEntry) {
        Object lock = Lock.getLock();
        synchronized (lock) {
            queueEntry.handlers.removeAllElements();
            this.queueEntryPool.release(queueEntry);
        }
    }

    /**
     * flag chooses the cache (true: primaryCache) and the queue (true: pendingQueueFlagged), and
     * becomes the new entry's small flag.
     */
    private void enqueueRequest(long userId, boolean flag, Listener avatarHandler, boolean removeIfCached) {
        Hashtable cache = flag ? this.primaryCache : this.secondaryCache;
        Object lock = Lock.getLock();
        synchronized (lock) {
            CachedAvatar cachedAvatar = null;
            // When removeIfCached is set, cachedAvatar stays null, so the request is always
            // queued.
            if (removeIfCached) {
                cache.remove(new Long(userId));
            } else {
                cachedAvatar = (CachedAvatar)cache.get(new Long(userId));
            }
            if (cachedAvatar == null) {
                // The listener is told to wait before it is queued, so its wait state is set
                // before any reply can reach it.
                avatarHandler.waitForAvatar();
                Listener handler = avatarHandler;
                boolean flagCopy = flag;
                long copyId = userId;
                AvatarResolver self = this;
                Object lock2 = Lock.getLock();
                synchronized (lock2) {
                    Listener listenerCopy = handler;
                    boolean flagCopy2 = flagCopy;
                    AvatarResolver innerSelf = self;
                    ObjectList queue = flagCopy2 ? innerSelf.pendingQueueFlagged : innerSelf.pendingQueue;
                    // Requests for the same id in the same queue share one entry. A listener
                    // already attached is not added twice, so it is notified once.
                    AvatarQueueEntry entry = AvatarResolver.findEntry(copyId, queue);
                    if (entry == null) {
                        AvatarQueueEntry newEntry = (AvatarQueueEntry)innerSelf.queueEntryPool.acquire();
                        newEntry.avatarId = copyId;
                        newEntry.small = flagCopy2;
                        if (!newEntry.handlers.isEmpty()) {
                            GameShell.getLogger().error("[AvatarResolver] the list of handlers is not empty upon allocating QueueEntity!");
                        }
                        newEntry.handlers.addElement(listenerCopy);
                        queue.addElement(newEntry);
                    } else {
                        int index = entry.handlers.indexOf(listenerCopy);
                        if (index == -1) {
                            entry.handlers.addElement(listenerCopy);
                        }
                    }
                    // Starts this request at once if nothing is in flight; otherwise it waits
                    // until the current reply has been delivered.
                    self.processNext();
                }
            } else {
                // A cache hit refreshes the timestamp, which cacheImage uses to evict the least
                // recently used image, and answers the listener synchronously.
                cachedAvatar.timestamp = System.currentTimeMillis();
                avatarHandler.onAvatarReceived(cachedAvatar.image);
            }
        }
    }

    /**
     * Linear search that returns the first entry with this id, or null.
     */
    private static AvatarQueueEntry findEntry(long userId, ObjectList list) {
        AvatarQueueEntry entry;
        int i;
        int len;
        Object lock = Lock.getLock();
        synchronized (lock) {
            len = list.size();
            for (i = 0; i < len; ++i) {
                entry = (AvatarQueueEntry)list.elementAt(i);
                if (userId != entry.avatarId) continue;
                return entry;
            }
            return null;
        }
    }

    /**
     * Stores an image after evicting the least recently used entries until the cache is below
     * maxCacheSize. With the limit at 20 and 20 entries, one pass removes the entry with the
     * smallest timestamp, leaving 19, and the put brings it back to 20. The last evicted
     * CachedAvatar object is reused for the new image.
     */
    private void cacheImage(long userId, Image avatarImage, boolean onEntityResolved) {
        Hashtable cache = onEntityResolved ? this.primaryCache : this.secondaryCache;
        int maxCacheSize = onEntityResolved ? 20 : 1;
        Object lock = Lock.getLock();
        synchronized (lock) {
            CachedAvatar newEntry = null;
            Enumeration e = null;
            int sizeBefore = cache.size();
            new StringBuffer().append("maxCacheSize=").append(maxCacheSize).toString();
            // Each pass scans all keys. The first item is always taken, then only a strictly older
            // one replaces it, so on equal timestamps the earliest enumerated entry is evicted.
            while (cache.size() >= maxCacheSize) {
                long ts = Long.MAX_VALUE;
                newEntry = null;
                Object entry = null;
                e = cache.keys();
                while (e.hasMoreElements()) {
                    Object key = e.nextElement();
                    CachedAvatar item = (CachedAvatar)cache.get(key);
                    if (newEntry != null && item.timestamp >= ts) continue;
                    ts = item.timestamp;
                    newEntry = item;
                    entry = key;
                }
                cache.remove(entry);
            }
            new StringBuffer().append("cache size before: ").append(sizeBefore).append(" after: ").append(cache.size()).append(" freed: ").append(sizeBefore - cache.size()).toString();
            // null here means nothing was evicted, so a new holder is created.
            if (newEntry == null) {
                newEntry = new CachedAvatar();
            }
            newEntry.image = avatarImage;
            newEntry.timestamp = System.currentTimeMillis();
            cache.put(new Long(userId), newEntry);
            new StringBuffer().append("new cache size: ").append(cache.size()).toString();
        }
    }

    /**
     * Takes and removes the head of pendingQueue, or of pendingQueueFlagged if the first is empty;
     * returns null when both are empty.
     */
    private AvatarQueueEntry pollNextEntry() {
        Object lock = Lock.getLock();
        synchronized (lock) {
            AvatarQueueEntry entry = null;
            if (!this.pendingQueue.isEmpty()) {
                entry = (AvatarQueueEntry)this.pendingQueue.firstElement();
            } else if (!this.pendingQueueFlagged.isEmpty()) {
                entry = (AvatarQueueEntry)this.pendingQueueFlagged.firstElement();
            }
            if (entry != null) {
                this.removeFromQueue(entry);
            }
            return entry;
        }
    }

    /**
     * The small flag tells which queue holds the entry; returns whether it was found there.
     */
    private boolean removeFromQueue(AvatarQueueEntry entry) {
        Object lock = Lock.getLock();
        synchronized (lock) {
            return entry.small ? this.pendingQueueFlagged.removeElement(entry) : this.pendingQueue.removeElement(entry);
        }
    }

    /**
     * Acts only when currentEntry is null. If the bind fails, currentEntry stays set and nothing
     * is sent; onOperationRejected is what puts a current entry back on its queue.
     */
    private void processNext() {
        Object lock = Lock.getLock();
        synchronized (lock) {
            if (this.currentEntry == null) {
                AvatarQueueEntry queueEntry = this.pollNextEntry();
                if (queueEntry == null) {
                    GameShell.getLogger().debug("[AvatarResolver] nothing to process, avatars queues are empty");
                }
                if (queueEntry != null) {
                    this.currentEntry = queueEntry;
                    if (AvatarService.getInstance().bindHandlerToOperation(AvatarService.resolverClass == null ? (AvatarService.resolverClass = AvatarService.loadClass("unnamed.AvatarResolver")) : AvatarService.resolverClass, this)) {
                        AvatarService.getInstance().getMessageHandler().sendEvent(queueEntry.getDefaultImageId(), queueEntry.avatarId);
                    }
                }
            }
        }
    }

    public final void onOperationBound(Class operationClass) {
    }

    /**
     * Puts the in-flight entry back at the head of its own queue, so it is retried first, and
     * frees currentEntry. Nothing is sent until processNext runs again, for example from
     * AvatarService.onServiceActivityChanged.
     */
    public final void onOperationRejected(Class operationClass, boolean boolean2) {
        Object lock = Lock.getLock();
        synchronized (lock) {
            if (this.currentEntry.small) {
                this.pendingQueueFlagged.insertElementAt(this.currentEntry, 0);
            } else {
                this.pendingQueue.insertElementAt(this.currentEntry, 0);
            }
            this.currentEntry = null;
        }
    }

    /**
     * Completes the current entry. A null image with a positive requestId means a cache lookup of
     * requestId minus 100; for example, 105 looks up key 5. A hit is used directly and requestId
     * becomes -1. A miss sends a status request and returns with currentEntry still held, so
     * onDownloaded finishes it later. If that bind fails, the listeners receive null.
     */
    final void deliverImage(Image avatarImage, int requestId) {
        Object lock = Lock.getLock();
        synchronized (lock) {
            if (this.currentEntry != null) {
                CachedAvatar cachedAvatar;
                if (avatarImage == null && requestId > 0) {
                    Long userId = new Long(requestId - 100);
                    Hashtable cache = this.currentEntry.small ? this.primaryCache : this.secondaryCache;
                    cachedAvatar = (CachedAvatar)cache.get(userId);
                    if (cachedAvatar != null) {
                        cachedAvatar.timestamp = System.currentTimeMillis();
                        avatarImage = cachedAvatar.image;
                        requestId = -1;
                    } else if (AvatarService.getInstance().bindHandlerToOperation(AvatarService.resolverClass == null ? (AvatarService.resolverClass = AvatarService.loadClass("unnamed.AvatarResolver")) : AvatarService.resolverClass, this)) {
                        AvatarService.getInstance().getMessageHandler().sendStatus(requestId, this.currentEntry.getDefaultImageId());
                        return;
                    }
                }
                // Small entries are always cached. Other entries are cached only when requestId is
                // not -1, which rules out cache hits and calls from onDownloaded.
                if (avatarImage != null && (this.currentEntry.small || requestId != -1)) {
                    this.cacheImage(this.currentEntry.avatarId, avatarImage, this.currentEntry.small);
                }
                int i = 0;
                int n = this.currentEntry.handlers.size();
                while (i < n) {
                    Listener handler = (Listener)this.currentEntry.handlers.elementAt(i);
                    // Every listener gets the same image, which is null when nothing could be
                    // decoded or resolved.
                    handler.onAvatarReceived(avatarImage);
                    ++i;
                }
                // The entry is recycled only after all listeners have been notified.
                this.releaseEntry(this.currentEntry);
                this.currentEntry = null;
            }
            // Runs even when no entry is current, so a stray reply still advances the queues.
            this.processNext();
        }
    }

    /**
     * Caches the image under requestId minus 100, in the cache chosen by the current entry. It
     * then finishes the entry with requestId -1, so deliverImage does not take the lookup path
     * again.
     */
    public final void onDownloaded(Image avatarImage, int requestId) {
        Object lock = Lock.getLock();
        synchronized (lock) {
            if (avatarImage != null && this.currentEntry != null) {
                this.cacheImage(requestId - 100L, avatarImage, this.currentEntry.small);
            }
            this.deliverImage(avatarImage, -1);
        }
    }

    /**
     * Static accessors that AvatarService uses to restart processing and to clear the caches.
     */
    static void advance(AvatarResolver self) {
        self.processNext();
    }

    static Hashtable getLocalCache(AvatarResolver self) {
        return self.secondaryCache;
    }

    static Hashtable getPrimaryCache(AvatarResolver self) {
        return self.primaryCache;
    }

}
