package unnamed;

final class ChangeGenderListener implements PlayerEventHandlerB {


    @Override
    public void onGenderRejected(Class operationHandler, boolean isCritical) {
        GameShell.getLogger().d("change profile after login - update gender request - error");
    }

    @Override
    public void onGenderCancelled(Class operationHandler) {

    }

    @Override
    public void onProfileChanged(KeyValueMessage response) {
        GameShell.getLogger().c("change gender response: " + response.code + " " + response.value);
    }
}
