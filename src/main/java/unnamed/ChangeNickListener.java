package unnamed;

final class ChangeNickListener implements PlayerNameEventHandler {

    @Override
    public void onChangeNickRejected(Class operationHandler, boolean isCritical) {
        GameShell.getLogger().d("change nick request - reject");
    }

    @Override
    public void onChangeNickCancelled(Class operationHandler) {
    }

    @Override
    public void onPlayerNameChanged(KeyValueMessage response, String nick) {
        GameShell.getLogger().c("change nick response: " + nick);
        AppInfo.setNick(nick);
    }
}
