package unnamed;

/** The friends-results service: the top of the user's friends (msg 3), the inactive friends to call back (msg 7) and their invitation (msg 5). */
public final class ResultService extends NetworkService implements Listener {
    static Class mzHandlerClass;
    private static ResultService instance;

    private ResultService() {
        super(19, true);
    }

    public static ResultService getInstance() {
        if (instance == null) {
            instance = new ResultService();
        }
        return instance;
    }

    protected final Listener createMessageHandler() {
        return new ResponseDispatcher(NetworkManager.getMessageRouter(), this);
    }

    protected final boolean isServiceReady() {
        return true;
    }

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public static void returnFriendsRequest(ScreenUpdateListener listener, long[] ids) {
        if (getInstance().bindHandlerToOperation(ScreenUpdateListener.class, listener, true)) {
            ProtoWriter request = ProtoWriter.create();
            for (int i = 0; i < ids.length; i++) {
                request.writeLong(1, ids[i]);
            }
            ((ResponseDispatcher) getInstance().messagesHandler).send(5, request.toByteArray());
        }
    }

    public final void onResults(Tag result, Lease[] friends) {
        FriendsTopListener handler = (FriendsTopListener) removeOperationHandler(FriendsTopListener.class);
        if (handler != null) {
            handler.onResults(result, friends);
        }
    }

    public final void onEntries(Lease[] friends) {
        EntriesHandler handler = (EntriesHandler) removeOperationHandler(mzHandlerClass == null
                ? (mzHandlerClass = classForName("unnamed.EntriesHandler")) : mzHandlerClass);
        if (handler != null) {
            handler.onEntries(friends);
        }
    }

    public final void onUpdate() {
        ScreenUpdateListener handler = (ScreenUpdateListener) removeOperationHandler(ScreenUpdateListener.class);
        if (handler != null) {
            handler.onUpdate();
        }
    }
}
