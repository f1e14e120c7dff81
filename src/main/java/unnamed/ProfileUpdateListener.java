package unnamed;

public interface ProfileUpdateListener extends Listener {
    void onProfileUpdated();
}
