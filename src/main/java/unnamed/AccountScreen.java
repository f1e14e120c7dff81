package unnamed;

// The table's message window (220: the game's "Send a message", a tap on the chat line under the board, key 0):
// the current table's chat in full with its input; the soft key sends the typed message.
public final class AccountScreen extends BaseScreen {
    private final ChatScreen chat;

    public AccountScreen() {
        chat = new ChatScreen(IMService.getOrCreateRoom(TableManager.getCurrentTable()), true);
        showWithLabel(chat, "_sendmsg", 220, -11, true);
    }

    protected final void onAction(int index) {
        chat.sendInput();
    }

    public final void onAction(int event, Item2 source, Item2 target) {
        if (event == 8) {
            hide(0);
        } else if (event == 7) {
            onAction(event);
        }
    }

    public final void onHide() {
        chat.saveDraft();
    }
}
