/*
 * Reacts when the country screen (id 15) closes with result 1 and a chosen country. It then hides
 * the country page, stores the country in AppInfo and shows the parent page's message again with
 * its content type and title.
 */
package unnamed;

final class CountrySelectedListener implements Listener
{

    CountrySelectedListener(CountryListHandler countrylisthandler)
    {
        owner = countrylisthandler;
    }

    public final void onAction(int i, Item2 item, Item2 item1)
    {
        CountrySelectScreen countryselectscreen;
        // Short-circuiting makes the cast run only after the id check passes.
        if (item1.getId() == 15 && (countryselectscreen = (CountrySelectScreen)item1).resultCode == 1 && countryselectscreen.selectedCountry != null)
        {
            owner.countryPage.hide(0);
            AppInfo.setCountry(countryselectscreen.selectedCountry);
            ScreenFactory.showMessage(owner.parentPage.contentType, owner.parentPage.title);
        }
    }

    private final CountryListHandler owner;
}
