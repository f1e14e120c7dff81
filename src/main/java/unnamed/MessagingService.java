/*
 * Network service constructed with 24 and true, whose messages go to a MessagingHandler bound to
 * it. It can remove the operation handlers registered under the nc and nd interfaces, which are
 * looked up by name once and cached in static fields.
 */
package unnamed;

public final class MessagingService extends NetworkService implements Listener {

    private static Class ncClass;
    private static Class ndClass;
    public static MessagingService instance;

    protected final Listener createMessageHandler() {
        return new MessagingHandler(this);
    }

    protected final boolean isServiceReady() {
        return true;
    }

    public final void removeNcHandler() {
        removeOperationHandler(ncClass == null ? (ncClass = classForName("unnamed.nc")) : ncClass);
    }

    public final void removeNdHandler() {
        removeOperationHandler(ndClass == null ? (ndClass = classForName("unnamed.nd")) : ndClass);
    }

    public MessagingService() {
        super(24, true);
    }

    /**
     * Reports a missing class as NoClassDefFoundError.
     */
    private static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
