/*
 * Opens window 121 and passes it a tournament's info and configuration when a response reports
 * code 1. Other codes, and the rejected or bound notices, are ignored.
 */
package unnamed;

public final class ResultListener2 implements TournamentResponseHandler
{

    public final void onOperationRejected(Class clazz, boolean state)
    {
    }

    public final void onOperationBound(Class clazz)
    {
    }

    public final void onTournamentResponse(IdNameMessage tourInfo, DocumentMessage tourCfg)
    {
        if (tourInfo.code != 1) {
            return;
        }
        TournamentScreen tl = (TournamentScreen) WindowManager.openWindow(121);
        tl.onTournamentResponse(tourInfo, tourCfg);

        WindowManager.showWindowById(121, true, 16, false);
    }

    private static TournamentResponseHandler me;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static TournamentResponseHandler getInstance()
    {
        if (me == null) {
            me = new ResultListener2();
        }
        return me;
    }

}
