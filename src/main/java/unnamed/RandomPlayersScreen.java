/*
 * Shows a vertical list of random online players above a refresh button. onLoad builds the two-row
 * form once, then registers the screen as list listener and fast listener unless the matching flag
 * says it is already bound. onOperationBound and onOperationRejected set or clear those flags by
 * comparing the class against lazily resolved Class objects. onItems runs under the shared lock,
 * refills the list and focuses the first row. The refresh button clears both flags and reruns
 * onLoad, so both listeners are added again.
 */
package unnamed;

/** Screen to browse Random Players */
public final class RandomPlayersScreen extends PlayerInfoScreen implements Listener, RandomPlayersFastOperation, RandomPlayersListOperation {

    private Form2 layout;

    private Container2 playerList;
    
    /**
     * True while the bound class matches ItemsListener; false makes onLoad register the list
     * listener.
     */
    private boolean fcRegistered = false;
    /**
     * Same role as fcRegistered, for the ActionListener2 class and the fast listener.
     */
    private boolean faRegistered = false;

    /**
     * Held under Lock.getLock() so the list is never rebuilt while other code holds the same lock.
     */
    public final void onItems(Meta[] onlinePlayers) {
        synchronized (Lock.getLock()) {
            // the log message is built but never written
            new StringBuffer().append("randomOnlinePlayersResponse() randomOnlinePlayers.length=").append(onlinePlayers.length).toString();

            playerList.removeAllChildren();
            setPlayerInfos(onlinePlayers);
            // Widgets are read from items after setPlayerInfos, so the list shows whatever items
            // holds at that point.
            for (int i = 0; i < items.size(); i++) {
                playerList.addChild(getItem(i).widget);
            }
            setLayout(layout);
            // Focus is requested only when there is a first row to receive it.
            if (items.size() > 0) {
                Lock.requestFocus(getItem(0).widget);
            }
        }
    }
    
    public final void onOperationBound(final Class key) {
        // The Class is resolved on the first callback and cached in the static field; a missing
        // class surfaces as NoClassDefFoundError.
        if (key.equals(fcClass == null ? (fcClass = classOf("unnamed.ItemsListener")) : fcClass)) {
            fcRegistered = true;
        } else if (key.equals(faClass == null ? (faClass = classOf("unnamed.ActionListener2")) : faClass)) {
            faRegistered = true;
        }
    }
    
    public final void onOperationRejected(final Class key, boolean registered) {
        if (key.equals(fcClass == null ? (fcClass = classOf("unnamed.ItemsListener")) : fcClass)) {
            fcRegistered = false;
        } else if (key.equals(faClass == null ? (faClass = classOf("unnamed.ActionListener2")) : faClass)) {
            faRegistered = false;
        }
    }

    public final void onAction(int event, Item2 from, Item2 cmd) {
        if (event == 1) {
            final int id = cmd.getId();
            // Id -2 is the refresh button created in onLoad; anything else goes to the superclass.
            final boolean handled = id == -2 ? reloadPlayers() : false;
            if (handled) return;
        }
        super.onAction(event, from, cmd);
    }

    private boolean reloadPlayers() {
        // Clearing both flags makes onLoad call addListener again for both operations.
        fcRegistered = false;
        faRegistered = false;
        onLoad();
        return true;
    }

    public final void onLoad() {
        if (layout == null) {
            if (layout == null) {
                playerList = ScreenFactory.createVerticalBox();

                // One column and two rows: the player list in row 0 and the button strip in row 1.
                layout = new Form2(new int[] {-200}, new int[] {-200, -201});
                layout.focusable = false;
                final Button btn = ScreenFactory.createAlignedItem("_rfrsh", -2, 3);
                btn.setListener(this);
                final Container2 btnWrap = new Container2();
                btnWrap.setVertical(true);
                btnWrap.backgroundColor = 0xFF103958;
                btnWrap.setPadding(16);
                btnWrap.addChild(btn);
                layout.addCell(new Motion(playerList), 0, 0);
                layout.addCell(btnWrap, 0, 1);
            }
            setLayout(layout);
        }

        if (!fcRegistered) {
            GameServiceManager.addListener((RandomPlayersListOperation)this);
        }
        if (!faRegistered) GameServiceManager.addListener((RandomPlayersFastOperation)this);
    }

    /**
     * Static caches shared by all instances; they stay null until the first bound or rejected
     * callback.
     */
    private static Class fcClass;
    static private Class faClass;

    /**
     * Converts the checked lookup failure into an unchecked error so it can be used inside
     * expressions.
     */
    private static Class classOf(String classId) {
        try {
            return Class.forName(classId);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
