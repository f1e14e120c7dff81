package unnamed;

// Operation class of a tournament registration (TournamentService2.onJoined).
public interface TournamentRegistrationHandler extends Listener {
    void onRegistrationResponse(IdNameMessage result);
}
