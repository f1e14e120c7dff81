package unnamed;

final class AvatarUploadListener implements ResponseListener {
    @Override
    public void onAvatarRejected(Class operationHandler, boolean isCritical) {

    }

    @Override
    public void onAvatarCancelled(Class operationHandler) {

    }

    public void onResult(ErrorInfo result) {
        GameShell.getLogger().c("upload avatar result: " + result.code);
    }
}
