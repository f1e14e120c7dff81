/*
 * Finishes the first-buy bonus chain: stores the downloaded image bytes in
 * TournamentService.lastResponse, then shows the AccountPage and refreshes the HUD. A rejection
 * shows the page without an image.
 */
package unnamed;

final class FirstBuyBonusImageCallback implements ImageResponseListener
{

    FirstBuyBonusImageCallback(FirstBuyBonusCallback firstbuybonuscallback)
    {
        parent = firstbuybonuscallback;
    }

    public final void onOperationRejected(Class class1, boolean flag)
    {
        GameShell.getLogger().debug("request first buy bonus image - reject");
        WindowManager.showWindow(parent.bonusPage, true, WindowManager.defaultShowMode, true);
        WindowManager.refreshHud();
    }

    public final void onOperationBound(Class class1)
    {
    }

    public final void onResponse(ErrorInfo errorinfo, byte abyte0[])
    {
        // The bytes are stored regardless of errorinfo; AccountPage.onShowing builds an image only
        // when payload is non-null.
        TournamentService.lastResponse.payload = abyte0;
        WindowManager.showWindow(parent.bonusPage, true, WindowManager.defaultShowMode, true);
        WindowManager.refreshHud();
    }

    private final FirstBuyBonusCallback parent;
}
