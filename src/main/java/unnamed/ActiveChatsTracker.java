package unnamed;

import java.util.Vector;

/** Watches the registered chats and knows whether any of them has unread messages. */
public final class ActiveChatsTracker {
    private final Vector chats = new Vector();
    public boolean hasUnreadChats;

    public final void addChat(ChatSession chat) {
        if (!chats.contains(chat)) {
            chats.addElement(chat);
        }
        update();
    }

    public final void removeChat(ChatSession chat) {
        chats.removeElement(chat);
        update();
    }

    public final void onChatStateChanged(ChatSession chat) {
        update();
    }

    private void update() {
        boolean unread = false;
        for (int i = 0; i < chats.size() && !unread; i++) {
            unread = ((ChatSession) chats.elementAt(i)).getUnread();
        }
        hasUnreadChats = unread;
    }
}
