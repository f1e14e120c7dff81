/*
 * Receives a generated nickname after the refresh button. On session id 1 it clears the
 * registration nick field and inserts the nick under the shared UI lock. Other ids are ignored.
 */
package unnamed;

final class NickGenerationCallback
implements NicknameListener {
    private final LoginScreen screen;

    NickGenerationCallback(LoginScreen screen) {
        this.screen = screen;
    }

    public void onOperationRejected(Class h, boolean r) {
        GameShell.getLogger().error("generate nick - reject");
    }

    public void onOperationBound(Class h) {
    }

    public void onNicknameResult(SessionInfo response, String nick) {
        switch (response.sessionId) {
        case 1: {
            synchronized (Lock.getLock()) {
                ((TextItem)screen.nickField).editor.clear();
                screen.nickField.insertText(nick);
            }
            break;
        }
        }
    }
}
