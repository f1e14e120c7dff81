/*
 * Handles action 2 by resetting windows to the main menu through showMenu; other actions are
 * ignored.
 */
package unnamed;

final class ActionListener implements Listener {
    public final void onAction(int actionId, Item2 source, Item2 command) {
        switch (actionId) {
            case 2:
                GameShell.showMenu();
                break;
        }
    }
}
