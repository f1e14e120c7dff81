package unnamed;

final class JoinableFirstComparator implements Listener {
    JoinableFirstComparator(final FriendGamesScreen friendGamesScreen) {
        // no-op
    }

    @Override
    public final int compare(final Object val1, final Object val2) {
        final GameInfo game1 = (GameInfo) val1;
        final GameInfo game2 = (GameInfo) val2;

        final boolean joinable1 = FriendGamesScreen.isJoinable(game1);
        final boolean joinable2 = FriendGamesScreen.isJoinable(game2);

        if (joinable1 && !joinable2) {
            return -1;
        } else if (!joinable1 && joinable2) {
            return 1;
        } else {
            return 0;
        }
    }
}
