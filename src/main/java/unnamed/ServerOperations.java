/*
 * Sends player status, item list and score requests over one shared network service and hands each
 * reply to the listener that asked. A request binds its listener under the listener interface's
 * Class with bindHandlerToOperation and, only if that succeeds, sends a ProtoWriter body with a
 * message type; the matching reply callback takes the handler bound under that Class and calls it.
 * Status requests are serialized with the busy flag and a FIFO queue, so only one is outstanding
 * at a time. Class objects are looked up by name on first use and cached.
 */
package unnamed;

import java.util.Vector;

public final class ServerOperations extends NetworkService implements Listener {
    private static ServerOperations instance;
    private static ConfigHolder configHolder = null;
    public static Scores[] photos = null;
    public static Scores defaultPhoto = null;
    private static boolean busy = false;
    // status requests waiting while another one is in progress
    private static Vector queue = new Vector();
    private static Class statusListenerClass;
    private static Class logoutListenerClass;
    private static Class itemListListenerClass;
    private static Class profileListenerClass;

    protected ServerOperations() {
        super(9, true);
    }

    /**
     * Created lazily on first use; every request and reply goes through this one object.
     */
    public static ServerOperations getInstance() {
        if (instance == null) {
            instance = new ServerOperations();
        }
        return instance;
    }

    protected final Listener createMessageHandler() {
        return new GameProtocolHandler(NetworkManager.getMessageRouter(), this);
    }

    protected final boolean isServiceReady() {
        return true;
    }

    /**
     * Synchronized so the check and set of busy happen together. Example: A, B and C arriving at
     * once send A and queue B then C; the reply to A sends B, the reply to B sends C, and the
     * reply to C clears busy.
     */
    public static synchronized void requestStatus(StatusListener listener, long time) {
        if (!busy) {
            busy = true;
            sendStatusRequest(listener, time, false);
        } else {
            PendingRequest2 pending = new PendingRequest2();
            pending.request = listener;
            pending.requestTime = time;
            queue.addElement(pending);
        }
    }

    /**
     * Binds the listener under the StatusListener Class, then sends message type 1 with the
     * requested time in field 1.
     */
    private static void sendStatusRequest(StatusListener listener, long time, boolean unused) {
        if (getInstance().bindHandlerToOperation(statusListenerClass == null ? (statusListenerClass = classForName("unnamed.StatusListener")) : statusListenerClass, listener, false)) {
            GameProtocolHandler handler = (GameProtocolHandler) getInstance().messagesHandler;
            ProtoWriter builder;
            (builder = ProtoWriter.create()).writeLong(1, time);
            handler.send(1, builder.toByteArray());
        }
    }

    public final void onJoined(PlayerInfo info, Dimensions status) {
        StatusListener listener;
        if ((listener = (StatusListener) removeOperationHandler(statusListenerClass == null ? (statusListenerClass = classForName("unnamed.StatusListener")) : statusListenerClass)) != null) {
            listener.onStatusResult(info, status);
        }

        // Sends the oldest queued request instead of clearing busy, so the flag stays set until
        // the queue is empty.
        if (queue.size() > 0) {
            PendingRequest2 pending = (PendingRequest2) queue.elementAt(0);
            queue.removeElementAt(0);
            sendStatusRequest(pending.request, pending.requestTime, false);
        } else {
            busy = false;
        }
    }

    public static void setConfigHolder(ConfigHolder holder) {
        configHolder = holder;
    }

    /**
     * Status updates reach AppInfo only after setConfigHolder got a non-null holder; before that
     * they are dropped.
     */
    public final void onResized(Dimensions status) {
        if (configHolder != null) {
            AppInfo.setVipStatus(status);
        }
    }

    public final void onListEnd() {
        // Drops the handler bound under the AcknowledgementListOperation Class without calling it.
        removeOperationHandler(logoutListenerClass == null ? (logoutListenerClass = classForName("unnamed.AcknowledgementListOperation")) : logoutListenerClass);
    }

    /**
     * A null value omits field 1 and sends an empty type 6 message.
     */
    public static void requestItemList(ItemListListener listener, Integer value) {
        if (getInstance().bindHandlerToOperation(itemListListenerClass == null ? (itemListListenerClass = classForName("unnamed.ItemListListener")) : itemListListenerClass, listener, false)) {
            GameProtocolHandler handler = (GameProtocolHandler) getInstance().messagesHandler;
            ProtoWriter builder = ProtoWriter.create();
            if (value != null) {
                builder.writeInteger(1, value);
            }

            handler.send(6, builder.toByteArray());
        }
    }

    public final void onPlayerTitles(PlayerInfo info, Title[] items) {
        ItemListListener listener;
        if ((listener = (ItemListListener) removeOperationHandler(itemListListenerClass == null ? (itemListListenerClass = classForName("unnamed.ItemListListener")) : itemListListenerClass)) != null) {
            listener.onItemList(info, items);
        }
    }

    public static void requestVipLevels(ProfileUpdateListener listener) {
        // Sends an empty type 8 message; the reply arrives in onScores.
        if (getInstance().bindHandlerToOperation(profileListenerClass == null ? (profileListenerClass = classForName("unnamed.ProfileUpdateListener")) : profileListenerClass, listener, false)) {
            ((GameProtocolHandler) getInstance().messagesHandler).send(8, ProtoWriter.create().toByteArray());
        }
    }

    /**
     * Stores the photo list and default photo in the public statics before notifying, so the
     * listener can read them there.
     */
    public final void onScores(Scores[] newPhotos, Scores newDefaultPhoto) {
        photos = newPhotos;
        defaultPhoto = newDefaultPhoto;
        ProfileUpdateListener listener;
        if ((listener = (ProfileUpdateListener) removeOperationHandler(profileListenerClass == null ? (profileListenerClass = classForName("unnamed.ProfileUpdateListener")) : profileListenerClass)) != null) {
            listener.onProfileUpdated();
        }
    }

    /**
     * Turns a missing class into NoClassDefFoundError; the names passed in must match real class
     * names in this package, or the first request of that kind fails.
     */
    private static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
