/*
 * Orders game records so that those FriendGamesScreen.isJoinable accepts come before the rest.
 * Records in the same group compare equal. The screen passed to the constructor is not kept.
 */
package unnamed;

final class JoinableFirstComparator implements Listener {
    JoinableFirstComparator(final FriendGamesScreen friendGamesScreen) {
        // no-op
    }

    @Override
    public final int compare(final Object val1, final Object val2) {
        final Record game1 = (Record) val1;
        final Record game2 = (Record) val2;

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
