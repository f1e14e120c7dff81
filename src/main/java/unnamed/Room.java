package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/** A chat room (public room or a table's game chat): its participants, own join state and role. */
public final class Room extends ChatSession {
    public final boolean gameChat;
    public final boolean autoRejoin;
    public boolean elevatedRole;
    public boolean moderator;
    public boolean allowPicker;
    public final Hashtable participants = new Hashtable();
    public final Vector screens = new Vector();
    private boolean joined;
    private boolean invitationPending;

    public Room(String jid) {
        super(jid, IMService.getLocalPart(jid), null);
        gameChat = false;
        autoRejoin = true;
    }

    public Room(String jid, boolean invitationPending) {
        super(jid, IMService.getLocalPart(jid), null);
        gameChat = true;
        autoRejoin = false;
        this.invitationPending = invitationPending;
    }

    public final boolean isRoom() {
        return true;
    }

    public final boolean isActive() {
        return !gameChat && (joined || super.isActive());
    }

    protected final long senderId(String from) {
        return IMService.getRoomId(from);
    }

    public final void onRoleChanged() {
        allowPicker = elevatedRole;
        notifyChanged();
    }

    public final void setJoined(boolean joined) {
        this.joined = joined;
        if (!joined) {
            participants.clear();
        }
        notifyChanged();
    }

    public final void setInvitationPending(boolean pending) {
        invitationPending = pending;
    }

    public final int getParticipantState(String fullJid) {
        SegmentInfo segment = getSegment(fullJid);
        return segment == null ? 0 : segment.role;
    }

    public final int getMemberCount(String fullJid) {
        return getSegment(fullJid) == null ? 0 : 1;
    }

    public final SegmentInfo getSegment(String fullJid) {
        return (SegmentInfo) participants.get(fullJid.toLowerCase());
    }

    public final void rejoin() {
        IMService.joinRoom(jid);
    }

    public final void deactivate() {
        setJoined(false);
    }
}
