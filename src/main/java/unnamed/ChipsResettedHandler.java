package unnamed;

final class ChipsResettedHandler implements Listener {

	public final void onAbort(final Class p1) {
	}

	public final void rejectImageRequest(final Class p1, final boolean p2) {
		GameShell.getLogger().error("chipsResettedRequest - onReject");
	}
}
