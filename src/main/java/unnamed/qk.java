package unnamed;

public interface qk extends AvatarHandler {
    void onStatusResult(PlayerInfo info, Dimensions status);
}
