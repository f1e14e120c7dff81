package unnamed;

// Stand-in for the ad network's main-menu banners (an outside service this build does not call): it has no banner
// to show. Leaving the main menu asks first (window 9); the main menu exits when that window closes with its yes.
public final class BannerManager {
    public static void showCurrentBanner() {
    }

    public static void showNextBanner() {
    }

    public static void showPreviousBanner() {
    }

    public static void showExitDialog() {
        WindowManager.showOptionDialog("_confirmation", "_leavegame", new String[]{"_yes", "_no"}, new int[]{1, 2},
                WindowManager.getWindowById(0), -1, 2, -17, 0, 9);
    }
}
