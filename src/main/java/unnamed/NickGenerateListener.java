/*
 * Receives a generated nick name and passes it on to UserProfileService.requestUserMessages,
 * together with a new ChangeNickListener that handles the reply.
 */
package unnamed;

final class NickGenerateListener implements NicknameListener {

    @Override
    public void onOperationRejected(Class operationHandler, boolean isCritical) {
        GameShell.getLogger().error("generate nick name request - reject");
    }

    @Override
    public void onOperationBound(Class operationHandler) {
    }

    /**
     * Only a non-null generated nick leads to a follow-up request.
     */
    @Override
    public void onNicknameResult(SessionInfo sessionId, String nick) {
        GameShell.getLogger().debug("generate nick name response: " + nick);
        // A null nick ends the chain here, and no request is sent.
        if (nick != null) {
            UserProfileService.requestUserMessages(new ChangeNickListener(), nick);
        }
    }
}
