/*
 * Fills the nickname field with the suggested nickname when the reply's sessionId is 1, replacing
 * any typed text while holding Lock.getLock(). Other codes are ignored, and a rejection is only
 * logged.
 */
package unnamed;

final class NicknameResultHandler implements NicknameListener {
    private final NicknameScreen screen;

    NicknameResultHandler(NicknameScreen screen) {
        this.screen = screen;
    }

    public final void onOperationRejected(Class serviceKey, boolean isError) {
        GameShell.getLogger().error("generateNicknameRequest: reject");
    }

    public final void onOperationBound(Class serviceKey) {
    }

    public final void onNicknameResult(SessionInfo info, String value) {
        switch (info.sessionId) {
            case 1:
                synchronized (Lock.getLock()) {
                    screen.nickField.editor.clear();
                    screen.nickField.insertText(value);
                }
        }
    }
}
