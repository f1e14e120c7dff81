/*
 * Answers any item command by loading an input connection class by name and, if an instance can be
 * created, passing it to the listener. If the class is missing or cannot be instantiated, the
 * error is printed and the listener is not called.
 */
package unnamed;

import javax.microedition.io.InputConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

public final class GalleryCommandListener
implements ItemCommandListener {
    private final Listener listener;

    public GalleryCommandListener(Listener _listener) {
        this.listener = _listener;
    }

    public final void commandAction(Command command, Item item) {
        InputConnection connection = null;
        try {
            Class inputClass = Class.forName("com.valvoro.client.j2me.services.photo.android.GalleryPhotoInputConnection");
            if (inputClass != null) {
                connection = (InputConnection)inputClass.newInstance();
            }
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
        if (connection != null) {
            this.listener.onInputConnection(connection);
        }
    }
}
