/*
 * Header label of a FriendGroup that reads the owner's item container while measuring, so the
 * header's size follows the group's contact count.
 */
package unnamed;

final class GroupListView extends MultilineText {
	private final FriendGroup owner;

	GroupListView(FriendGroup owner) {
		this.owner = owner;
	}

	// An empty group hides its header
	protected final void onMeasure(int widthHint, int heightHint) {
		if (owner.getItems().getChildCount() == 0) {
			setMeasuredDimension(0, 0);
		} else {
			super.onMeasure(widthHint, heightHint);
		}
	}
}
