package unnamed;

final class NickGenerateListener implements NicknameListener {

    @Override
    public void onNickRejected(Class operationHandler, boolean isCritical) {
        GameShell.getLogger().d("generate nick name request - reject");
    }

    @Override
    public void onNickCancelled(Class operationHandler) {
    }

    @Override
    public void onNicknameResult(SessionInfo sessionId, String nick) {
        GameShell.getLogger().c("generate nick name response: " + nick);
        if (nick != null) {
            UserProfileService.requestUserMessages(new ChangeNickListener(), nick);
        }
    }
}
