/*
 * Listener bound by requestUserBalance and called by onItemInfo or directly when a nick is not
 * found.
 */
package unnamed;

public interface UserSearchOperation extends Listener {

	abstract void onUserSearch(Item4 p1);
}
