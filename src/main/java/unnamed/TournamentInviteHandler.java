/*
 * Reacts to a tournament-start invitation by asking the player to join, and reports failed
 * replies. For event 15 it shows a dialog with yes, no and four decline-reason buttons, and
 * InviteDialogListener sends the choice on. When access is refused, it declines at once with a
 * not-allowed reason instead. It is the result handler in both paths, so onTournamentResult sees
 * each reply and shows an error notice for any code other than 1. UI work runs under the shared
 * Lock monitor.
 */
package unnamed;

public final class TournamentInviteHandler implements Listener, TournamentResultHandler
{
    public final void onOperationRejected(Class clazz, boolean state)
    {
    }

    public final void onOperationBound(Class clazz)
    {
    }

    public final void tournamentEvent(int e, Long iid, int invtype, String invkey, Long inviter, Boolean state, Long startTime, RecordEntry friend,
        Long tid, int tname, DocumentMessage tournata, String prizeName)
    {
        synchronized (Lock.getMonitor()) {

            // Only event 15 is handled; any other value does nothing.
            switch (e) {
                case 15: {

                    // The profile's createdAt becomes the listener's tournament id and the
                    // update's first argument. tid goes in as the player id.
                    final Long ptid = new Long(tournata.createdAt);

                    final Long id = tid;
                    if (GameWindowFactory.canAccess(id)) {
                        SoundOption.applyEffects();

                        final StringBuffer text = new StringBuffer();
                        text.append(prizeName);
                        text.append(" ").append("_invtournamentstart").append(" ");
                        if (tournata.flags == 1) {
                            text.append(" ").append("sit-n-go").append(" ");
                        }

                        text.append("\"" + tournata.name + "\"");

                        text.append(" ").append("_prizepool").append(" ");
                        final Long prizePool = tournata.total;
                        // The pool and its currency suffix are added only when total is non-null.
                        if (prizePool != null) {
                            text.append(String.valueOf(prizePool) + " ").append(TournamentHelper.getCurrencySuffix(tournata));
                        }

                        final String[] buttonTitle = {"_yes",
                                                      "_no",
                                                      "_invdeclinebusy",
                                                      "_invdeclinealreadyplaying",
                                                      "_invdeclinegottago",
                                                      "_invdeclinemaybelater",};

                        // Ids 1 to 6 match the cases InviteDialogListener switches on. Id 2
                        // ("_no") has no case there and so declines with no reason.
                        final int[] buttonId = {1,
                                                2,
                                                3,
                                                4,
                                                5,
                                                6,};

                        final Button[] buttons = new Button[buttonTitle.length];

                        for (int i = 0; i < buttons.length; ++i) {
                            final MultilineText m = new MultilineText(buttonTitle[i]);
                            m.id = 9796;

                            // the decline reasons use the small font
                            if (i >= 2) {
                                m.setFont(MixedFont.getSmall());
                            }

                            final Button button = new Button();
                            button.setId(buttonId[i]);
                            button.setContent(m, -1, -2, true);
                            buttons[i] = button;
                        }

                        InviteDialogListener listener = new InviteDialogListener(ptid, tid, this);

                        final SelectionScreen dialog = WindowManager.showCustomDialog("_invtournamentdialogcaption", text.toString(), buttons, listener);
                        dialog.setAlign(3);
                        dialog.timeoutLeft = 600000;
                        dialog.delay = 1000;

                        WindowManager.showWindow(dialog, false, 16, true);
                    }
                    else {
                        // Without access, the invitation is declined immediately with no dialog
                        // shown, and the result comes straight back to this handler.
                        TournamentService2.requestTournamentUpdate(ptid, tid, Boolean.TRUE, "_invdeclinenotallowed", this, false);
                    }
                }
                break;
                default:
                    break;
            }
        } // synchronized
    }

    public final void onTournamentResult(IdNameMessage info)
    {
        // Code 1 means success and needs no notice.
        if (info.code != 1) {
            String errorMsg = Localizer.expand("_err") + " " + info.description;
            synchronized(Lock.getMonitor()) {
                Popups.showNoticeQuiet(errorMsg);
            }
        }
    }

}
