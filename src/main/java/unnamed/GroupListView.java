package unnamed;

final class GroupListView extends MultilineText {
	private final FriendGroup owner;

	GroupListView(FriendGroup owner) {
		this.owner = owner;
	}

	// An empty group hides its header
	public final void computeSize(int widthHint, int heightHint) {
		if (owner.getItems().getChildCount() == 0) {
			setSize(0, 0);
		} else {
			super.computeSize(widthHint, heightHint);
		}
	}
}
