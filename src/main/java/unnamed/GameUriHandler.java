package unnamed;

import java.util.Hashtable;

/*
 * Handles urls of the form game://<action>?<arguments>
 */
public final class GameUriHandler implements Listener {
    private CountrySelectScreen screen;

    GameUriHandler(CountrySelectScreen screen) {
        this.screen = screen;
    }

    public final void onAction(int op, Item2 source, Item2 extra) {
        // Only the screen this handler was built for counts. CountrySelectScreen cancels with
        // hide(0) and a null selectedCountry, so cancelling saves nothing.
        if (op == 2 && this.screen == extra && this.screen.resultCode == 1 && this.screen.selectedCountry != null) {
            AppInfo.setCountry(this.screen.selectedCountry);
        }
    }

    public GameUriHandler() {
    }

    /**
     * Performs the action of a game:// link; any other link is opened as an url.
     *
     * @param urlStr the link
     */
    public static void handleGameUri(String urlStr) {

        if (!Objects.startsWithIgnoreCase(urlStr, "game://")) {
            GameShell.openUrl(urlStr.toString(), false);
            return;
        }

        int offset = "game://".length();
        int eolIdx = urlStr.indexOf("?");
        if (eolIdx < 0) {
            eolIdx = urlStr.length();
        }
        String addr = urlStr.substring(offset, eolIdx);
        // deposit user
        if ("cashier".equalsIgnoreCase(addr)) {
            ScreenFactory.showHelpDesk();
            return;
        }
        // buy  jm
        if ("cashier/buyjm".equalsIgnoreCase(addr)) {
            ScreenFactory.showBuyJm();
            return;
        }
        // buy first bonus
        if ("cashier/firstbuybonus".equalsIgnoreCase(addr)) {
            ScreenFactory.showTournamentBonus();
            return;
        }
        // jackpot tournament
        if ("tournaments/sngjackpot".equalsIgnoreCase(addr)) {
            // The three tournament paths open the bottom, right and left screens of the window
            // factory, with no callback.
            ScreenFactory.showScreenWithCallback(WindowManager.getWindowFactory().getBottomScreen(), null);
            return;
        }
        // sngtournament
        if ("tournaments/sng".equalsIgnoreCase(addr)) {
            ScreenFactory.showScreenWithCallback(WindowManager.getWindowFactory().getRightScreen(), null);
            return;
        }
        // scheduled tournaments
        if ("tournaments/scheduled".equalsIgnoreCase(addr)) {
            ScreenFactory.showScreenWithCallback(WindowManager.getWindowFactory().getLeftScreen(), null);
            return;
        }
        // show info about tournament, by id or by name
        if ("tournaments/showinfo".equalsIgnoreCase(addr)) {
            Hashtable args;
            // An id takes precedence. If it is present but not a number, nothing is shown and name
            // is not tried.
            if ((args = Objects.parseQuery(urlStr)).containsKey("id")) {
                try {
                    long tournamentId = Long.parseLong((String) args.get("id"));
                    WindowManager.getWindowFactory().showTournamentInfo(tournamentId);
                } catch (NumberFormatException pass) {
                }
                return;
            }
            if (args.containsKey("name")) {
                String name = (String) args.get("name");
                WindowManager.getWindowFactory().showTournamentInfoByName(name);
            }
            return;
        }
        // invitation screen
        if ("share".equalsIgnoreCase(addr)) {
            try {
                ScreenFactory.showInvitationText();
            } catch (Throwable e) {
                GameShell.getLogger().error("Can't initialize PIM component!\n" + e.toString());
            }
            return;
        }
        // vip club
        if ("vip".equalsIgnoreCase(addr)) {
            WindowManager.showNetworkWindow(43, null, true);
            return;
        }
        //vip about
        if ("vip/about".equalsIgnoreCase(addr)) {
            ScreenFactory.showVipProgramHelp();
            return;
        }
        // returnfriends
        if ("returnfriends".equalsIgnoreCase(addr)) {
            WindowManager.getWindowFactory().onDestroy();
            return;
        }

        // join table
        if ("tables/open".equalsIgnoreCase(addr)) {
            String key;
            long tableId = 0;
            Hashtable args;
            if ((args = Objects.parseQuery(urlStr)).containsKey(key = "id")) {
                try {
                    // Only a positive numeric id is passed on; zero, negative or malformed ids
                    // return silently.
                    if ((tableId = Long.parseLong((String) args.get(key))) > 0) {
                        WindowManager.getWindowFactory().onTimer(tableId);
                        return;
                    }
                } catch (NumberFormatException pass) {
                }
                return;
            }
            return;
        }

        // Unknown...
        GameShell.getLogger().error("unsupported game uri: " + urlStr);
    }
}
