/*
 * A roster group. It pairs a numeric id, used to look the group up, with a comparator used when it
 * is sorted. Its contacts sit in an item container and its header is a GroupListView label; both
 * are created on first access. It also serves as a paint delegate that clips an item to its own
 * bounds while painting it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class FriendGroup implements Listener {
	final int groupId;
	final Listener comparator;
	Form2 groupView;
	private Container2 items;
	private Label groupInfo;

	public FriendGroup(String groupName, int groupId, Listener comparator) {
		this.groupId = groupId;
		this.comparator = comparator;
		// Creating the header here ties the GroupListView to this group from the start, so its
		// measuring can read this group's items.
		getGroupInfo().setText(groupName);
	}

	public void addContact(RoomListItem contact) {
		getItems().addChild(contact);
	}

	public void removeContact(RoomListItem contact) {
		getItems().removeChild(contact);
	}

	public boolean containsContact(RoomListItem contact) {
		return (getItems().indexOfChild(contact) != -1);
	}

	final Label getGroupInfo() {
		if (groupInfo == null) {
			groupInfo = new GroupListView(this);
			groupInfo.backgroundColor = 474213;
		}
		return groupInfo;
	}

	final Container2 getItems() {
		if (items == null) {
			items = GameWindowFactory.createMainMenu();
		}
		return items;
	}

	public final void paint(Item2 item, Graphics g) {
		// The clip is pushed before and popped after painting, so the item's bounds limit only its
		// own drawing.
		if (item.shouldPaint(g)) {
			Text.pushClip(g);
			Text.clip(g, item.getBounds());
			item.paint(g);
			Text.popClip(g);
		}
	}
}
