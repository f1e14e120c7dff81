package unnamed;

import java.util.Vector;

/** Starts the IM service and keeps the private chats (names and last lines) in the messages store between runs. */
public final class ChatService {
    private static final int MAX_LINES = 30;

    public static void initialize() {
        IMService.initialize();
    }

    public static void restorePrivateMessageChats() {
        IMService.restorePrivateChats();
    }

    static void keepMessage(ChatSession chat, ChatLine line) {
        KeyValueStore store = SettingsStore.getStore();
        String key = chat.jid.toLowerCase();
        Vector chats = SettingsStore.getStringList(store, "prmsgsChats", "");
        if (!chats.contains(chat.jid)) {
            SettingsStore.appendItem(store, "prmsgsChats", chat.jid);
        }
        if (chat.name != null) {
            store.put("prmsgsChatName" + key, chat.name);
        }
        Vector lines = SettingsStore.getStringList(store, "prmsgsLines" + key, "");
        lines.addElement(line.getSequence() + "\t" + line.getTime() + "\t" + line.getSender() + "\t" + line.getMessage());
        while (lines.size() > MAX_LINES) {
            lines.removeElementAt(0);
        }
        SettingsStore.saveList(store, "prmsgsLines" + key, lines);
    }

    static Vector loadMessages(ChatSession chat) {
        Vector stored = SettingsStore.getStringList(SettingsStore.getStore(), "prmsgsLines" + chat.jid.toLowerCase(), "");
        Vector lines = new Vector();
        for (int i = 0; i < stored.size(); i++) {
            String s = (String) stored.elementAt(i);
            int a = s.indexOf('\t');
            int b = s.indexOf('\t', a + 1);
            int c = s.indexOf('\t', b + 1);
            if (a > 0 && b > a && c > b) {
                lines.addElement(new ChatLine(s.substring(c + 1), s.substring(b + 1, c),
                        Long.parseLong(s.substring(0, a)), Long.parseLong(s.substring(a + 1, b))));
            }
        }
        return lines;
    }
}
