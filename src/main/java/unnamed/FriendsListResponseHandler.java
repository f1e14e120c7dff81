/*
 * Handles the friends-list reply for returning friends. An empty list shows a message dialog.
 * Otherwise the entries, cut down to ten random picks when there are more than ten, go to a
 * ReturnFriendsScreen. That screen is wrapped in a ToggleItem window, which is registered and then
 * shown.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

final class FriendsListResponseHandler implements EntriesHandler {
	public final void onOperationRejected(Class requestClass, boolean fatal) {
		GameShell.getLogger().error("returnFriendsListRequest - reject");
	}

	public final void onOperationBound(Class requestClass) {}

	public final void onEntries(Lease[] friends) {

		// friends must not be null; reading length here would throw before the empty check.
		GameShell.getLogger().debug(new StringBuffer().append("returnFriendsListResponse: ").append(friends.length).toString());

		if (friends.length == 0) {
			WindowManager.showMessageDialog("_returnfriends", "_nofriendstoreturn", null);
		} else {
			if (friends.length > 10) {
				// take ten random picks from the list (the same friend may be picked twice)
				final Vector elements = new Vector();


				final Vector v = new Vector();


				final Random random = new Random();

				// The copy is only read from, so every pick draws from the full list. For example,
				// 15 friends give ten indexes, each in 0..14.
				for (int i = 0; i < friends.length; ++i) {
					elements.addElement(friends[i]);
				}

				for (int n = 0; n < 10; ++n) {
					final int n2 = random.nextInt(elements.size());
					final Lease friend = (Lease)elements.elementAt(n2);
					v.addElement(friend);

				}

				// friends is replaced by the picks, so a list longer than ten always reaches the
				// screen as exactly ten entries.
				friends = new Lease[v.size()];

				for (int n3 = 0; n3 < friends.length; ++n3) {
					friends[n3] = (Lease)v.elementAt(n3);
				}
			}

			final ReturnFriendsScreen friendsScreen = new ReturnFriendsScreen(friends);
			final ToggleItem window;

			// The window is registered before showWindow is called with it.
			WindowManager.registerWindow(window = new ToggleItem(friendsScreen, "_returnfriends", friendsScreen), null);
			WindowManager.showWindow(window, true, WindowManager.defaultShowMode, true);
		}
	}
}
