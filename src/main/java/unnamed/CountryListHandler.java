/*
 * Receives a country list and opens a CountrySelectScreen with the current AppInfo country
 * preselected. The screen's listener is a CountrySelectedListener holding this handler, through
 * which it reaches the two pages kept here.
 */
package unnamed;

final class CountryListHandler implements ListHandler
{

    CountryListHandler(PaymentScreen accountpage, PaymentScreen accountpage1)
    {
        parentPage = accountpage;
        countryPage = accountpage1;
    }

    public final void onOperationRejected(Class class1, boolean flag)
    {
        GameShell.getLogger().debug("selectCountry - reject");
    }

    public final void onOperationBound(Class class1)
    {
    }

    public final void onItems(Profile aprofile[])
    {
        // A null or empty list opens nothing.
        if (aprofile != null && aprofile.length > 0)
        {
            CountrySelectScreen countryselectscreen;
            WindowManager.registerWindow(countryselectscreen = new CountrySelectScreen(aprofile, AppInfo.getCountry()), new CountrySelectedListener(this));
            WindowManager.showWindow(countryselectscreen, true, WindowManager.defaultShowMode, true);
        }
    }

    /**
     * Package-private so CountrySelectedListener can hide this page and reopen the parent's
     * message.
     */
    final PaymentScreen countryPage;
    final PaymentScreen parentPage;
}
