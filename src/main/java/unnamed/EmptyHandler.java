package unnamed;

/** Starts a quick game once the network is ready: the game service matches a table of the selected money kind. */
final class EmptyHandler implements Listener {
    EmptyHandler(byte marker) {
    }

    public final void onReady() {
        Param[] filters = new Param[] {new Param("gametype", new Value(TableManager.selectedGameType), 3)};
        GameServiceManager.startMatchingTable(new Integer(6), filters);
    }
}
