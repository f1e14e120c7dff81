/*
 * Turns the button a player pressed in a tournament invitation dialog into a reply to the server.
 * For an accepted invitation, it also opens the tournament's window once the reply succeeds.
 */
package unnamed;

final class InviteDialogListener implements TournamentResultHandler
{
    private Long tournamentId;
    private Long playerId;
    private TournamentResultHandler callback;

    public InviteDialogListener(Long tId, Long playerId, TournamentResultHandler callback)
    {
        this.tournamentId = tId;
        this.playerId = playerId;
        this.callback = callback;

    }

    /**
     * Only command 2 is handled. dest must be a BaseScreen whose resultCode is the pressed button
     * id: 1 accepts, and 3 to 6 each name a decline reason.
     */
    public final void onAction(int command, Item2 src, Item2 dest)
    {
        if (command == 2) {
            final int id = ((BaseScreen) dest).resultCode;
            boolean accepted = false;

            // every answer except "yes" declines the invitation
            Boolean declined = Boolean.TRUE;
            String decline = null;
            switch (id) {
                case 1:
                    accepted = true;
                    declined = Boolean.FALSE;
                    break;
                case 3:
                    decline = "_invdeclinebusy";
                    break;
                case 4:
                    decline = "_invdeclinealreadyplaying";
                    break;
                case 5:
                    decline = "_invdeclinegottago";
                    break;
                case 6:
                    decline = "_invdeclinemaybelater";
                    break;
                default:
                    break;
            }

            // An accepted reply routes its result back through this listener so the window can be
            // opened. A declined one goes straight to the wrapped callback.
            TournamentService2.requestTournamentUpdate(tournamentId, playerId, declined, decline, accepted ? this : callback, accepted);
        }
    }

    // an accepted invitation: the tournament's window once the server has registered the player, else the refusal alone
    public final void onTournamentResult(IdNameMessage info)
    {
        callback.onTournamentResult(info);
        if (info.code == 1) {
            ScreenFactory tassel = WindowManager.getWindowFactory();
            tassel.onTick(tournamentId.longValue());
        }
    }

}
