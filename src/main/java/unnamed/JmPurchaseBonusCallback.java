package unnamed;

// Login step: keeps the JM purchase tournament bonus, if the server offers one.
final class JmPurchaseBonusCallback implements PurchaseBonusCallback {
    private final ClientConnectionManager owner;

    JmPurchaseBonusCallback(ClientConnectionManager owner) {
        this.owner = owner;
    }

    public final void onOperationRejected(Class operation, boolean bound) {
        GameShell.getLogger().error("jm purchase bonus request - reject");
        owner.setState(ClientConnectionManager.STATE_CLIENT_CONNECTION_ESTABLISHED);
    }

    public final void onBonus(ObjectReference reference, Item3 bonus) {
        if (reference.slot == 1 && bonus != null) {
            TournamentService.lastBonus = bonus;
            owner.setState(ClientConnectionManager.STATE_HAVE_JM_PURCHASE_TOURNAMENT_BONUS);
        } else {
            owner.setState(ClientConnectionManager.STATE_CLIENT_CONNECTION_ESTABLISHED);
        }
    }
}
