package unnamed;

// Login step: the JM gift answer; a gift is congratulated, then the first-buy bonus is asked for.
final class JmGiftInfoCallback implements GiftInfoCallback {
    private final ClientConnectionManager owner;

    JmGiftInfoCallback(ClientConnectionManager owner) {
        this.owner = owner;
    }

    public final void onOperationRejected(Class operation, boolean bound) {
        GameShell.getLogger().error("jm gift request - reject");
        owner.setState(ClientConnectionManager.STATE_FIRST_BUY_BONUS_REQUEST);
    }

    public final void onJoin(ObjectReference reference, Account gift) {
        if (reference.slot == 1 && reference.name != null && reference.name.length() > 0) {
            new CongratulationsThread(reference.name).start();
        }
        owner.setState(ClientConnectionManager.STATE_FIRST_BUY_BONUS_REQUEST);
    }
}
