package unnamed;

public interface qh extends AvatarHandler {
    void onProfileUpdated();
}
