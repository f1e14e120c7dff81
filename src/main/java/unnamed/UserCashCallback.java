/*
 * Handles the cash reply sent after authentication. When the code is 1 it writes each record's
 * total and optional blocked amount into AppInfo, as jm for sequence 1 and chips for sequence 2.
 * Whatever the code, it then sends the login time as message 3 through the owning service's
 * RpcHandler.
 */
package unnamed;

final class UserCashCallback implements UserCashOperation {

	public final void onOperationBound(final Class p1) {
	}

	public final void onUserCash(final Item4 msg,
			final Sample[] entries) {
		// entries is read only when the code is 1; other codes go straight to sending message 3.
		if (msg.code == 1) {
			for (int i = 0; i < entries.length; i++) {
				final Sample entry = entries[i];
				// Both values are narrowed to int, so amounts beyond int range wrap.
				final long jmValue = entry.timestamp;
				final Long chipsValue = entry.startTime;
				switch (entry.sequence) {
				case 1: {
					if (chipsValue != null)
						AppInfo.setBlockedJm((int) chipsValue
								.longValue());
					AppInfo.setTotalJm((int) jmValue);
					break;
				}
				case 2: {
					if (chipsValue != null)
						AppInfo.setBlockedChips((int) chipsValue
								.longValue());
					AppInfo.setTotalChips((int) jmValue);
					break;
				}
				}
			}
		}
		final RpcHandler syncService = owner
				.getMessagesHandler();
		final long timeToSend = AppInfo
				.getLoginTime();
		final ProtoWriter syncWriter = ProtoWriter
				.create();
		syncWriter.writeLong(1, timeToSend);
		final byte[] syncData = syncWriter.toByteArray();
		syncService.send(3, syncData);
	}

	public final void onOperationRejected(final Class p1, final boolean p2) {
		GameShell.getLogger().error("UserCashRequest - reject");
	}

	private final OperationsService owner;

	UserCashCallback(final OperationsService owner) {
		this.owner = owner;
	}
}
