/*
 * Provides a Listener callback, onReady, that opens and shows a window chosen by key mapping. It
 * also offers a static lookup that loads an account manager class by name, treats the instance as
 * an lcdui Item and returns that item's label.
 */
package unnamed;

import javax.microedition.lcdui.Item;

/**
 * Helper class to retrieve the account label.
 */
public final class AccountLabelHelper implements Listener {

    AccountLabelHelper(byte unused) {
    }

    public final void onReady() {
        // The mapped command id addresses the window in both calls; it is opened before it is
        // shown.
        final int commandId = GameWindowFactory.mapKeyToCommand(506);
        WindowManager.openWindow(commandId);
        WindowManager.showWindowById(commandId, true, WindowManager.defaultShowMode, true);
    }

    public AccountLabelHelper() {
    }

    public static String getAccountLabel() {
        Item item = null;
        try {
            // A failure to load, instantiate or cast the class is printed and leaves item null, so
            // the method returns null; a failing getLabel ends the same way.
            final Class accountManagerClass
                = Class.forName("com.valvoro.client.j2me.authentication.google.GoogleAccountManager");
            if (accountManagerClass != null) {
                item = (Item)accountManagerClass.newInstance();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (item != null) {
            try {
                return item.getLabel();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
