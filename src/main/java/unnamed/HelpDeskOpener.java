/*
 * When the network window is ready, opens window 115 and shows it with the default mode.
 */
package unnamed;

final class HelpDeskOpener implements Listener {
    public final void onReady() {
        WindowManager.showWindow(WindowManager.openWindow(115), true, WindowManager.defaultShowMode, true);
    }
}
