/*
 * Listener whose operation callbacks do nothing; handleInviter constructs one for numeric inviter
 * ids.
 */
package unnamed;

public final class NullListener implements Listener {

    public NullListener() {
    }

    public final void onOperationRejected(Class screenClass, boolean shift) {
    }

    public final void onOperationBound(Class screenClass) {
    }
}
