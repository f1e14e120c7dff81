/*
 * Base for settings dialogs that edit a table of named values. A subclass supplies the initial
 * entries, reads each current value back from its controls, and applies or saves them. The shared
 * settings store fills the table on load and receives it on confirm. load must run before a
 * confirm command, because it is the only place the table is assigned. Static helpers build switch
 * controls and framed rows for subclasses to use.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public abstract class SettingsScreen extends BaseScreen
{
    static Class az;
    private Hashtable htEntries;
    
    public SettingsScreen() {
        ScreenFactory.loadCachedIcon(-21);
        this.setPadding(1, 10, 1, 10);
    }
    
    protected final void onAction(final int n) {
    }
    
    public final void load() {
        // The subclass builds the key table, the settings store overwrites its values from
        // storage, and then the subclass pushes those values into its controls.
        Lock.getSettings().readAll(this.htEntries = this.readSettings());
        this.applySettings(this.htEntries);
    }
    
    protected abstract Hashtable readSettings();
    
    protected abstract Object readValue(final String p0);
    
    protected abstract void applySettings(final Hashtable p0);
    
    protected abstract void saveSettings(final Hashtable p0);
    
    public void onAction(final int command, final Item2 sender, final Item2 item) {
        switch (command) {
            case 8: {
                this.hide(0);
                break;
            }
            case 7: {
                // Only keys that already exist are refreshed. Putting values for existing keys
                // during enumeration adds no new keys.
                final Enumeration enumeration = this.htEntries.keys();
                while (enumeration.hasMoreElements()) {
                    final String key = (String)enumeration.nextElement();
                    this.htEntries.put(key, this.readValue(key));
                }
                // The settings store is written before the subclass save hook runs, so the hook
                // sees values that are already persisted.
                Lock.getSettings().writeAll(this.htEntries);
                this.saveSettings(this.htEntries);
                this.hide(1);
                break;
            }
        }
    }
    
    /**
     * The switch starts unchecked, and its third flag is false where createCheckBox passes true.
     */
    public static CheckBox createLabel(final String s) {
        final CheckBox switch1;
        (switch1 = ScreenFactory.createSwitch(s, false, false)).setAlign(3);
        return (CheckBox)switch1;
    }
    
    public static CheckBox createCheckBox(final String s, final boolean b) {
        final CheckBox switch1;
        (switch1 = ScreenFactory.createSwitch(s, b, true)).setAlign(3);
        return (CheckBox)switch1;
    }
    
    protected static ContainerInterface addItem(final ContainerInterface containerInterface, final Item2 item) {
        containerInterface.addChild((Item2)new GroupFrame(item));
        return containerInterface;
    }
    
    protected static Boolean toBoolean(final boolean b) {
        // Returns the shared Boolean constants instead of allocating a new object.
        return b ? Boolean.TRUE : Boolean.FALSE;
    }
    
    static Class class$(final String className) {
        try {
            // A failed class lookup is rethrown as an Error, so callers need no checked-exception
            // handling.
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
