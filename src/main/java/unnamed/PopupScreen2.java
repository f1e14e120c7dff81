package unnamed;

/** Opens the tournament that the server found for a tournament link. */
final class PopupScreen2 implements TournamentLinkHandler {
    private final GameWindowFactory factory;

    PopupScreen2(GameWindowFactory factory) {
        this.factory = factory;
    }

    public final void onInvitationAccepted(Long tournamentId) {
        if (tournamentId != null) {
            factory.showTournamentInfo(tournamentId.longValue());
        }
    }
}
