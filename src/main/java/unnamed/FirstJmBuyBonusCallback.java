package unnamed;

// Login step: keeps the first-buy bonus offer for the account page, then asks for the JM purchase bonus.
final class FirstJmBuyBonusCallback implements TournamentInfoHandler {
    private final ClientConnectionManager owner;

    FirstJmBuyBonusCallback(ClientConnectionManager owner) {
        this.owner = owner;
    }

    public final void onOperationRejected(Class operation, boolean bound) {
        GameShell.getLogger().error("first buy bonus request - reject");
        owner.setState(ClientConnectionManager.STATE_JM_PURCHASE_TOURNAMENT_BONUS_REQUEST);
    }

    public final void onInfo(ObjectReference reference, Integer bonus, Long imageId) {
        ResponseData offer = new ResponseData();
        offer.enabled = reference.slot == 1;
        offer.id = bonus;
        TournamentService.lastResponse = offer;
        owner.setState(ClientConnectionManager.STATE_JM_PURCHASE_TOURNAMENT_BONUS_REQUEST);
    }
}
