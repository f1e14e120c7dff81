package unnamed;

// The main-menu banners come from an ad network, an outside service this build does not call; leaving the main menu exits.
public final class BannerManager {
    public static void showCurrentBanner() {
    }

    public static void showNextBanner() {
    }

    public static void showPreviousBanner() {
    }

    public static void showExitDialog() {
        GameShell.exit();
    }
}
