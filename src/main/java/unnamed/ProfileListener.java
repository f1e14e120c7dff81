package unnamed;

// Receives a user's profile (UserProfileService.registerProfileListener).
public interface ProfileListener extends Listener {
    void onScreenIndex(TournamentInfo profile, int resultCode);
}
