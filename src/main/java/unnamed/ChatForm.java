package unnamed;

import java.util.Vector;

/** The private and room chat window: shows one open chat at a time; its soft key sends the typed message. */
public final class ChatForm extends BaseScreen implements Listener {
    static final int selectedIndex = 7;

    private final RosterWindow roster;
    private final Vector screens = new Vector();
    private final Container2 body = new Container2();
    private ChatScreen current;

    public ChatForm(RosterWindow roster) {
        this.roster = roster;
        showWithLabel(body, "_msg", 211, -11, true);
    }

    static void openChatWith(String jid, String name) {
        ChatForm form = new ChatForm(null);
        WindowManager.registerWindow(form, null);
        form.openChat(jid, name, true);
        WindowManager.showWindow(form, true, WindowManager.defaultShowMode, true);
    }

    public final void openChat(String jid, String name, boolean select) {
        ChatSession chat = IMService.getChat(jid, null);
        if (chat == null) {
            chat = IMService.createChat(jid, name, null);
        }
        ChatScreen screen = null;
        for (int i = 0; i < screens.size() && screen == null; i++) {
            if (((ChatScreen) screens.elementAt(i)).getRoom() == chat) {
                screen = (ChatScreen) screens.elementAt(i);
            }
        }
        if (screen == null) {
            screen = new ChatScreen(chat, true);
            screens.addElement(screen);
            if (roster != null) {
                roster.addBookmark(chat);
            }
        }
        if (select || current == null) {
            current = screen;
            body.removeAllChildren();
            body.addChild(screen);
            title = chat.name;
            updateTitle();
        }
    }

    public final void onAction(int event, Item2 source, Item2 target) {
        if (event == 8) {
            hide(0);
        } else if (event == 7) {
            onAction(event);
        }
    }

    protected final void onAction(int action) {
        if (current != null) {
            current.sendInput();
        }
    }

    public final void onHide() {
        for (int i = 0; i < screens.size(); i++) {
            ((ChatScreen) screens.elementAt(i)).saveDraft();
        }
        screens.removeAllElements();
        body.removeAllChildren();
        current = null;
    }
}
