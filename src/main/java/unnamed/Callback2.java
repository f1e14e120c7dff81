package unnamed;

/** Opens the list of cash (JM) tables once the network is ready. */
final class Callback2 implements Listener {
    Callback2(byte marker) {
    }

    public final void onReady() {
        GameWindowFactory.setGameMode(0x1FB);
    }
}
