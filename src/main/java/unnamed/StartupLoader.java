/*
 * Receives the country list and, unless it is null or empty, shows a CountrySelectScreen with the
 * current country preselected. The GameUriHandler registered as its listener saves the user's
 * choice into AppInfo.
 */
package unnamed;

final class StartupLoader implements ListHandler {
    public final void onItems(Profile[] items) {
        if (items == null || items.length <= 0) {
            return;
        }
        CountrySelectScreen win = new CountrySelectScreen(items, AppInfo.getCountry());
        WindowManager.registerWindow(win, new GameUriHandler(win));
        WindowManager.showWindow(win, true, WindowManager.defaultShowMode, true);
    }

    public final void onOperationRejected(Class serviceKey, boolean isError) {
    }

    public final void onOperationBound(Class serviceKey) {
    }

}
