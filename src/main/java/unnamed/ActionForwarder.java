/*
 * Listens on popups opened by GameWindow: on action 2 while the window is in popup state 3, it
 * restores the window's saved state, then hands the action to the window.
 */
package unnamed;

public final class ActionForwarder implements Listener {
    private GameWindow window;

    ActionForwarder(GameWindow window) {
        this.window = window;
    }

    public final void onAction(final int actionId, final Item2 source, final Item2 sender) {
        // Restore the state saved when the popup was shown.
        if (actionId == 2 && window.state == 3) {
            final int saveState = window.previousState;
            window.state = saveState;
            window.onAction(actionId, source, sender);
        }
    }

    public ActionForwarder() {
    }
}
