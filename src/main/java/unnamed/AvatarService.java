/*
 * Singleton network service that sends avatar and image requests over its Session and routes each
 * reply to the listener bound for that operation type. Avatar work goes to one static
 * AvatarResolver. onImageData and onDownloadedData first try a directly bound listener and, if
 * none is bound, hand the decoded image to the resolver. Image requests with dimensions go out one
 * at a time: busy and pendingRequests form a FIFO that onResponse drains. Listener type Class
 * objects are loaded by name once, cached in static fields and used as keys when binding and
 * unbinding handlers.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class AvatarService
extends NetworkService
implements Listener {
    private static AvatarService instance;
    private static AvatarResolver resolver;
    /**
     * True while a dimensioned image request is in flight; guarded by the class monitor in
     * requestImage and onResponse.
     */
    private static boolean busy;
    /**
     * PendingRequest objects waiting for busy to clear, oldest first.
     */
    private static ObjectList pendingRequests;
    private static Listener statusListener;
    static Class queueEntryClass;
    static Class resolverClass;
    private static Class resultListenerClass;
    private static Class responseListenerClass;
    private static Class imageResponseListenerClass;
    private static Class imageDataListenerClass;

    /**
     * When the service becomes active, the resolver is told to send its next queued avatar
     * request.
     */
    protected final void onServiceActivityChanged(boolean active) {
        if (active) {
            AvatarResolver.advance(resolver);
        }
    }

    private AvatarService() {
        super(13, false);
    }

    /**
     * Creates the single instance on the first call.
     */
    public static AvatarService getInstance() {
        if (instance == null) {
            instance = new AvatarService();
        }
        return instance;
    }

    protected final boolean isServiceReady() {
        return true;
    }

    public final Session getMessageHandler() {
        return (Session)this.messagesHandler;
    }

    protected final Listener createMessageHandler() {
        return new Session(NetworkManager.getMessageRouter(), this);
    }

    /**
     * Forwards to the resolver. The boolean becomes the resolver's removeIfCached, so true
     * discards any cached image and refetches it.
     */
    public static void requestCached(long avatarId, Listener handler, boolean acceptCached) {
        resolver.requestCached(avatarId, handler, acceptCached);
    }

    /**
     * Refetches an avatar with a listener that ignores the result, so the image only lands in the
     * cache. requestAvatarLowPriority does the same through the flagged queue.
     */
    public static void requestAvatar(long avatarId) {
        AvatarService.requestCached(avatarId, new NullAvatarHandler(), true);
    }

    public static void requestAvatarLowPriority(long avatarId) {
        AvatarService.requestRemote(avatarId, new NullAvatarHandler(), true);
    }

    public static void requestRemote(long avatarId, Listener handler, boolean acceptExpired) {
        resolver.requestRemote(avatarId, handler, acceptExpired);
    }

    /**
     * Returns null for null or empty input and for data the platform cannot decode; the failure is
     * logged instead of thrown.
     */
    private static Image decodeAvatar(byte[] imageBytes) {
        Image image = null;
        if (imageBytes != null && imageBytes.length != 0) {
            try {
                image = Image.createImage(imageBytes, 0, imageBytes.length);
            }
            catch (Throwable e) {
                GameShell.getLogger().error("Can't create avatar image: " + e);
            }
        }
        return image;
    }

    public static void removeHandler(long avatarId, Listener handler) {
        resolver.removeHandler(avatarId, handler);
    }

    /**
     * Sends the request only if this listener can be bound as the ImageResultListener handler; the
     * reply arrives through onImageData.
     */
    public static void requestImage(int id, long requestId, ImageResultListener listener) {
        if (AvatarService.getInstance().bindHandlerToOperation(resultListenerClass == null ? (resultListenerClass = AvatarService.loadClass("unnamed.ImageResultListener")) : resultListenerClass, listener, false)) {
            ((Session)AvatarService.getInstance().messagesHandler).sendEvent(new Integer(id), requestId);
        }
    }

    /**
     * This reply type also answers avatar requests. If no ImageResultListener was bound, the
     * resolver's binding is removed and the decoded image goes to deliverImage with the reply's
     * requestId.
     */
    public final void onImageData(byte[] data, int requestId) {
        ImageResultListener positiveListener = (ImageResultListener)this.removeOperationHandler(resultListenerClass == null ? (resultListenerClass = AvatarService.loadClass("unnamed.ImageResultListener")) : resultListenerClass);
        if (positiveListener != null) {
            positiveListener.onData(data);
        } else {
            this.removeOperationHandler(resolverClass == null ? (resolverClass = AvatarService.loadClass("unnamed.AvatarResolver")) : resolverClass);
            Image image = AvatarService.decodeAvatar(data);
            resolver.deliverImage(image, requestId);
        }
    }

    /**
     * Sends message 3, with the optional bytes as field 1; the result comes back through onResult.
     */
    public static void requestResponse(ResponseListener listener, byte[] data) {
        if (AvatarService.getInstance().bindHandlerToOperation(responseListenerClass == null ? (responseListenerClass = AvatarService.loadClass("unnamed.ResponseListener")) : responseListenerClass, listener, true)) {
            Session session = (Session)AvatarService.getInstance().messagesHandler;
            ProtoWriter writer = ProtoWriter.create();
            if (data != null) {
                writer.writeBytes(1, data);
            }
            session.send(3, writer.toByteArray());
        }
    }

    /**
     * Error code 3 shows an alert when a message is present and notifies statusListener; any other
     * code opens an error dialog. In both cases the bound listener, if any, is called afterwards.
     */
    public final void onResult(ErrorInfo errorInfo) {
        ResponseListener listener = (ResponseListener)this.removeOperationHandler(responseListenerClass == null ? (responseListenerClass = AvatarService.loadClass("unnamed.ResponseListener")) : responseListenerClass);
        if (errorInfo.code == 3) {
            if (errorInfo.message != null) {
                Popups.showAlert(errorInfo.message, false);
            }
            if (statusListener != null) {
                statusListener.onFailure();
            }
        } else {
            WindowManager.showErrorDialog(errorInfo.message, (Listener)null);
        }
        if (listener != null) {
            listener.onResult(errorInfo);
        }
    }

    /**
     * clearLocalCache empties the resolver's secondaryCache and clearRemoteCache its primaryCache,
     * each under the Lock the resolver uses.
     */
    public static void clearLocalCache() {
        Object object = Lock.getLock();
        synchronized (object) {
            AvatarResolver.getLocalCache(resolver).clear();
        }
    }

    public static void clearRemoteCache() {
        Object object = Lock.getLock();
        synchronized (object) {
            AvatarResolver.getPrimaryCache(resolver).clear();
        }
    }

    /**
     * The first request is sent and sets busy; later ones are queued as PendingRequest until
     * onResponse sends them in order.
     */
    static synchronized void requestImage(ImageResponseListener handler, Long imageId, Integer width, Integer height, boolean cacheLocally) {
        if (!busy) {
            busy = true;
            AvatarService.sendImageRequest(handler, imageId, width, height, cacheLocally);
        } else {
            PendingRequest params = new PendingRequest();
            params.handler = handler;
            params.imageId = imageId;
            params.width = width;
            params.height = height;
            params.fromServer = cacheLocally;
            pendingRequests.addElement(params);
        }
    }

    /**
     * Fields 1 to 3 are written only when non-null, then sent as message 7; sendToServer is passed
     * to the bind call.
     */
    private static void sendImageRequest(ImageResponseListener listener, Long imageId, Integer width, Integer height, boolean sendToServer) {
        if (AvatarService.getInstance().bindHandlerToOperation(imageResponseListenerClass == null ? (imageResponseListenerClass = AvatarService.loadClass("unnamed.ImageResponseListener")) : imageResponseListenerClass, listener, sendToServer)) {
            Session session = (Session)AvatarService.getInstance().messagesHandler;
            ProtoWriter writer = ProtoWriter.create();
            if (imageId != null) {
                writer.writeLong(1, imageId.longValue());
            }
            if (width != null) {
                writer.writeInt(2, width.intValue());
            }
            if (height != null) {
                writer.writeInt(3, height.intValue());
            }
            session.send(7, writer.toByteArray());
        }
    }

    /**
     * After the bound listener handles the reply, the oldest pending request is sent; busy clears
     * only when the queue is empty.
     */
    public final void onResponse(ErrorInfo errorInfo, byte[] data) {
        ImageResponseListener responseListener = (ImageResponseListener)this.removeOperationHandler(imageResponseListenerClass == null ? (imageResponseListenerClass = AvatarService.loadClass("unnamed.ImageResponseListener")) : imageResponseListenerClass);
        if (responseListener != null) {
            responseListener.onResponse(errorInfo, data);
        }
        synchronized (AvatarService.class) {
            if (pendingRequests.size() > 0) {
                PendingRequest request = (PendingRequest)pendingRequests.elementAt(0);
                pendingRequests.removeElementAt(0);
                AvatarService.sendImageRequest(request.handler, request.imageId, request.width, request.height, request.fromServer);
            } else {
                busy = false;
            }
        }
    }

    /**
     * Asks for the image with this code; the bytes come back through onDownloadedData.
     */
    public static void requestDefaultImage(int code, ImageDataListener listener) {
        if (AvatarService.getInstance().bindHandlerToOperation(imageDataListenerClass == null ? (imageDataListenerClass = AvatarService.loadClass("unnamed.ImageDataListener")) : imageDataListenerClass, listener, true)) {
            ((Session)AvatarService.getInstance().messagesHandler).sendStatus(1, new Integer(code));
        }
    }

    /**
     * As in onImageData, a bound ImageDataListener takes the raw bytes. Otherwise the image is
     * decoded and passed to the resolver's onDownloaded with the code.
     */
    public final void onDownloadedData(byte[] imageData, int code) {
        ImageDataListener dataListener = (ImageDataListener)this.removeOperationHandler(imageDataListenerClass == null ? (imageDataListenerClass = AvatarService.loadClass("unnamed.ImageDataListener")) : imageDataListenerClass);
        if (dataListener != null) {
            dataListener.onImageBytes(imageData);
        } else {
            this.removeOperationHandler(resolverClass == null ? (resolverClass = AvatarService.loadClass("unnamed.AvatarResolver")) : resolverClass);
            Image image = AvatarService.decodeAvatar(imageData);
            resolver.onDownloaded(image, code);
        }
    }

    public static void setStatusListener(Listener _statusListener) {
        statusListener = _statusListener;
    }

    /**
     * The checked ClassNotFoundException is rethrown as an Error, so the inline lazy lookups need
     * no try block.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static {
        // Runs at class initialization, so the resolver exists before any static forwarder is
        // called.
        resolver = new AvatarResolver();
        busy = false;
        pendingRequests = new ObjectList();
        statusListener = null;
    }
}
