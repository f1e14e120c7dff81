package unnamed;

import java.lang.reflect.Field;
import java.util.Vector;

/** Test helper: what the program shows, read from its open windows (titles and label texts, as keys). */
final class Screens {
    /** True when an open window's title or one of its labels contains the text. */
    static boolean show(String text) {
        Vector windows = windows();
        for (int i = 0; i < windows.size(); i++) {
            if (contains(((WindowDescriptor) windows.elementAt(i)).window, text)) {
                return true;
            }
        }
        return false;
    }

    /** Answers the open dialog that shows the text, as the user's choice there does: it closes with that result. */
    static void answer(String text, int choice) {
        Vector windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            BaseScreen window = ((WindowDescriptor) windows.elementAt(i)).window;
            if (contains(window, text)) {
                window.hide(choice);
                return;
            }
        }
        throw new AssertionError("no window shows " + text);
    }

    /** Presses the enabled button that shows the text in the window (what the fire key does on it). */
    static void press(Item2 window, String text) {
        Item2 item = find(window, text);
        while (item != null && !(item instanceof Button)) {
            item = item.getParent();
        }
        if (item == null || !item.isEnabled()) {
            throw new AssertionError("no enabled button " + text);
        }
        item.fireEvent(1);
    }

    /** Registers and shows the window, as the program's factories do. */
    static BaseScreen open(BaseScreen screen) {
        synchronized (Lock.getMonitor()) {
            WindowManager.registerWindow(screen, null);
            WindowManager.showWindow(screen, true, WindowManager.defaultShowMode, true);
        }
        return screen;
    }

    /** The most recently opened window with that id, or null. */
    static BaseScreen newest(int id) {
        Vector windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            BaseScreen window = ((WindowDescriptor) windows.elementAt(i)).window;
            if (window.getId() == id) {
                return window;
            }
        }
        return null;
    }

    private static boolean contains(Item2 item, String text) {
        return find(item, text) != null;
    }

    /** The item of the window's tree (the window itself or a label) that shows the text, or null. */
    static Item2 find(Item2 item, String text) {
        if (item == null) {
            return null;
        }
        if (item instanceof PopupWindow && ((PopupWindow) item).title != null && ((PopupWindow) item).title.indexOf(text) >= 0
                || item instanceof Label && ((Label) item).text != null && ((Label) item).text.indexOf(text) >= 0) {
            return item;
        }
        for (int i = 0; i < item.getChildCount(); i++) {
            Item2 found = find(item.getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Vector windows() {
        try {
            Field field = WindowManager.class.getDeclaredField("windows");
            field.setAccessible(true);
            return (Vector) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A private field of one of the program's objects. */
    static Object field(Object owner, String name) {
        for (Class type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // declared higher up
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("no field " + name + " in " + owner.getClass());
    }
}
