package unnamed;

// Answers the "set your avatar now" prompt: the chosen source (1 camera, 2 gallery) opens the own profile on it.
final class AvatarSetupListener implements Listener {
    public final void onAction(int event, Item2 source, Item2 window) {
        if (event == 2) {
            int choice = ((BaseScreen) window).resultCode;
            if (choice == 1 || choice == 2) {
                UserProfileScreen profile = new UserProfileScreen(AppInfo.getNick(), AppInfo.getLoginTime(), choice);
                WindowManager.registerWindow(profile, null);
                WindowManager.showWindow(profile, true, WindowManager.defaultShowMode, true);
            }
        }
    }
}
