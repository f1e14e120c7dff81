/*
 * Sends the answer to an invitation when its dialog closes. On event 2 it turns the result code
 * into an acceptance flag and an optional reason text key, sends the response, and marks the queue
 * ready.
 */
package unnamed;

final class InviteDeclineListener implements Listener {
	
	private Integer inviteId;
	
	public InviteDeclineListener(Integer i) {
		this.inviteId = i;
	}
	
	public final void onAction(int c, Item2 item, Item2 screen) {
		Table.logInfo(">>>>>>> DialogListener.onAction()");
		switch (c) {
		case 2:
			int retVal = ((BaseScreen) screen).resultCode;
			Boolean accepted = Boolean.TRUE;
			String inviteId = null;
			boolean removeInviteMode = false;
			// Code 1 declines and sets the remove flag. Codes 3 to 6 keep accepted TRUE and add a
			// reason key. Any other code accepts with no reason.
			switch (retVal) {
			case 1:
				removeInviteMode = true;
				accepted = Boolean.FALSE;
				break;
			case 3:
				inviteId = "_invdeclinebusy";
				break;
			case 4:
				inviteId = "_invdeclinealreadyplaying";
				break;
			case 5:
				inviteId = "_invdeclinegottago";
				break;
			case 6:
				inviteId = "_invdeclinemaybelater";
				break;
			}
			GameServiceManager.sendInviteResponse(this.inviteId, accepted, inviteId, removeInviteMode);
			TableManager.setQueueReady();
			break;
		}
	}
}
