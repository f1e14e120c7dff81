package unnamed;

// Login step: the chips gift answer; a gift is congratulated, then the JM gift is asked for.
final class ChipsGiftInfoCallback implements GiftInfoCallback {
    private final ClientConnectionManager owner;

    ChipsGiftInfoCallback(ClientConnectionManager owner) {
        this.owner = owner;
    }

    public final void onOperationRejected(Class operation, boolean bound) {
        GameShell.getLogger().error("chips gift request - reject");
        owner.setState(ClientConnectionManager.STATE_JM_GIFT_REQUEST);
    }

    public final void onJoin(ObjectReference reference, Account gift) {
        if (reference.slot == 1 && reference.name != null && reference.name.length() > 0) {
            new CongratulationsThread(reference.name).start();
        }
        owner.setState(ClientConnectionManager.STATE_JM_GIFT_REQUEST);
    }
}
