/*
 * Second step of a balance request by nick. From the search results it takes the first entry whose
 * label equals the nick, ignoring case, and requests that user's balance with the stored amount.
 * If no usable user is found, it passes code 15 with "_usernotfound" to the waiting handler.
 */
package unnamed;

final class UserSearchCallback implements ScreenListHandler {

	public final void onOperationBound(final Class p1) {
	}

	public final void onScreenList(final TournamentInfo[] foundUsers) {
		// Only a nick that matches exactly (ignoring case) is used
		long userId = -1;
		for (int i = 0; i < foundUsers.length; i++) {
			final TournamentInfo entry = foundUsers[i];
			if (nick.equalsIgnoreCase(entry.label)) {
				userId = entry.ownerId.longValue();
				break;
			}
		}
		// An id of 0 or below, including -1 when nothing matched, counts as not found.
		if (userId > 0) {
			final Object messageBody = "from:" + AppInfo.getNick() + ";to="
					+ nick;
			final Long amountObj = new Long(amount);
			OperationsService.requestUserBalance(callback, userId, amount);
		} else {
			final Item4 msg = new Item4();
			msg.code = 15;
			msg.message = "_usernotfound";
			callback.onUserSearch(msg);
		}
	}

	public final void onOperationRejected(final Class p1, final boolean p2) {
		GameShell.getLogger().error("find users by nick request - reject");
	}

	private final String nick;

	private final int amount;

	private final UserSearchOperation callback;

	UserSearchCallback(final String nick, final int amount,
			final UserSearchOperation callback) {
		this.nick = nick;
		this.amount = amount;
		this.callback = callback;
	}
}
