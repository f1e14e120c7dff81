package unnamed;

/** Window 320: asks for the player's nick and keeps it in the settings (SettingsStore saved nick). */
final class NickInputScreen extends BaseScreen {
    private final TextItem nickField;

    NickInputScreen(int width, int height, String title, TextItem nickField) {
        super(width, height, title);
        this.nickField = nickField;
    }

    protected final void onAction(int index) {
    }

    public final void onAction(int op, Item2 container, Item2 source) {
        super.onAction(op, container, source);
        switch (op) {
            case 7: {
                String nick = nickField.editor.getText().trim();
                if (nick.length() > 0) {
                    SettingsStore.setSavedNick(nick);
                }
                hide(1);
                break;
            }
            case 8:
                hide(0);
                break;
        }
    }
}
