/*
 * Keeps the window stack as a list of WindowDescriptor records, where index 0 is the bottom and
 * the last element is the top window. Windows are built through a replaceable ScreenFactory and
 * registered at the bottom with the shared WindowEventDispatcher as their listener. Showing a
 * window moves it to the top and either hides every other visible window or overlays the current
 * top. Destroying the top window reshows the windows it hid or overlaid, which are tracked through
 * each descriptor's parent link. Most list access runs under Lock's monitor, and the dialog
 * helpers build SelectionScreen instances along the same path.
 */
package unnamed;

import com.valvoro.client.j2me.utils.AndroidStartupUrlHelper;

public final class WindowManager {
    /**
     * New registrations go in at index 0; showing a window moves its descriptor to the end, the
     * top.
     */
    private static ObjectList windows = new ObjectList();
    /**
     * Routing every window's actions through this dispatcher lets the descriptor's listener be
     * found and swapped.
     */
    private static WindowEventDispatcher windowListener = new WindowEventDispatcher();
    private static ScreenFactory windowFactory = new ScreenFactory();
    /**
     * Modes passed when showing full windows (8) and dialogs (16); mapAnimation turns a mode into
     * the matching hide transition.
     */
    public static int defaultShowMode = 8;
    public static int defaultDialogMode = 16;
    private static NullMarker transitions = new NullMarker((byte) 0);
    /**
     * True until the first resetWindows, which then goes through the network path instead of
     * showing window 0 directly.
     */
    private static boolean firstShow = true;

    public static void setWindowFactory(ScreenFactory f) {
        // Null is ignored, so windowFactory keeps a non-null value.
        if (f != null) {
            windowFactory = f;
        }
    }

    public static BaseScreen getWindowById(int id) {
        BaseScreen result;
        synchronized (Lock.getMonitor()) {
            WindowDescriptor wd;
            // The search runs from the top, so with duplicate ids the topmost window wins; the
            // result is null when none is registered.
            result = (wd = findDescriptorById(id)) != null ? wd.window : null;
        }
        return result;
    }

    public static WindowDescriptor findDescriptor(BaseScreen win) {
        Object mutex;
        synchronized (mutex = Lock.getMonitor()) {
            int i;
            WindowDescriptor wd;
            for (i = 0; i < windows.size(); i++) {
                // Windows are matched by identity, not by id.
                if ((wd = (WindowDescriptor) windows.elementAt(i)).window == win) {
                    return wd;
                }
            }
            return null;
        }
    }

    private static WindowDescriptor findDescriptorById(int id) {
        Object mutex;
        synchronized (mutex = Lock.getMonitor()) {
            int i;
            WindowDescriptor wd;
            for (i = windows.size() - 1; i >= 0; i--) {
                if ((wd = (WindowDescriptor) windows.elementAt(i)).window.getId() == id) {
                    return wd;
                }
            }
            return null;
        }
    }

    private static void registerWindowAt(BaseScreen win, Listener listener, int layerId) {
        if (win != null) {
            synchronized (Lock.getMonitor()) {
                // Registering the same screen twice throws instead of creating a second
                // descriptor.
                if (findDescriptor(win) != null) {
                    throw new RuntimeException(new StringBuffer().append("Window with the given id (").append(win.getId()).append(") is already registered").toString());
                }
                if (listener == null) {
                    // Without an explicit listener, the window's own default listener receives the
                    // forwarded actions.
                    listener = win.defaultListener();
                }
                WindowDescriptor wd = new WindowDescriptor(win, listener);
                windows.insertElementAt(wd, 0);
                // The window's listener is replaced by the dispatcher; destroyDescriptor with
                // notify restores the descriptor's listener.
                win.setListener(windowListener);
                win.setBackgroundColor(0x4488BB);
                win.setBorderColor(0xFF103958);
                win.setEnabled(false);
                Lock.attach(win, win.getId(), layerId);
            }
            return;
        } else {
            // A null window is only logged and nothing is registered.
            GameShell.getLogger().error("Cant register null window");
        }
    }

    public static void registerWindow(BaseScreen window, Listener listener) {
        registerWindowAt(window, listener, 0);
    }

    public static void showWindowById(int id, boolean isModal, int showMode, boolean isRegistered) {
        showWindow(getWindowById(id), isModal, showMode, isRegistered);
    }

    public static void showWindow(BaseScreen w, boolean isModal, int showMode, boolean isRegistered) {
        showWindowInternal(w, isModal, showMode, isRegistered, true);
    }

    private static void showWindowInternal(BaseScreen w, boolean isModal, int showMode, boolean isRegistered, boolean updateModal) {
        if (w != null) {
            synchronized (Lock.getMonitor()) {
                GameShell.getLogger().debug(new StringBuffer().append("Show ").append(w).toString());
                int i;
                WindowDescriptor wd;
                if ((wd = findDescriptor(w)) != null) {
                    // Windows that pointed at this one are handed to its parent so the restore
                    // chain skips it; for example, with C.parent = B and B.parent = A, showing B
                    // sets C.parent = A and B.parent = null.
                    if (wd.parent != null) {
                        WindowDescriptor tmp = wd.parent;
                        for (i = 0; i < windows.size(); i++) {
                            WindowDescriptor other;
                            if (((other = (WindowDescriptor) windows.elementAt(i)) != wd) && other.parent == wd) {
                                other.parent = tmp;
                            }
                        }
                    }
                    wd.parent = null;
                    // destroyDescriptor passes false so the stored flag survives a reshow; in that
                    // case isModal is ignored.
                    if (updateModal) {
                        // Stored inverted: isModal true gives modal false, which takes the replace
                        // branch below.
                        wd.modal = !isModal;
                    }
                    wd.setDisplayMode(showMode);
                    // Replace: every other visible window is hidden using the inverse transition
                    // of this window's mode and takes this descriptor as its parent. Overlay: only
                    // the current last element takes this descriptor as its parent.
                    if (!wd.modal) {
                        hideOtherWindows(wd, mapAnimation(wd.displayMode));
                    } else if (!windows.isEmpty()) {
                        ((WindowDescriptor) windows.lastElement()).parent = wd;
                    }
                    if (isRegistered) {
                        w.setAlign(3);
                    }
                    // Kept so a later reshow from destroyDescriptor makes the same alignment
                    // choice.
                    wd.centered = isRegistered;
                    w.showPriority = wd.displayMode;
                    Lock.activate(w);
                    // Moved to the end so this descriptor becomes the top of the stack.
                    if (windows.contains(wd)) {
                        windows.removeElement(wd);
                        windows.addElement(wd);
                    }
                    WindowRenderer.prepare(w);
                    w.show();
                } else {
                    // An unregistered screen is logged and not shown; a null screen does nothing.
                    GameShell.getLogger().error(new StringBuffer().append("Can't show window, cuz it's not registered! ").append(w).toString());
                }
            }
            return;
        }
    }

    public static boolean isTopWindow(BaseScreen window) {
        Object monitor;
        synchronized (monitor = Lock.getMonitor()) {
            if (windows.isEmpty() || ((WindowDescriptor) windows.lastElement()).window != window) {
                return false;
            }
            return true;
        }
    }

    public static BaseScreen getTopWindow() {
        // Returns null when no window is registered.
        if (!windows.isEmpty()) {
            return ((WindowDescriptor) windows.lastElement()).window;
        }
        return null;
    }

    public static boolean isTopWindowById(int windowId) {
        boolean result;
        synchronized (Lock.getMonitor()) {
            result = isTopWindow(getWindowById(windowId));
        }
        return result;
    }

    /**
     * Removes a descriptor and decides what becomes visible next. notify restores the window's own
     * listener and hides the window. restorePrevious reshows the windows this one hid or overlaid.
     * A null descriptor is only logged.
     */
    static void destroyDescriptor(WindowDescriptor descriptor, boolean notify, boolean restorePrevious) {
        synchronized (Lock.getMonitor()) {
            if (descriptor != null) {
                GameShell.getLogger().debug(new StringBuffer().append("Destroy ").append(descriptor.window).toString());
                // Captured before removal, since only removing the top window triggers a reshow
                // below.
                boolean isLast = descriptor == windows.lastElement();
                int idx = windows.indexOf(descriptor);
                WindowDescriptor nextDescr = null;
                if (idx != -1) {
                    // nextDescr is the descriptor directly above this one, if any.
                    if (++idx < windows.size()) {
                        nextDescr = (WindowDescriptor) windows.elementAt(idx);
                    }
                }
                windows.removeElement(descriptor);
                if (notify) {
                    descriptor.window.setListener(descriptor.listener);
                    descriptor.window.hide(0);
                }
                Lock.removeWindow(descriptor.window);
                if (isLast && !windows.isEmpty()) {
                    if (restorePrevious) {
                        // Collects and unlinks every window whose parent is the closing one,
                        // meaning the windows it hid or overlaid.
                        ObjectList children = new ObjectList();
                        WindowDescriptor wd;
                        int i;
                        for (i = 0; i < windows.size(); i++) {
                            if ((wd = (WindowDescriptor) windows.elementAt(i)).parent == descriptor) {
                                children.addElement(wd);
                                wd.parent = null;
                            }
                        }
                        // If none were recorded, the new top is reshown with its stored modal
                        // flag. Otherwise each collected window is reshown in list order.
                        if (children.isEmpty()) {
                            if ((wd = (WindowDescriptor) windows.lastElement()) != null) {
                                // Example: if the closing window has modal false and baseMode 8,
                                // the transition is mapAnimation(8), which is 4.
                                showWindowInternal(wd.window, true, getTransition(wd, descriptor), wd.centered, false);
                            }
                        } else {
                            for (i = 0; i < children.size(); i++) {
                                wd = (WindowDescriptor) children.elementAt(i);
                                showWindowInternal(wd.window, false, getTransition(wd, descriptor), wd.centered, false);
                            }
                        }
                    } else {
                        // Without restoring, a new top that is still visible is only prepared and
                        // shown again; a hidden one goes through the full show path.
                        WindowDescriptor topWin;
                        if ((topWin = (WindowDescriptor) windows.lastElement()) != null) {
                            if (topWin.window.isVisible()) {
                                WindowRenderer.prepare(topWin.window);
                                topWin.window.show();
                            } else {
                                showWindowInternal(topWin.window, true, getTransition(topWin, descriptor), topWin.centered, false);
                            }
                        }
                    }
                } else if (nextDescr != null) {
                    // A lower window closed, so its dependants now point at the window directly
                    // above it; for example, in stack A, B, C with A.parent = B, closing B sets
                    // A.parent = C.
                    for (int i = 0; i < windows.size(); i++) {
                        WindowDescriptor wd;
                        if ((wd = (WindowDescriptor) windows.elementAt(i)).parent == descriptor) {
                            if (wd != nextDescr) {
                                wd.parent = nextDescr;
                            } else {
                                GameShell.getLogger().error("The assignable WindowDescriptor can't be equals to the current!");
                            }
                        }
                    }
                }
            } else {
                GameShell.getLogger().debug("Can't destroy null window");
            }
        }
    }

    private static void destroyWindowById(int id, boolean restorePrevious) {
        synchronized (Lock.getMonitor()) {
            WindowDescriptor wd;
            // The topmost match is used, and notify is passed as true, so the window is hidden and
            // gets its own listener back.
            if ((wd = findDescriptorById(id)) != null) {
                destroyDescriptor(wd, true, restorePrevious);
            } else {
                GameShell.getLogger().debug(new StringBuffer().append("Can't destroy window with id=").append(id).append(", cuz not found").toString());
            }
        }
    }

    private static int getTransition(WindowDescriptor LockDescriptor, WindowDescriptor otherDescriptor) {
        // The reshown window's baseMode applies when the closing window's modal flag is set;
        // otherwise the closing window's baseMode applies.
        return mapAnimation(otherDescriptor.modal ? LockDescriptor.baseMode : otherDescriptor.baseMode);
    }

    public static void destroyWindow2(int windowId, boolean restorePrevious) {
        GameShell.getLogger().debug(new StringBuffer().append("destroyWindow(").append(windowId).append(")").toString());
        destroyWindowById(windowId, restorePrevious);
    }

    /**
     * Returns an already registered window with id windowId unchanged. Otherwise the factory
     * builds type windowId, which is given id and registered hidden, with autoClose screens placed
     * on layer 1. Failures are logged, and the result can be null.
     */
    private static BaseScreen createWindow(int windowId, int id, int layerId) {
        BaseScreen window;
        if ((window = getWindowById(windowId)) == null) {
            try {
                if ((window = windowFactory.createScreen(windowId)) != null) {
                    window.setId(id);
                    if (window.autoClose) {
                        layerId = 1;
                    }
                    window.setVisible(false);
                    registerWindowAt(window, window.defaultListener(), layerId);
                } else {
                    GameShell.getLogger().error(new StringBuffer().append("Can't create window (id=").append(id).append(")").toString());
                }
            } catch (Throwable e) {
                GameShell.getLogger().error(new StringBuffer().append("Exception during creating window with id=").append(id).append("):\n").append(e.toString()).toString());
                e.printStackTrace();
            }
        }
        return window;
    }

    public static BaseScreen createWindowWithId(int windowId, int id) {
        return createWindow(windowId, id, 0);
    }

    public static BaseScreen openWindow(int id) {
        return createWindow(id, id, 0);
    }

    /**
     * Closes every window whose id is not 0, releases layers through Lock and brings window 0
     * back.
     */
    public static void resetWindows() {
        synchronized (Lock.getMonitor()) {
            boolean isBottomWin = true;
            synchronized (Lock.getMonitor()) {
                int layerId = 0;
                // Each pass scans from the top and hides the first window with a non-zero id, then
                // starts over; the loop ends only after a pass meets nothing but id-0 windows, and
                // layerId holds the layer of the last id-0 window met while scanning down.
                do {
                    int i;
                    isBottomWin = false;
                    for (i = windows.size() - 1; i >= 0; i--) {
                        WindowDescriptor wd;
                        if ((wd = (WindowDescriptor) windows.elementAt(i)).window.getId() != 0) {
                            wd.window.hide(0);
                            isBottomWin = true;
                            break;
                        } else {
                            layerId = wd.window.layerId;
                        }
                    }
                } while (isBottomWin);
                Lock.releaseAll(layerId);
            }
            // The first reset goes through showNetworkWindow with authentication required; later
            // resets reuse or create window 0 and show it as a replacement.
            if (firstShow) {
                firstShow = false;
                showNetworkWindow(0, null, true);
            } else {
                showWindow(createWindow(0, 0, 0), true, defaultShowMode, true);
            }
        }
    }

    /** The connection is refused or lost: the windows close and the main menu (window 0) shows. */
    public static void onConnectionLost() {
        synchronized (Lock.getMonitor()) {
            firstShow = false;
            resetWindows();
        }
    }

    public static void setWindowListener(BaseScreen window, Listener listener) {
        WindowDescriptor descriptor;
        // Only the target of dispatched actions changes; unregistered windows are ignored.
        if ((descriptor = findDescriptor(window)) != null) {
            descriptor.listener = listener;
        }
    }

    public static SelectionScreen showOptionDialog(String title, String message, String options[], int optionsId[], Listener listener, int showMode, int secondActionId, int dialogId, int messageAlign, int id) {
        // Registered with the given id, then shown as an overlay with defaultDialogMode.
        SelectionScreen dialog = createDialog(title, message, options, optionsId, listener, false, showMode, secondActionId, dialogId, messageAlign, id, true);
        showWindow(dialog, false, defaultDialogMode, true);
        return dialog;
    }

    public static SelectionScreen showOptionDialogDefault(String title, String message, String options[], int optionsId[], Listener listener, int showMode, int secondActionId, int dialogId, int messageAlign) {
        return showOptionDialog(title, message, options, optionsId, listener, showMode, secondActionId, dialogId, messageAlign, 2);
    }

    public static SelectionScreen showErrorDialog(String message, Listener listener) {
        return showMessageDialog("_err", message, listener);
    }

    public static void printMessage(String text) {
        Popups.showCriticalAlert(text);
    }

    public static SelectionScreen showMessageDialog(String title, String message, Listener listener) {
        // A dialog with no buttons, icon -12, alignment 0, id 2 and action ids -1.
        return showOptionDialogDefault(title, message, null, null, listener, -1, -1, -12, 0);
    }

    public static SelectionScreen showAlert(String title, String message) {
        // Registered but not shown; showing it is left to the caller.
        return createDialog(title, message, null, null, null, false, -1, -1, -12, 0, 2, true);
    }

    public static SelectionScreen showInfoDialog(String title, String message) {
        // Neither registered nor shown; only the null listener is set on it.
        return createDialog(title, message, null, null, null, false, -1, -1, -12, 0, 2, false);
    }

    public static SelectionScreen showTimedDialog(String title, String message, int timeout) {
        // A negative timeout counts as 0, meaning no timeout; for example, timeout 5000 sets
        // timeoutLeft to 5000 and registers the dialog on layer 1 instead of through createDialog.
        if (timeout < 0) {
            timeout = 0;
        }
        boolean useTimeout = timeout > 0;
        SelectionScreen dialog = createDialog(title, message, new String[]{"_ok"}, new int[]{-1}, null, false, -1, -1, -12, 0, -1, !useTimeout);
        if (useTimeout) {
            dialog.timeoutLeft = timeout;
            registerWindowAt(dialog, null, 1);
        }
        showWindow(dialog, false, defaultDialogMode, true);
        return dialog;
    }

    /**
     * Builds a type-2 SelectionScreen from the factory. Buttons are made only when options and
     * optionsId are both non-null, each button taking the id at the same index. A length mismatch
     * is logged and skips showMessage, yet the dialog still gets its action ids, its id and its
     * listener or registration.
     */
    private static SelectionScreen createDialog(String title, String message, String options[], int optionsId[], Listener listener, boolean isChat, int showMode, int secondActionId, int dialogId, int messageAlign, int id, boolean register) {
        SelectionScreen dialog1;
        SelectionScreen caption = dialog1 = (SelectionScreen) windowFactory.createScreen(2);
        String str = title;
        Object ref = null;
        caption.title = str;
        ScreenFactory.loadCachedIcon(dialogId);
        try {
            int iconId = dialogId;
            int[] itemIds = optionsId;
            int alignMode = messageAlign;
            String[] itemLabels = options;
            String text = message;
            SelectionScreen content = dialog1;
            boolean hasItems = true;
            if (itemLabels == null || itemIds == null) {
                hasItems = false;
            } else if (itemLabels.length != itemIds.length) {
                throw new Exception("OptionPane.init(). Invalid argument Exception");
            }
            Button[] itemButtons = null;
            if (hasItems) {
                itemButtons = new Button[itemLabels.length];
                for (int i = 0; i < itemLabels.length; i++) {
                    Button btn;
                    (btn = new Button(-2, itemLabels[i])).setAlign(1);
                    btn.setId(itemIds[i]);
                    itemButtons[i] = btn;
                }
            }
            content.showMessage(text, itemButtons, alignMode, iconId);
        } catch (Exception e) {
            GameShell.getLogger().error(new StringBuffer().append("Error during creating dialog: ").append(e.getMessage()).toString());
            e.printStackTrace();
        }
        dialog1.setActionIds(showMode, secondActionId);
        dialog1.setId(id);
        if (register) {
            registerWindowAt(dialog1, listener, 0);
        } else {
            dialog1.setListener(listener);
        }
        return dialog1;
    }

    /**
     * Uses buttons built by the caller, with fixed icon -10, alignment 1, action ids 1 and 2 and
     * id -1; the dialog is registered but not shown.
     */
    public static SelectionScreen showCustomDialog(String title, String message, Button[] items, Listener listener) {
        SelectionScreen dialog1;
        SelectionScreen caption = dialog1 = (SelectionScreen) windowFactory.createScreen(2);
        String str = title;
        Object ref = null;
        caption.title = str;
        ScreenFactory.loadCachedIcon(-10);
        try {
            dialog1.showMessage(message, items, 1, -10);
        } catch (Exception e) {
            GameShell.getLogger().error(new StringBuffer().append("Error during creating dialog: ").append(e.getMessage()).toString());
            e.printStackTrace();
        }
        dialog1.setActionIds(1, 2);
        dialog1.setId(-1);
        registerWindowAt(dialog1, listener, 0);
        return dialog1;
    }

    public static SelectionScreen showOptionDialogAsync(String title, String message, String options[], int optionsId[], Listener listener, int showMode, int secondActionId, int dialogId, int messageAlign) {
        // Neither registered nor shown, with id 2.
        return createDialog(title, message, options, optionsId, listener, false, showMode, secondActionId, dialogId, messageAlign, 2, false);
    }

    public static Splash showSimpleWindow(String message, Listener listener) {
        Splash advert;
        (advert = ScreenFactory.createAgentEntry(message, true)).setId(1);
        registerWindowAt(advert, listener, 0);
        showWindow(advert, false, defaultDialogMode, true);
        return advert;
    }

    public static Splash showSimpleWindowFlagged(String message, Listener listener, boolean is18plus) {
        Splash advert;
        (advert = ScreenFactory.createAgentEntry(message, is18plus)).setId(1);
        registerWindowAt(advert, listener, 0);
        showWindow(advert, false, defaultDialogMode, true);
        return advert;
    }

    public static void refreshHud() {
        PopupWindow hud;
        if ((hud = getWindowById(1)) != null) {
            hud.hide(1);
        }
    }

    /**
     * Hides each visible window other than descriptor: its display mode and padding take the
     * transition mode, and focus is cleared if its layer is active. It then closes through
     * Lock.hidePopup and onClose and records descriptor as its parent so that closing descriptor
     * brings it back. A failure on one window is logged and the loop moves on.
     */
    private static void hideOtherWindows(WindowDescriptor descriptor, int mode) {
        synchronized (Lock.getMonitor()) {
            for (int i = 0; i < windows.size(); i++) {
                WindowDescriptor wd = (WindowDescriptor) windows.elementAt(i);
                BaseScreen window = wd.window;
                try {
                    if (wd != descriptor && window.isVisible()) {
                        wd.setDisplayMode(mode);
                        window.padding = mode;
                        BaseScreen w = window;
                        if (Lock.isActive(window.layerId)) {
                            Lock.setFocus(null);
                        }
                        w.setState(4);
                        Lock.hidePopup(w, w.padding, w.focusable);
                        w.onClose();
                        wd.parent = descriptor;
                    }
                } catch (Throwable e) {
                    GameShell.getLogger().error(new StringBuffer().append("can't hide window: ").append(window).append(" reason:\n").append(e).append("\n").toString());
                }
            }
        }
    }

    public static ScreenFactory getWindowFactory() {
        return windowFactory;
    }

    public static void showNetworkWindow(int windowId, Listener listener, boolean flag) {
        if (!flag) {
            ClientConnectionManager.isConnected();
        }
        // flag true requires an authenticated session and flag false an open connection; otherwise
        // the connection is started and WindowCloseListener finishes the show once it completes.
        if ((flag && !AppInfo.isAuthenticated()) || (!flag && !ClientConnectionManager.isConnected())) {
            ClientConnectionManager.start(new WindowCloseListener(windowId, listener), flag);
            return;
        }
        handleNetworkWindowShow(windowId, false, listener);
    }

    private static void handleNetworkWindowShow(int windowId, boolean flag, Listener listener) {
        GameShell.getLogger().debug(new StringBuffer().append("handleNetworkWindowShow: ").append(windowId).append(", ").append(listener).toString());
        // A listener takes over the showing; without one, the window with this id is created or
        // reused and shown as a replacement.
        if (listener != null) {
            listener.onReady();
        } else {
            int i = windowId;
            showWindow(createWindow(windowId, windowId, 0), true, defaultShowMode, true);
        }
    }

    public static NullMarker getTransitions() {
        return transitions;
    }

    public static void handleMainMenuShown(boolean shown) {
        GameShell.getLogger().debug(new StringBuffer().append("handleMainMenuShown: ").append(shown).toString());
        String link;
        // A pending startup URL is handed to GameUriHandler only once the main menu is shown.
        if (shown && (link = AndroidStartupUrlHelper.getStartupUrl()) != null) {
            GameUriHandler.handleGameUri(link);
        }
    }

    static void forwardNetworkWindowShow(int windowId, boolean flag, Listener listener) {
        handleNetworkWindowShow(windowId, flag, listener);
    }

    private static int mapAnimation(int mode) {
        // Swaps 8 with 4 and 16 with 32, and any other mode gives 3; for example, mapAnimation(16)
        // returns 32.
        return mode == 8 ? 4 : (mode == 4 ? 8 : (mode == 16 ? 32 : (mode == 32 ? 16 : 3)));
    }
}
