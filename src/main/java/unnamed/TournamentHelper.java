/*
 * Reads tournament settings out of name-keyed Param lists and turns them into display text and
 * simple answers such as prize pools, start time and rebuy, break or rating flags. Many lookups go
 * through findProperty over a tournament's seats list, and absence comes back as null, -1, 0,
 * false or an empty string. The text builders share one static StringBuffer and hold its lock
 * while filling it, copying the result out with toString before releasing it. showBreakHeader also
 * builds rebuy and add-on buttons and starts the table's break timer.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

public final class TournamentHelper
{

    /**
     * formatTime, formatDate and buildCurrencySuffix each clear this buffer and copy it out while
     * holding its lock, so text from concurrent calls doesn't mix.
     */
    private static StringBuffer buffer = new StringBuffer();

    /**
     * Scans tInfo.seats in order and returns the first Param whose name matches, or null. Each
     * Param's name must be non-null because equals is called on it.
     */
    public static Param findProperty(TournamentData tInfo, final String propertyName)
    {
        final ObjectList arr = tInfo.seats;
        for (int i = 0; i < arr.size(); i++) {
            final Param p = (Param) arr.elementAt(i);
            if (p.name.equals(propertyName)) {
                return p;
            }
        }

        return null;
    }

    public static String getFeeCashName(final DocumentMessage info)
    {
        String cashName = null;
        Param[] arr;
        // With no items, a fixed message string is returned instead of null. getCurrencyType and
        // buildCurrencySuffix therefore treat that case as neither "jm" nor "chips". With items
        // but no "feecashname" entry, the result is null.
        if ((arr = info.items) == null) {
            return "tournament profile is null";
        }

        for (int i = 0; i < arr.length; ++i) {
            Param p = arr[i];
            if ("feecashname".equals(p.name)) {
                cashName = p.type.text;
                break;
            }
        }
        return cashName;
    }

    public static String getPrizeCashName(final DocumentMessage info)
    {
        String cashName = null;
        Param[] arr;
        if ((arr = info.items) == null) {
            return "tournament profile is null";
        }

        for (int i = 0; i < arr.length; ++i) {
            Param p = arr[i];
            if ("prizecashname".equals(p.name)) {
                cashName = p.type.text;
                break;
            }
        }
        return cashName;
    }

    public static String getAdditionalPrizeCashName(final DocumentMessage info)
    {
        String cashName = null;
        Param[] arr;
        if ((arr = info.items) == null) {
            return "tournament profile is null";
        }

        for (int i = 0; i < arr.length; ++i) {
            Param p = arr[i];
            if ("additionalprizecashname".equals(p.name)) {
                cashName = p.type.text;
                break;
            }
        }
        return cashName;
    }

    /**
     * Any fee cash name other than "jm" or "chips" maps to "ordinary", including null and the
     * no-items message.
     */
    public static String getCurrencyType(final TournamentData data)
    {
        String cashName = TournamentHelper.getFeeCashName(data.info);

        if ("jm".equals(cashName)) {
            return "jm";
        }
        else if ("chips".equals(cashName)) {
            return "chips";
        }
        else {
            return "ordinary";
        }

    }

    public static String getCurrencyLabel(int currencyType)
    {
        String ret = "";
        switch (currencyType) {
        case 1:
            ret = "JagMoney";
            break;
        case 2:
            ret = "_chips";
            break;
        case 3:
            ret = "_ordinary";
            break;
        }

        return ret;
    }

    public static long getStartTime(TournamentData tInfo)
    {
        Param p;
        if ((p = findProperty(tInfo, "starttime")) != null) {
            return p.type.longValue;
        }

        return 0;
    }

    /**
     * Uses the default time zone's 24-hour clock. Minutes are padded to two digits but hours are
     * not, so 9:05 gives "9:05" and 14:30 gives "14:30".
     */
    public static String formatTime(final long millis)
    {
        final Date d = new Date(millis);
        final Calendar cal = Calendar.getInstance();
        cal.setTime(d);

        final int hours = cal.get(Calendar.HOUR_OF_DAY);
        final int minutes = cal.get(Calendar.MINUTE);

        synchronized(buffer) {
            buffer.setLength(0);
            buffer.append(hours).append(":");
            if (minutes < 10)
            {
                buffer.append(0);
            }
            buffer.append(minutes);
            return buffer.toString();
        }
    }

    /**
     * Builds day.month with only the month zero-padded: 3 March gives "3.03" and 25 December gives
     * "25.12".
     */
    public static String formatDate(final long millis)
    {
        final Date d = new Date(millis);
        final Calendar cal = Calendar.getInstance();
        cal.setTime(d);

        // Calendar months start at 0, so March reads as 2 and becomes 3 here.
        final int month = cal.get(Calendar.MONTH) + 1;
        final int day = cal.get(Calendar.DAY_OF_MONTH);

        synchronized(buffer) {
            buffer.setLength(0);
            buffer.append(day).append(".");
            if (month < 10)
            {
                buffer.append(0);
            }
            buffer.append(month);
            return buffer.toString();
        }
    }

    /**
     * The pool is read as an int and widened to long. -1 means the property is absent, which
     * callers can tell apart from a zero pool.
     */
    public static long getPrizePool(TournamentData tInfo)
    {
        Param p;
        if ((p = findProperty(tInfo, "prizepool")) != null) {
            return p.type.intValue.intValue();
        }
        return -1;
    }

    public static long getBonusPrizePool(TournamentData tInfo)
    {
        Param p;
        if ((p = findProperty(tInfo, "bonusprizepool")) != null) {
            return p.type.intValue.intValue();
        }
        return -1;
    }

    public static String getBuyInText(TournamentData tInfo, final String entryCostText, final boolean addCurrencySuffix)
    {
        return TournamentHelper.buildBuyInText(tInfo, entryCostText, addCurrencySuffix, true);
    }

    /**
     * Builds the buy-in label from "feetype"; with no feetype it normalizes the empty string. With
     * suffix " JM": type 1 and feecash 50 gives "50 JM", and type 2 gives "_ticket". Type 3 and
     * feecash 50 gives the cash-and-ticket format of "50 JM" and "_ticket". Type 1 with feecash 0
     * gives entryCostText unchanged.
     */
    public static String buildBuyInText(TournamentData tInfo, final String entryCostText, boolean addCurrencySuffix, final boolean appendTicket)
    {
        String buyInText = "";

        String suffix = "";
        if (addCurrencySuffix) {
            suffix = buildCurrencySuffix(tInfo.info, false);
        }

        Param p;
        if ((p = findProperty(tInfo, "feetype")) != null) {
            // fee types 1 and 3 carry a cash part, 2 and 3 a ticket
            final int feetype = p.type.intValue.intValue();
            String cash = null;
            // With appendTicket false, cash stays null, so type 3 reduces to the ticket alone.
            if (appendTicket && (feetype == 1 || feetype == 3))
            {

                Param sp = findProperty(tInfo, "feecash");
                int feecash = sp!= null ? sp.type.intValue.intValue() : 0;

                // A missing or non-positive feecash falls back to entryCostText, which may itself
                // be null.
                if (feecash <= 0) {
                    if (entryCostText != null) {
                        cash = entryCostText;
                    }
                }
                else {
                    cash = String.valueOf(feecash);
                    if (addCurrencySuffix) {
                        cash += suffix;
                        // Clearing the flag keeps the type 3 branch below from appending the
                        // suffix a second time.
                        addCurrencySuffix = false;
                    }
                }
            }

            // This is a reference comparison. It is true only when cash was taken from
            // entryCostText above, and then the caller's text is shown as is, with no ticket or
            // suffix.
            if (entryCostText != null && cash == entryCostText) {
                buyInText = cash;
            }
            else if (feetype == 2 || feetype == 3)
            { // append 'ticket'
                final String feeTicketText = "_ticket";

                // Type 3 with a cash part uses the combined cash-and-ticket format. Type 2, or
                // type 3 without cash, shows the ticket alone.
                if (feetype != 2 && cash != null) {
                    if (feetype == 3 && cash != null) {
                        if (addCurrencySuffix) {
                            cash += suffix;
                        }
                        buyInText = Strings.format("_tournamentbuyinlabelcashandticket", cash, feeTicketText);
                    }
                }
                else {
                    buyInText = feeTicketText;
                }
            }
            else {
                // Type 1 or any other value shows the cash part alone. That part is null when
                // appendTicket is false or no fallback text was given.
                buyInText = cash;
            }
        }

        return Objects.normalize(buyInText);
    }

    public static String getCurrencySuffix(final DocumentMessage profile)
    {
        return buildCurrencySuffix(profile, false);
    }

    /**
     * Returns " JM", or the full name when completeName is set, for "jm". It returns " _chips" for
     * "chips" and the empty string for anything else. The leading space lets callers append the
     * result directly to an amount.
     */
    public static String buildCurrencySuffix(final DocumentMessage profile, final boolean completeName)
    {
        synchronized(buffer) {
            buffer.setLength(0);
            final String type = getFeeCashName(profile);
            if ("jm".equals(type)) {
                buffer.append(" ");
                if (completeName) {
                    buffer.append("JagMoney");
                } else {
                    buffer.append("JM");
                }
            }
            else if ("chips".equals(type)) {
                buffer.append(" ");
                buffer.append("_chips");
            }
            return buffer.toString();
        }
    }

    /**
     * Ignores null and non-positive values and returns the smallest remaining one as text, or the
     * empty string when none remains. For example, {null, 0, 7, 3} gives "3".
     */
    public static String getMinValue(final MatchMembers matchInfo)
    {
        final ObjectList slots = matchInfo.members;
        boolean found = false;
        long min = Long.MAX_VALUE;
        for (int i = 0; i < slots.size(); i++) {
            final Long val = ((PlayerSlot) slots.elementAt(i)).value;
            if (val != null) {
                final long v = val.longValue();
                if (v < min && v > 0) {
                    min = v;
                    found = true;
                }
            }
        }
        return found ? String.valueOf(min) : "";
    }

    /**
     * Mirror of getMinValue that keeps the largest positive value, so {null, 0, 7, 3} gives "7".
     */
    public static String getMaxValue(final MatchMembers matchInfo)
    {
        final ObjectList slots = matchInfo.members;
        boolean found = false;
        long max = Long.MIN_VALUE;
        for (int i = 0; i < slots.size(); i++) {
            final Long val = ((PlayerSlot) slots.elementAt(i)).value;
            if (val != null) {
                final long v = val.longValue();
                if (v > max && v > 0) {
                    max = v;
                    found = true;
                }
            }
        }
        return found ? String.valueOf(max) : "";
    }

    /**
     * Needs both properties. "rebuys" only has to exist and its value is not read, while
     * "rebuynumber" must be zero or more.
     */
    public static boolean hasRebuys(TournamentData tInfo)
    {
        if (findProperty(tInfo, "rebuys") == null) {
            return false;
        }

        Param p;
        if ((p = findProperty(tInfo, "rebuynumber")) == null) {
            return false;
        }

        if (p.type.intValue.intValue() < 0) {
            return false;
        }

        return true;
    }

    public static boolean isActive(final MatchMembers matchData)
    {
        return (matchData != null && matchData.matchData != null && matchData.matchData.active != null && matchData.matchData.active.booleanValue());
    }


    /**
     * Returns the first player entry whose timestamp equals te's, or null. te must not be null.
     */
    public static RecordEntry findMatchingEntry(TournamentData td, RecordEntry te)
    {
        RecordEntry tours = null;
        ObjectList arr = td.players;
        for (int i = 0; i < arr.size(); ++i) {
            tours = (RecordEntry)arr.elementAt(i);
            if (tours.timestamp == te.timestamp)
                return tours;
        }

        return null;
    }

    /**
     * Returns the first matching entry's int value, which may itself be null. It returns null when
     * the list is null or has no such name.
     */
    public static Integer getIntProperty(final ObjectList properties, final String name)
    {
        if (properties == null) {
            return null;
        }

        for (int i = 0; i < properties.size(); i++) {
            if (name.equals(((Param) properties.elementAt(i)).name)) {
                return ((Param) properties.elementAt(i)).type.intValue;
            }
        }
        return null;
    }

    public static Integer getMaxPlayers(final ObjectList properties)
    {
        return getIntProperty(properties, "members");
    }

    /**
     * Starts the table's break countdown from the tournament's remaining time; a null table does
     * nothing. Buttons are offered only when info.height is 2, placeNumber is not -1 and published
     * is TRUE. With both buttons they share one cyclic list, and with one it is used alone.
     * Otherwise the timer starts with no buttons.
     */
    public static void showBreakHeader(final Table table)
    {
        if (table == null) {
            return;
        }
        final TournamentData tInfo = table.getTournamentData();

        final DocumentMessage info = tInfo.info;

        long timeout = tInfo.getRemainingTime();

        GameShell.getLogger().debug("*********\nTournamentHelper.lockTableForBreak() timeout " + timeout + "\n*********");

        Item2 buttons = null;
        if (info.height == 2) {
            if (table.placeNumber != -1 && Boolean.TRUE.equals(info.published))
            {
                Item2 rebuyBtn = ScreenFactory.createButtonItem("_rebuybtnlabel", 12, table.tableView);
                Item2 addonBtn = ScreenFactory.createButtonItem("_addonbtnlabel", 11, table.tableView);

                // createButtonItem may return null for either button, so whichever button exists
                // is used alone.
                if (rebuyBtn != null && addonBtn != null) {
                    buttons = new ScrollList(5);
                    ((ScrollList) buttons).setCyclic(true);
                    ((ScrollList) buttons).setDrawBorder(false);
                    buttons.setFillWidth(false);
                    ((ScrollList) buttons).addChildFluent(rebuyBtn).addChildFluent(addonBtn);
                    rebuyBtn.setVisible(true);
                    addonBtn.setVisible(true);
                }
                else {
                    if (rebuyBtn != null) {
                        buttons = rebuyBtn;
                    }
                    else if (addonBtn != null) {
                        buttons = addonBtn;
                    }
                }
            }
            else {
                buttons = null;
            }
        }

        table.tableView.startTournamentTimer(timeout, "_tournamentbreakheader", "_breakontablelabel", buttons);

    }

    /**
     * True only when "break" is present and equals 1.
     */
    public final static boolean hasBreaks(ObjectList properties)
    {
        final Integer intProperty = TournamentHelper.getIntProperty(properties, "break");
        if (intProperty != null) {
            if (intProperty.intValue() == 1) {
                return true;
            }
            else
                return false;
        }
        else
            return false;
    }

    /**
     * Returns createdAt as a Long when the "ratingtournament" flag in seats is TRUE. An absent,
     * null or FALSE flag, or null seats, gives null.
     */
    public final static Long getRatingValue(TournamentData data)
    {
        String bb = "ratingtournament";
        Boolean val = null;

        if (data.seats != null) {
            ObjectList arr = data.seats;
            for (int i = 0; i < arr.size(); ++i) {
                if (bb.equals(((Param) arr.elementAt(i)).name)) {
                    val = ((Param) arr.elementAt(i)).type.flag;
                    break;
                }
            }
        }

        if (val != null && val.booleanValue()) {
            return new Long(data.info.createdAt);
        }
        return null;
    }

}
