/*
 * Handles the tournament-info reply started by AccountPage. It stores whether the bonus is enabled
 * and its id in TournamentService.lastResponse. When an image id comes back, it asks SyncQueue for
 * that image, sending the screen size, and FirstBuyBonusImageCallback shows the page afterwards.
 * Otherwise, or on rejection, the page is shown at once and the HUD refreshed.
 */
package unnamed;

final class FirstBuyBonusCallback implements TournamentInfoHandler
{

    FirstBuyBonusCallback(AccountPage accountpage)
    {
        bonusPage = accountpage;
    }

    public final void onOperationRejected(Class class1, boolean flag)
    {
        GameShell.getLogger().debug("first buy bonus request - reject");
        WindowManager.showWindow(bonusPage, true, WindowManager.defaultShowMode, true);
        WindowManager.refreshHud();
    }

    public final void onOperationBound(Class class1)
    {
    }

    public final void onInfo(ObjectReference objectreference, Integer integer, Long long1)
    {
        GameShell.getLogger().debug((new StringBuffer()).append("first buy bonus response: ").append(objectreference.slot).append(" ").append(objectreference.name).append(" ").append(integer).append(" ").append(long1).toString());
        // The bonus counts as enabled only when the slot is 1; lastResponse must already exist
        // here.
        TournamentService.lastResponse.enabled = objectreference.slot == 1;
        TournamentService.lastResponse.id = integer;
        if (long1 != null)
        {
            Integer integer1 = new Integer(Lock.getScreenWidth());
            Integer integer2 = new Integer(Lock.getScreenHeight());
            // The page is not shown yet; the image callback shows it once the bytes arrive or the
            // request is rejected.
            SyncQueue.submitSync(new FirstBuyBonusImageCallback(this), long1, integer1, integer2);
        } else
        {
            WindowManager.showWindow(bonusPage, true, WindowManager.defaultShowMode, true);
            WindowManager.refreshHud();
            return;
        }
    }

    /**
     * Package-private so the image callback can show the same page.
     */
    final AccountPage bonusPage;
}
