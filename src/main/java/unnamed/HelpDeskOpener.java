package unnamed;

final class HelpDeskOpener implements Listener {
    public final void openHelpDesk() {
        WindowManager.showWindow(WindowManager.openWindow(115), true, WindowManager.defaultShowMode, true);
    }
}
