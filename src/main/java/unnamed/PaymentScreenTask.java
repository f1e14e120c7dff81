package unnamed;

// Selects the focused price of a payment screen (it may send an SMS or open a link, so it runs off the event thread).
final class PaymentScreenTask implements Runnable {
    private final PaymentScreen screen;
    private final BaseScreen window;

    PaymentScreenTask(PaymentScreen screen, BaseScreen window) {
        this.screen = screen;
        this.window = window;
    }

    public final void run() {
        synchronized (Lock.getMonitor()) {
            screen.onAction(window.getFocusedId());
        }
    }
}
