/*
 * One roster row for a channel, contact or chat session, with a status sprite and a name label.
 * Non-contact rows also get an avatar thumbnail when thumbnails are enabled. updateStatusIcon
 * picks the sprite frame from whether the entry is joinable, whether IMService reports it joined,
 * and the presence held in status; setRoomState refreshes all of these together. Channel rows also
 * keep a stateCode, and the host RosterWindow is asked to move the row when that code changes. A
 * press and release of key 8, or of the pointer inside the row, calls openRoom.
 */
package unnamed;

public final class RoomListItem extends Container {
    private final RosterWindow host;
    private ContactResources status;
    private CloseButton statusIcon = new CloseButton(ResourceLoader.getSprite(31));
    Label nameLabel = new Label();
    boolean highlighted = false;
    private MethodInfo channelInfo;
    Account2 userInfo;
    private ChatSession roomInfo;
    boolean connected = false;
    /**
     * Channel state from updateState: 1 when flags is 2 or 4, else 2 when index is 1, else 3 when
     * online, else 0.
     */
    int stateCode = 0;
    /**
     * Filled lazily by getRoomId; 0 or less means not fetched yet.
     */
    private long cachedId;
    /**
     * Set by a press so the matching release knows the gesture began on this row.
     */
    private boolean softKeyPending = false;
    private boolean pointerPending = false;
    private boolean pointerReady = false;

    public RoomListItem(RosterWindow parent, MethodInfo channel) {
        host = parent;
        channelInfo = channel;
        setName(channel.name);
        updateState();
        init();
    }

    public RoomListItem(RosterWindow parent, Account2 contact) {
        host = parent;
        userInfo = contact;
        setName(contact.name);
        init();
    }

    public RoomListItem(RosterWindow parent, ChatSession room) {
        host = parent;
        roomInfo = room;
        setName(room.name);
        init();
    }

    private void init() {
        setVisible(true);
        ScrollList body;
        (body = new ScrollList(AppConfig.computeDefaultWidth())).setPadding(AppConfig.getSlotWidth(), 0, 0, 0);
        body.setVisible(true);
        statusIcon.setAlign(3);
        nameLabel.setAlign(6);
        nameLabel.setFocusable(true);
        nameLabel.color = 16777215;
        AvatarItem avatarView = null;
        // Contact rows have userInfo set, so only channel and session rows get an avatar.
        if (AppConfig.isAvatarThumbnailsEnabled() && userInfo == null) {
            avatarView = new AvatarItem(getRoomId(), true);
            avatarView.setAlign(3);
        }
        if (avatarView != null) {
            body.addChild(avatarView);
        }
        body.addChild(statusIcon);
        body.addChild(nameLabel);
        setContent(body);
        setEnabled(true);
        setRoomState(IMService.getPresence(getDisplayName()), false);
        updateStatusIcon(false);
    }

    public final void setName(String value) {
        nameLabel.setText(value);
    }

    /**
     * A highlighted row always shows frame 8, which setStatusIcon maps to frame 1; turning the
     * highlight off recomputes the normal icon.
     */
    public final void setHighlighted(boolean value) {
        boolean previous = highlighted;
        highlighted = value;
        if (highlighted != previous) {
            statusIcon.setIconVisible(highlighted);
            if (!highlighted) {
                updateStatusIcon(false);
            }
        }
        if (highlighted) {
            setStatusIcon(8);
        }
    }

    protected final boolean isOnline() {
        if (status != null) {
            return status.authorized;
        }
        return false;
    }

    protected final void refreshStatus() {
        updateStatusIcon(false);
    }

    private void setStatusIcon(int layout) {
        if (layout == 8) {
            layout = 1;
        }
        statusIcon.setFrame(layout);
    }

    /**
     * Priority order: joinable entries show frame 6 when IMService reports them in the room, else
     * 5, and connected is updated to match. Online entries show 4. Unhighlighted entries show 5,
     * or a presence-based frame when connected. A highlighted entry keeps the highlight frame.
     */
    private void updateStatusIcon(boolean animate) {
        if (isJoinable()) {
            if (!IMService.isInRoom(getDisplayName())) {
                setStatusIcon(5);
                setConnected(false);
            } else {
                setStatusIcon(6);
                setConnected(true);
            }
        } else if (isOnline()) {
            setStatusIcon(4);
            statusIcon.setIconVisible(true);
        } else if (!highlighted) {
            statusIcon.setIconVisible(true);
            int index = 5;
            if (status != null) {
                if (isOnline()) {
                    setStatusIcon(4);
                    statusIcon.setIconVisible(true);
                } else if (connected) {
                    index = 6;
                    // Presence 2 gives frame 1, 3 gives 0, 4 gives 7, 5 gives 2, and any other
                    // keeps 6; with animate the icon also blinks for 3000 ms.
                    switch (status.presence) {
                        case 2:
                            index = 1;
                            break;
                        case 3:
                            index = 0;
                            break;
                        case 4:
                            index = 7;
                            break;
                        case 5:
                            index = 2;
                            break;
                        default:
                            break;
                    }
                    if (animate) {
                        BlinkTimer timer;
                        (timer = statusIcon.blinker).setBlinking(true);
                        timer.blinkDuration = 3000;
                        timer.blinkStartTime = System.currentTimeMillis();
                    }
                }
            }
            setStatusIcon(index);
        } else {
            setHighlighted(true);
        }
    }

    /**
     * Key 8 is claimed on press and only marks the gesture; the room opens on release.
     */
    public final boolean onKeyPressed(int code) {
        if (code == 8) {
            softKeyPending = true;
            return true;
        }
        return super.onKeyPressed(code);
    }

    /**
     * A release of key 8 always counts as handled but opens the room only after a press on this
     * row; the pending flag is cleared on every release.
     */
    public final boolean onKeyReleased(int code) {
        boolean handled = false;
        if (code == 8) {
            if (softKeyPending) {
                openRoom();
            }
            handled = true;
        }
        softKeyPending = false;
        if (!handled && !super.onKeyReleased(code)) {
            return false;
        }
        return true;
    }

    private void openRoom() {
        String uid = getDisplayName();
        if (isJoinable()) {
            IMService.joinRoom(uid);
        }
        host.showMessage(uid, nameLabel.text);
    }

    /**
     * A press inside the row is claimed. Whether Lock.isInteractive held at that moment decides
     * whether the release, which must hit the row again, opens the room.
     */
    public final boolean onPointerPressed(PointerEvent event) {
        pointerPending = hitTest(event);
        pointerReady = Lock.isInteractive(this);
        if (!pointerPending && !super.onPointerPressed(event)) {
            return false;
        }
        return true;
    }

    public final void onPointerCancel(PointerEvent event) {
        pointerPending = false;
    }

    public final boolean onPointerReleased(PointerEvent event) {
        boolean handled = false;
        if (pointerPending && hitTest(event)) {
            if (pointerReady) {
                openRoom();
            }
            handled = true;
        }
        pointerPending = false;
        if (!handled && !super.onPointerReleased(event)) {
            return false;
        }
        return true;
    }

    /**
     * The id used for presence, room and uin lookups: the channel owner, else the session jid,
     * else the contact jid.
     */
    public final String getDisplayName() {

        if (channelInfo != null) {
            return channelInfo.owner;
        } else if (roomInfo != null) {
            return roomInfo.jid;
        } else {
            return userInfo.jid;
        }
    }

    public final boolean isUserEntry() {
        if (userInfo != null) {
            return true;
        }
        return false;
    }

    /**
     * Contact rows always count as joinable; other rows only when their session, or the chat
     * IMService finds for their id, is a room.
     */
    public final boolean isJoinable() {
        ChatSession room;
        if ((room = roomInfo) == null) {
            room = IMService.getChat(getDisplayName(), (String) null);
        }
        ChatSession resolved = room;
        if (!isUserEntry() && (resolved == null || !resolved.isRoom())) {
            return false;
        }
        return true;
    }

    protected final void setRoomState(ContactResources resources, boolean animate) {
        status = resources;
        setConnected(resources != null && resources.isOnline());
        updateStatusIcon(animate);
        updateState();
    }

    private void setConnected(boolean value) {
        if (connected != value) {
            connected = value;
            invalidate();
        }
    }

    private void updateState() {
        if (channelInfo != null) {
            int previous = stateCode;
            RoomListItem self = this;

            // For example, a channel with flags 3 and index 1 gets 2, and one with flags 4 gets 1
            // whatever its index.
            self.stateCode = self.channelInfo != null && (self.channelInfo.flags == 2 || self.channelInfo.flags == 4) ? 1 : self.channelInfo.index == 1 ? 2 : self.isOnline() ? 3 : 0;
            // The host is told only on a change, receiving the old and new codes.
            if (previous != stateCode && host != null) {
                host.moveContact(this, previous, stateCode);
                return;
            }
        }
    }

    public final void refreshFromInfo() {
        updateState();
        if (channelInfo != null) {
            setName(channelInfo.name);
        }
    }

    /**
     * Fetched from IMService.getUin and cached; a result of 0 or less is fetched again on the next
     * call.
     */
    public final long getRoomId() {
        String roomId;
        if (cachedId <= 0L && (roomId = getDisplayName()) != null) {
            cachedId = IMService.getUin(roomId);
        }
        return cachedId;
    }
}
