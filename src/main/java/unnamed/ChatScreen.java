/*
 * Shows one chat session as a scrolling list of message labels above an optional text input, and
 * keeps that list in step with the session it is attached to. setRoom detaches any previous
 * session and registers this screen as its listener, and also in the room's screens list when it
 * is a room. It then restores a saved draft and replays the session's stored lines through
 * addMessage. onRoomMessage and participantPresence append further lines as they arrive. Changes
 * to the message list run under the monitor from Lock.getMonitor(), and sending only goes through
 * while updatePicker has the input shown.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

public final class ChatScreen extends Container implements Listener, ItemActionListener, CommandListener {
    private Form2 container;
    private Motion scroller;
    private TextItem input;
    /**
     * Holds one Label per text segment of each message, capped at 30 children by addMessage; text
     * labels carry id 1 for lines without a sender, 0 when the line's sequence equals
     * AppInfo.getLoginTime(), and 2 otherwise.
     */
    private Container2 messages = new Container2();
    private ChatSession room;
    private Label header = new Label();
    /**
     * When true, lines and transcripts built afterwards start with a bracketed time; labels
     * already shown keep theirs.
     */
    private boolean timestamps = true;
    private boolean systemNotices = true;
    /**
     * Font for sender-less lines; null makes effectiveStyle fall back to the screen font.
     */
    private MixedFont headerStyle = null;
    private boolean pickerAllowed = false;
    /**
     * True while row 1 of the grid holds the input form rather than the empty placeholder.
     */
    private boolean pickerOpen = false;
    private ScrollPanel keyHandler;
    private boolean compact = false;
    /**
     * Text colours for sender-less, own and other lines; the reset methods restore these same
     * starting values.
     */
    private int plainColor = 32768;
    private int ownColor = 14681344;
    private int otherColor = 22736;
    /**
     * A message starting with this prefix, in any letter case, is rendered as an action line by
     * appendMessage.
     */
    private static String actionPrefix = "/me ";

    /**
     * Builds a one-column grid whose row 0 holds the message scroller and whose row 1 is filled by
     * updatePicker. The input is opened up front only for a null or non-room session, because
     * setRoom opens or closes it from a room's allowPicker flag.
     */
    public ChatScreen(ChatSession room, boolean pickerAllowed) {
        setVisible(true);
        container = new Form2(new int[]{-200}, new int[]{-200, -201});
        container.setVisible(true);
        container.cyclic = false;

        scroller = new Motion(messages, 0, 0);
        scroller.setView(messages);
        scroller.setVisible(true);
        scroller.setPosition(0);
        addItemListener(scroller);
        // compact starts false, so this call always pushes the compact settings to the scroller.
        setCompact(true);
        this.pickerAllowed = pickerAllowed;
        if (room == null || !room.isRoom()) {
            updatePicker(pickerAllowed);
        }

        // The font is set before setRoom replays stored lines, because addMessage reads getFont()
        // for each label it creates.
        applyStyle(ResourceLoader.getFont(3));
        setRoom(room);

        container.addCell(scroller, 0, 0);
        header.color = 0;
        setContent(container);

        keyHandler = new ScrollPanel(container, this, false);
        keyHandler.focusable = false;
    }

    /**
     * Pushes settings to the scroller only when the mode changes: compact mode gives zero padding
     * and fast scrolling, other mode padding 32. addMessage only auto-scrolls in compact mode.
     */
    public final void setCompact(boolean compactMode) {
        if (compact != compactMode) {
            scroller.setPadding(compactMode ? 0 : 32);
            scroller.setFastScroll(compactMode);
            scroller.setCompactMode(compactMode);
        }
        compact = compactMode;
    }

    /**
     * Puts the input form in row 1 when allowed is true, or an empty enabled placeholder when
     * false, and does nothing if the state already matches. The input is created once and reused,
     * so its text survives a close. Its listener is removed while it is hidden, so it sends no
     * actions to this screen.
     */
    private void updatePicker(boolean allowed) {
        synchronized (Lock.getMonitor()) {
            if (pickerOpen == allowed) {
                return;
            }

            pickerOpen = allowed;
            if (pickerOpen) {
                if (input == null) {
                    input = new MessageInputForm();
                    input.setFocusable(pickerAllowed);
                    input.setFillWidth(true);
                }
                input.setListener(this);
                container.addCell(input, 0, 1);
                refreshForm();
                return;
            }

            // If the input was never created, only the flag changes and row 1 is left as it is.
            if (input != null) {
                input.removeListener(this);
                Item2 placeholder;
                (placeholder = new LayoutContainer()).setEnabled(true);
                placeholder.invalidate();
                container.addCell(placeholder, 0, 1);
                refreshForm();
            }
        }
    }

    /**
     * Asks the enclosing screen, when it is a BaseScreen, to refresh so the swapped row is laid
     * out again.
     */
    private void refreshForm() {
        Item2 focused = getScreen();
        if (focused != null && focused instanceof BaseScreen) {
            ((BaseScreen) focused).refresh();
        }
    }

    public final boolean isPickerOpen() {
        return pickerOpen;
    }

    /**
     * Re-fonts existing text labels except sender-less ones (id 1), which setHeaderStyle manages;
     * link labels keep their own font.
     */
    public final void applyStyle(MixedFont v) {
        super.setFont(v);
        for (int i = 0; i < messages.getChildCount(); i++) {
            Label label = (Label) messages.getChildAt(i);
            if (!(label instanceof UrlLabel) && label.getId() != 1) {
                label.setFont(v);
            }
        }
    }

    /**
     * Acts only on a change of style object and re-fonts existing sender-less text labels; passing
     * null makes them use the screen font.
     */
    public final void setHeaderStyle(MixedFont v) {
        if (headerStyle != v) {
            headerStyle = v;
            for (int i = 0; i < messages.getChildCount(); i++) {
                Label label = (Label) messages.getChildAt(i);
                if (!(label instanceof UrlLabel) && label.getId() == 1) {
                    label.setFont(effectiveStyle());
                }
            }
        }
    }

    private MixedFont effectiveStyle() {
        if (headerStyle == null) {
            return getFont();
        }
        return headerStyle;
    }

    public final void disableTimestamps() {
        timestamps = false;
    }

    /**
     * Attaching the same non-null session again does nothing. Otherwise the old session is
     * detached first. Passing null leaves this.room and the shown labels unchanged.
     */
    public final void setRoom(ChatSession room) {
        if (room != null && room == this.room) {
            return;
        }

        detachRoom();
        if (room == null) {
            return;
        }

        this.room = room;
        if (this.room.isRoom()) {
            updatePicker(((Room) this.room).allowPicker);
        }
        // A saved draft goes only into an empty input and is then cleared from the session, so it
        // is restored once.
        if (input != null && !input.hasText()) {
            input.setValue(this.room.draftText);
            this.room.draftText = null;
        }
        room.addListener(this);
        if (room.isRoom()) {
            Room joined = (Room) room;
            // The contains check keeps at most one entry for this screen in the room's list.
            if (!joined.screens.contains(this)) {
                joined.screens.addElement(this);
            }
        }
        // Replays stored lines under the UI monitor; scroll is true only for the last line, so the
        // view jumps to the end once rather than after every line.
        Enumeration messages = room.messages.elements();
        synchronized (Lock.getMonitor()) {
            while (messages.hasMoreElements()) {
                ChatLine chatMessage = (ChatLine) messages.nextElement();
                addMessage(chatMessage.getMessage(), chatMessage.getSender(), chatMessage.getSequence(), chatMessage.getTime(), !messages.hasMoreElements());
            }
        }
        setTopic(room.name);
    }

    /**
     * Unregisters this screen from the session but keeps the reference, so getRoom still returns
     * the old session.
     */
    private void detachRoom() {
        if (room != null) {
            room.removeListener(this);
            if (room.isRoom()) {
                ((Room) room).screens.removeElement(this);
            }
        }
    }

    /**
     * Stores non-empty input text on the session so a later setRoom with it can restore the draft,
     * then detaches; the input is not cleared.
     */
    public final void saveDraft() {
        if (input != null && input.hasText() && room != null) {
            room.draftText = ((TextItem) input).editor.getText();
        }
        detachRoom();
    }

    public final void onRefresh() {
        refreshRoom();
    }

    /**
     * Calls markRead only while this screen is visible.
     */
    private void refreshRoom() {
        if (Lock.isVisible(this)) {
            room.markRead();
        }
    }

    private void setTopic(String text) {
        header.setText(Objects.truncate(text, 11));
    }

    public final Label getHeader() {
        return header;
    }

    /**
     * Formats one line into sb, creating one when null. With addTime the line starts with the time
     * in brackets. With a sender and a message starting with actionPrefix, it appends "***", the
     * sender, a space and the trimmed rest: sender bob and "/me waves " give "***bob waves".
     * Otherwise a non-empty sender adds "sender:", then a space whenever sb already holds any
     * text, then the message, so alice with "hi" and no time gives "alice: hi". A sender-less line
     * without time is just the message.
     */
    public static StringBuffer appendMessage(String message, StringBuffer sb, String sender, long timestamp, boolean addTime) {
        if (sb == null) {
            sb = new StringBuffer();
        }

        if (addTime) {
            sb.append(new StringBuffer().append('[').append(IntArrayUtils.formatTime(timestamp)).append(']').toString());
        }

        if (sender != null && sender.length() != 0 && message.length() >= actionPrefix.length() && message.substring(0, actionPrefix.length()).equalsIgnoreCase(actionPrefix)) {
            sb.append("***");
            sb.append(sender);
            sb.append(' ');
            sb.append(message.substring(actionPrefix.length()).trim());
        } else {
            if (sender != null && sender.length() > 0) {
                sb.append(sender);
                sb.append(":");
            }
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(message);
        }
        return sb;
    }

    /**
     * Built from the session's full stored history, not from the on-screen labels, which are
     * capped at 30. Lines are newline-separated and formatted the same way. Returns an empty
     * string when no session is attached.
     */
    public final String getTranscript() {
        String s;
        synchronized (Lock.getMonitor()) {
            StringBuffer sb = new StringBuffer();
            if (room != null) {
                Enumeration messages = room.messages.elements();
                while (messages.hasMoreElements()) {
                    ChatLine message = (ChatLine) messages.nextElement();
                    sb = appendMessage(message.getMessage(), sb, message.getSender(),
                            message.getTime(), timestamps);
                    if (messages.hasMoreElements()) {
                        sb.append('\n');
                    }
                }
            }
            s = sb.toString();
        }
        return s;
    }

    /**
     * Turns one message into labels. Sender-less lines get id 1, the effective header style and
     * plainColor. A sequence equal to AppInfo.getLoginTime() gets id 0 and ownColor, and any other
     * gets id 2 and otherColor, both with the screen font.
     */
    private void addMessage(String message, String sender, long id, long timestamp, boolean scroll) {
        synchronized (Lock.getMonitor()) {
            boolean noSender = sender == null || sender.length() == 0;
            int effectiveColor = plainColor;
            int messageType;
            MixedFont bodyStyle;
            if (noSender) {
                messageType = 1;
                bodyStyle = effectiveStyle();
            } else {
                if (id == AppInfo.getLoginTime()) {
                    messageType = 0;
                    effectiveColor = ownColor;
                } else {
                    messageType = 2;
                    effectiveColor = otherColor;
                }
                bodyStyle = getFont();
            }
            Motion motion = null;
            int savedScrollPosition = 0;
            // The position is read before trimming so it can be corrected for the heights removed
            // below.
            if ((motion = messages.findMotion()) != null) {
                savedScrollPosition = motion.getPosition();
            }

            // keep at most 30 lines, shifting the saved position by the removed heights
            for (; messages.getChildCount() >= 30; messages.removeChild(messages.getChildAt(0))) {
                // For example, position 120 with a first label 20 high becomes 100 after that
                // label is removed, keeping the same lines in view.
                savedScrollPosition -= messages.getChildAt(0).getHeight();
            }

            // UrlParser splits the formatted text into labels; link segments come back as UrlLabel
            // and keep their own text, font and colour.
            Vector vector = UrlParser.parseText(appendMessage(message, null, sender, timestamp, timestamps).toString());
            for (int i = 0; i < vector.size(); i++) {
                Label label = (Label) vector.elementAt(i);
                label.setSelectable(false);
                label.setId(messageType);
                if (!(label instanceof UrlLabel)) {
                    // Smiley codes are replaced only in lines that have a sender.
                    if (messageType != 1) {
                        label.setText(SmileyParser.replaceSmileys(label.text));
                    }
                    label.setFont(bodyStyle);
                    label.color = effectiveColor;
                }
                messages.addChild(label);
            }
            // Only in compact mode with scroll set. If the view was at its end, or there is no
            // scroller, the last new label is scrolled into view. Otherwise the corrected saved
            // position is restored, so a reader scrolled up stays where they were.
            if (scroll && compact) {
                boolean notAtEndOfList = false;
                if (motion != null && motion.getPosition() != motion.getMaxPosition()) {
                    notAtEndOfList = true;
                }
                if (!vector.isEmpty() && !notAtEndOfList) {
                    ((Label) vector.lastElement()).scrollIntoView();
                } else if (motion != null) {
                    motion.setPosition(savedScrollPosition);
                }
            }
            refreshRoom();
        }
    }

    /**
     * Sends only while the input is open and the text is non-empty, and reports whether it sent,
     * so callers clear the input only on success.
     */
    private boolean trySend(String payload) {
        if (pickerOpen && payload.length() != 0) {
            IMService.sendText(room, payload);
            return true;
        }
        return false;
    }

    public final void sendInput() {
        if (input != null && trySend(((TextItem) input).editor.getText())) {
            ((TextItem) input).editor.clear();
        }
    }

    /**
     * Sends the link as an anchor tag: with text set it is <a href="url">text</a>, otherwise <a
     * href="url"/>. Like typed text, it is dropped when the input is closed.
     */
    public final void insertLink(UrlLabel link) {
        if (link != null) {
            StringBuffer sb = new StringBuffer().append("<a href=\"").append(link.url).append("\"");
            if (link.textSet) {
                sb.append(">").append(link.text).append("</a>");
            } else {
                sb.append("/>");
            }
            trySend(sb.toString());
        }
    }

    /**
     * Removes only the on-screen labels; the session's stored lines remain for getTranscript and a
     * later setRoom.
     */
    public final void clearMessages(ChatSession room) {
        synchronized (Lock.getMonitor()) {
            messages.removeAllChildren();
        }
    }

    public final void onRoomMessage(ChatSession room, ChatLine line) {
        addMessage(line.getMessage(), line.getSender(), line.getSequence(), line.getTime(), true);
    }

    /**
     * Sends when the input fires ChatForm.selectedIndex or the source has id 1. Id 2 opens a
     * SmileyPicker registered with this screen. Event 2 from that picker with resultType 1 inserts
     * the chosen code into the input.
     */
    public final void onAction(int e, Item2 a, Item2 b) {
        if ((b == input && e == ChatForm.selectedIndex) || b.getId() == 1) {
            sendInput();
            return;
        }
        if (b.getId() == 2) {
            SmileyPicker picker;
            WindowManager.registerWindow(picker = new SmileyPicker(), this);
            WindowManager.showWindow(picker, false, WindowManager.defaultShowMode, true);
            return;
        }
        SmileyPicker smileyPicker;
        if (e == 2 && b instanceof SmileyPicker && (smileyPicker = (SmileyPicker) b).resultType == 1) {
            setInputText(smileyPicker.selectedCode);
        }
    }

    public final void disableSystemNotices() {
        systemNotices = false;
    }

    /**
     * True only for a room whose moderator flag is set.
     */
    private boolean isModerator() {
        if (!room.isRoom() || !((Room) room).moderator) {
            return false;
        }
        return true;
    }

    /**
     * Rooms only. The input is first synced with allowPicker, even when user is null. A notice is
     * added only when notices are enabled, the moderator flag is clear and the chatShowStatusesKey
     * setting, false by default, is true.
     */
    public final void participantPresence(String contact, SegmentInfo user) {
        if (!room.isRoom()) {
            return;
        }

        Room room1 = (Room) room;
        updatePicker(room1.allowPicker);
        if (user == null) {
            return;
        }

        if (systemNotices && !isModerator() && ((Boolean) Lock.getSettings().get(Config.chatShowStatusesKey, Boolean.FALSE)).booleanValue()) {
            String statusText = null;

            // Checked in order: length 1 gives kicked, length 2 banned, role 1 left, and any role
            // other than 1 or 2 gives joined only while getMemberCount for the contact is 0.
            if (user.length == 1 && !isModerator()) {
                statusText = "_roomkicked";
            } else if (user.length == 2 && !isModerator()) {
                statusText = "_roombanned";
            } else if (user.role == 1) {
                statusText = "_roomleft";
            } else if (user.role != 1 && user.role != 2 && room1.getMemberCount(contact) == 0) {
                statusText = "_roomjoined";
            }

            if (statusText != null) {
                SegmentInfo member;
                // Uses the member's label when present, else what IMService.getResourceRaw returns
                // for the contact.
                String name = (member = room1.getSegment(contact)) != null && member.label != null ? member.label : IMService.getResourceRaw(contact);
                // Posted without a sender, so addMessage gives it id 1 and the header style
                // whatever id is passed.
                addMessage(new StringBuffer().append(name).append(' ').append(Localizer.expand(statusText)).toString(), null, 0L, System.currentTimeMillis(), true);
            }
        }
    }

    public final ChatSession getRoom() {
        return room;
    }

    /**
     * Only links still on screen are returned; links in lines trimmed past the 30-line cap are
     * not.
     */
    public final Vector getLinkItems() {
        Vector links = new Vector();
        for (int i = 0; i < messages.getChildCount(); i++) {
            Item2 child = messages.getChildAt(i);
            if (child instanceof UrlLabel) {
                links.addElement(child);
            }
        }

        return links;
    }

    /**
     * Item events are handed to the message scroller.
     */
    public final boolean onItemClick(Item2 item, int x) {
        return scroller.onItemClick(item, x);
    }

    public final boolean onItemFocus(Item2 item, int index) {
        return scroller.onItemFocus(item, index);
    }

    public final boolean onItemKey(Item2 item, int keyCode) {
        return scroller.onItemKey(item, keyCode);
    }

    public final void setInputText(String text) {
        input.insertText(text);
    }

    public final void closePicker() {
        updatePicker(false);
    }

    public final void openPicker() {
        updatePicker(true);
    }

    public final void finishInput() {
        if (input != null) {
            input.activate();
        }
    }

    public final void onRoomChanged(ChatSession source) {
    }

    public final void updateTopic(String topic) {
        setTopic(topic);
    }

    /**
     * Shows the whole transcript in a native TextBox. Its maximum size is the text length but at
     * least 1, since a TextBox needs a positive maximum. Its single OK command is handled by
     * commandAction.
     */
    public final void showChatTextBox() {
        String text = getTranscript();
        TextBox box;
        (box = new TextBox(Localizer.expand("_chattextcap"), text, Math.max(1, text.length()), 0)).addCommand(new Command(Localizer.translate("_ok"), 4, 1));
        box.setCommandListener(this);
        Lock.show(box);
    }

    /**
     * Any command on the transcript box returns to the previous display.
     */
    public final void commandAction(Command command, Displayable displayable) {
        Lock.goBack();
    }

    public final void resetPlainColor(int i) {
        plainColor = 32768;
    }

    public final void resetOwnColor(int i) {
        ownColor = 14681344;
    }

    public final void resetOtherColor(int i) {
        otherColor = 22736;
    }

    public final void invalidateLayout() {
        scroller.requestLayout();
    }


}
