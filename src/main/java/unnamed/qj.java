package unnamed;

public interface qj extends AvatarHandler {
    void onItemList(PlayerInfo info, Title[] items);
}
