package unnamed;

/** Marks the IM service connected once the user is authenticated, off the caller's thread. */
final class ActivationThread extends Thread {
    private final IMService service;

    ActivationThread(IMService service) {
        this.service = service;
    }

    public final void run() {
        IMService.markConnected(service);
    }
}
