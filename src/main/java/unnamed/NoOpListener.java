/*
 * Implements both listener interfaces with empty methods, ignoring bound and rejected events.
 */
package unnamed;

final class NoOpListener implements Listener, LocaleUpdateListener {
    public NoOpListener() {}

    @Override
    public void onOperationRejected(final Class arg0, final boolean arg1) {}
    @Override
    public void onOperationBound(final Class arg0) {}
}
