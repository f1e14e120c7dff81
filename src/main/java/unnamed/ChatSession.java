package unnamed;

import java.util.Vector;

/** A private chat with one user: its lines, unread state, draft text and the screens that show it. */
public class ChatSession {
    private static final int MAX_LINES = 30;

    public final String jid;
    public String name;
    public final String threadId;
    public String draftText;
    public final Vector messages = new Vector();
    public final Vector listeners = new Vector();
    private final Vector stateListeners = new Vector();
    private boolean unread;

    public ChatSession(String jid, String name, String threadId) {
        this.jid = jid;
        this.name = name;
        this.threadId = threadId;
    }

    public boolean isRoom() {
        return false;
    }

    public boolean isActive() {
        return !messages.isEmpty();
    }

    public final boolean getUnread() {
        return unread;
    }

    public final void markRead() {
        if (unread) {
            unread = false;
            notifyStateListeners();
        }
    }

    public final void addListener(ChatScreen screen) {
        if (!listeners.contains(screen)) {
            listeners.addElement(screen);
        }
    }

    public final void removeListener(ChatScreen screen) {
        listeners.removeElement(screen);
    }

    public final void addStateListener(ActiveChatsTracker tracker) {
        if (!stateListeners.contains(tracker)) {
            stateListeners.addElement(tracker);
        }
    }

    public final void removeStateListener(ActiveChatsTracker tracker) {
        stateListeners.removeElement(tracker);
    }

    private void notifyStateListeners() {
        for (int i = 0; i < stateListeners.size(); i++) {
            ((ActiveChatsTracker) stateListeners.elementAt(i)).onChatStateChanged(this);
        }
    }

    public final void setName(String name) {
        this.name = name;
        for (int i = 0; i < listeners.size(); i++) {
            ((ChatScreen) listeners.elementAt(i)).updateTopic(name);
        }
    }

    protected long senderId(String from) {
        return IMService.getUin(from);
    }

    public final void receiveMessage(String text, String from, String sender, VersionInfo version) {
        long time = version != null ? version.stamp : System.currentTimeMillis();
        long id = senderId(from);
        ChatLine line = new ChatLine(text, sender, id, time);
        addLine(line, id != AppInfo.getLoginTime());
        if (!isRoom()) {
            ChatService.keepMessage(this, line);
        }
    }

    public final void addSystemMessage(String text) {
        addLine(new ChatLine(text, null, 0L, System.currentTimeMillis()), false);
    }

    private void addLine(ChatLine line, boolean markUnread) {
        messages.addElement(line);
        while (messages.size() > MAX_LINES) {
            messages.removeElementAt(0);
        }
        if (markUnread && !unread) {
            unread = true;
            notifyStateListeners();
        }
        for (int i = 0; i < listeners.size(); i++) {
            ((ChatScreen) listeners.elementAt(i)).onRoomMessage(this, line);
        }
    }

    public final void restore() {
        Vector lines = ChatService.loadMessages(this);
        messages.removeAllElements();
        for (int i = 0; i < lines.size(); i++) {
            messages.addElement(lines.elementAt(i));
        }
    }

    public void activate() {
        notifyChanged();
    }

    public void deactivate() {
        notifyChanged();
    }

    protected final void notifyChanged() {
        for (int i = 0; i < listeners.size(); i++) {
            ((ChatScreen) listeners.elementAt(i)).onRoomChanged(this);
        }
    }
}
