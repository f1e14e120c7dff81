/*
 * Supplies the menu commands of a table list window and runs the one chosen, dispatching on the
 * command name back into the window it was built with. getCommands builds a fresh list on each
 * call, and the show-full and show-empty entries wrap the window's own checkboxes, so toggling in
 * the menu changes the same objects the window reads when it filters.
 */
package unnamed;

import java.util.Vector;

final class TableCommandListener implements Listener {

    private final TablesWindow window;

    TableCommandListener(TablesWindow window) {
        this.window = window;
    }

    public final void runCommand(Command2 command, Object source) {
        String cmd = command.name;
        if ("_createtable".equals(cmd)) {
            window.onCreateTable();
        } else if ("_tablesfilter".equals(cmd)) {
            // Filter data may not be loaded yet; in that case only a games request is sent and no
            // filter window opens from this call.
            if (TableManager.tableFilters != null) {
                GameWindowFactory.showTablesFilter(TableManager.tableFilters);
            } else { // first we need to request filters data
                GameWindowFactory.requestGames();
            }
        } else if ("_showempty".equals(cmd)) {
            window.showEmptyBox.toggle();
        } else if ("_showfull".equals(cmd)) {
            window.showFullBox.toggle();
        }
    }

    public final int getPriority() {
        return 1;
    }

    public final Vector getCommands(int key, Object context) {
        Vector commands = new Vector();
        MixedFont commandFont = MixedFont.getMedium();
        commands.addElement(new Command2("_createtable", commandFont, (byte) 0));
        // The filter entry is left out for the "durak" app; both checkbox entries are left out for
        // the "command" game type, and the show-empty one is added only for "texaspoker".
        if (!"durak".equals(AppConfig.appName)) {
            commands.addElement(new Command2("_tablesfilter", commandFont, (byte) 0));
        }
        if (!"command".equals(TableManager.selectedGameType)) {
            Command2 cmd = new Command2(window.showFullBox, "_showfull", commandFont);
            // With autoClose cleared, toggling this checkbox entry does not close the menu.
            cmd.autoClose = false;
            commands.addElement(cmd);
            if ("texaspoker".equals(AppConfig.appName)) {
                cmd = new Command2(window.showEmptyBox, "_showempty", commandFont);
                cmd.autoClose = false;
                commands.addElement(cmd);
            }
        }
        return commands;
    }
}
