/*
 * Logs the outcome of a gender change request: an error when it is rejected, and the response code
 * and value at debug level when it is answered.
 */
package unnamed;

final class ChangeGenderListener implements PlayerEventHandlerB {


    @Override
    public void onOperationRejected(Class operationHandler, boolean isCritical) {
        GameShell.getLogger().error("change profile after login - update gender request - error");
    }

    @Override
    public void onOperationBound(Class operationHandler) {

    }

    /**
     * Only logs; nothing in the application state changes here.
     */
    @Override
    public void onPlayerEventB(KeyValueMessage response) {
        GameShell.getLogger().debug("change gender response: " + response.code + " " + response.value);
    }
}
