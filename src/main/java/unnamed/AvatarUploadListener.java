/*
 * Receives the result of an avatar upload and only logs its code at debug level; the rejection and
 * binding callbacks do nothing.
 */
package unnamed;

final class AvatarUploadListener implements ResponseListener {
    @Override
    public void onOperationRejected(Class operationHandler, boolean isCritical) {

    }

    @Override
    public void onOperationBound(Class operationHandler) {

    }

    public void onResult(ErrorInfo result) {
        GameShell.getLogger().debug("upload avatar result: " + result.code);
    }
}
