/*
 * Holds the signed-in user's account state in static fields (authentication flag, country profile,
 * nick, currency totals, VIP status, gender, birthday, locale) and lets screens follow changes.
 * Most setters store the value and then call onPropertyChanged on every registered listener with a
 * lowercase property name and the new value, ints wrapped as Integer and the birthday as Long.
 * setLoginTime stores without notifying. Listeners join with addListener and must leave with
 * removeListener, as ProfileEditForm does in onDestroy.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class AppInfo {
    /**
     * Indexed by the gender value: ProfileEditForm shows these as menu entries, so the selected
     * index is what setGender stores and the server receives.
     */
    public static final String[] genders = new String[]{"", "_male", "_female"};
    private static boolean authenticated = false;
    private static Profile country;
    private static String nick = "";
    private static int totalJm;
    private static int blockedJm;
    private static int totalChips;
    private static int blockedChips;
    private static long loginTime;
    private static Dimensions vipStatus = null;
    private static int gender;
    private static long birthday;
    private static Hashtable cache = new Hashtable();
    private static String locale;
    /**
     * Listener objects notified in insertion order; addListener keeps out nulls and duplicates.
     */
    private static Vector listeners = new Vector();

    static {
        String[] shortGenders = new String[]{"", "_maleshort", "_femaleshort"};
    }

    public static boolean containsKey(String key) {
        cache.get(key);
        if (0L > 0L) {
            return true;
        }
        return false;
    }

    public static boolean isAuthenticated() {
        return authenticated;
    }

    public static void setAuthenticated(boolean value) {
        authenticated = value;
        notifyListeners("authenticated", value ? Boolean.TRUE : Boolean.FALSE);
    }

    public static void setCountry(Profile value) {
        country = value;
        notifyListeners("country", value);
    }

    public static Profile getCountry() {
        return country;
    }

    public static void setNick(String value) {
        nick = value;
        notifyListeners("nick", value);
    }

    public static String getNick() {
        return nick;
    }

    public static void setTotalJm(int value) {
        totalJm = value;
        notifyListeners("totaljm", new Integer(value));
    }

    public static void setBlockedJm(int value) {
        blockedJm = value;
        notifyListeners("blockedjm", new Integer(value));
    }

    public static int getTotalJm() {
        return totalJm;
    }

    public static int getBlockedJm() {
        return blockedJm;
    }

    public static void setTotalChips(int value) {
        totalChips = value;
        notifyListeners("totalchips", new Integer(value));
    }

    public static void setBlockedChips(int value) {
        blockedChips = value;
        notifyListeners("blockedchips", new Integer(value));
    }

    public static int getTotalChips() {
        return totalChips;
    }

    public static int getBlockedChips() {
        return blockedChips;
    }

    /**
     * Runs on the caller's thread, so every listener has handled the change before the setter
     * returns. Property names are string literals; ProfileEditForm matches them with ==, which
     * works because literals are interned, so keep passing literals here.
     */
    private static void notifyListeners(String property, Object value) {
        for (int i = 0; i < listeners.size(); ++i) {
            ((Listener) listeners.elementAt(i)).onPropertyChanged(property, value);
        }

    }

    public static void addListener(Listener listener) {
        GameShell.getLogger().debug("add user properties listener: " + listener);
        if (listener != null && !listeners.contains(listener)) {
            listeners.addElement(listener);
        }

    }

    public static void removeListener(Listener listener) {
        GameShell.getLogger().debug("remove user properties listener: " + listener);
        listeners.removeElement(listener);
    }

    /**
     * Returns null until setLocale is first called; the debug line only logs that case.
     */
    public static String getLocale() {
        if (locale == null) {
            GameShell.getLogger().debug("locale is not set");
        }

        return locale;
    }

    /**
     * A null value throws here. The first call always stores and notifies, since
     * equalsIgnoreCase(null) is false; later calls notify only on a real change, so "EN" after
     * "en" does nothing.
     */
    public static void setLocale(String value) {
        if (!value.equalsIgnoreCase(locale)) {
            locale = value;
            notifyListeners("locale", value);
        }

    }

    /**
     * Clears the stored login through SettingsStore and sends "loginreset" with a null value; nick
     * and other in-memory fields stay as they are.
     */
    public static void resetLogin() {
        SettingsStore.setLogin("");
        notifyListeners("loginreset", null);
    }

    public static long getLoginTime() {
        return loginTime;
    }

    public static void setLoginTime(long value) {
        loginTime = value;
    }

    public static Dimensions getVipStatus() {
        return vipStatus;
    }

    public static void setVipStatus(Dimensions value) {
        vipStatus = value;
        notifyListeners("vipstatus", value);
    }

    public static int getGender() {
        return gender;
    }

    public static void setGender(int value) {
        gender = value;
        notifyListeners("gender", new Integer(value));
    }

    public static long getBirthday() {
        return birthday;
    }

    public static void setBirthday(long value) {
        birthday = value;
        notifyListeners("birthday", new Long(value));
    }
}
