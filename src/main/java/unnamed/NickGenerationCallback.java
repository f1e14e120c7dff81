package unnamed;

final class NickGenerationCallback
implements NicknameListener {
    private final LoginScreen screen;

    NickGenerationCallback(LoginScreen screen) {
        this.screen = screen;
    }

    public void onRejected(Class h, boolean r) {
        Logger.getLogger().error("generate nick - reject");
    }

    public void onComplete(Class h) {
    }

    public void onNicknameResult(SessionInfo response, String nick) {
        switch (response.sessionId) {
        case 1: {
            synchronized (SyncLock.a_6()) {
                ((TextItem)screen.nickField).editor.clear();
                screen.nickField.insertText(nick);
            }
            break;
        }
        }
    }
}
