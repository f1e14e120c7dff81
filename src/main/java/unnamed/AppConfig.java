/*
 * Static client configuration: fixed strings such as screen size, application name and payment
 * provider keys, set once as constants or in the static block, plus getters that derive layout
 * sizes and feature flags. The width getters fall back from cached values to the width of sprite
 * 0. The button height depends on pointer support reported by GameShell. The avatar flags come
 * from the settings store held by Lock, with true as the default.
 */
package unnamed;

public class AppConfig {
    /**
     * A negative value means no cached width, so computeDefaultWidth measures sprite 0 instead.
     */
    private static int cachedWidth = -1;
    private static int cachedSlotWidth = -1;
    public static final String deviceModel = "Nokia";
    public static final String screenSize;
    public static final String playerName;
    public static final String appName;
    public static final String sendingSuffix;
    public static final String threadTag;
    public static final String serverHost = "gameserver.example";
    public static final String payStreamProvider = "paystream";
    public static final String smsCoinProvider = "smscoin";
    public static final String qiwiProvider = "qiwi";
    public static final String qiwi2Provider = "qiwi2";
    public static final String webMoneyProvider = "webmoney";
    public static final String cardsProvider = "cards";
    public static final String terminalsProvider = "terminals";
    public static final String mobPayProvider = "mobpay";
    public static final String inetPayProvider = "inetpay";
    public static final String partnerName;
    public static final String forcedCarrier;
    public static final String presetPlayerId;
    public static final String presetPlayerName;
    public static final String presetPlayerNick;
    public static final String presetPlayerTitle;
    public static final String presetCountryCode;
    public static final String platformPrefix;
    private static String marketPackageName;
    public static final String videoCaptureUrl;

    static {
        screenSize = "240x320";
        playerName = "Player";
        appName = "jagchess";
        sendingSuffix = "_sending";
        threadTag = "MThr";
        partnerName = "";
        forcedCarrier = "";
        presetPlayerId = "";
        presetPlayerName = "";
        presetPlayerNick = "";
        presetPlayerTitle = "";
        presetCountryCode = "";
        platformPrefix = "";
        // Built from appName, so appName must be assigned earlier in this block; the id ends in
        // "." followed by the app name.
        marketPackageName = "com.example.client.android.app." + appName;
        videoCaptureUrl = "capture://image?width=640&height=480";
    }

    public static int getButtonHeight() {
        // Pointer devices get a height of 40, key-only devices 26.
        return GameShell.hasPointerEvents() ? 40 : 26;
    }

    public static int computeDefaultWidth() {
        if (cachedWidth >= 0) {
            return cachedWidth;
        }
        // A quarter of sprite 0's width, taken by shifting right by two: a sprite 96 wide gives
        // 24.
        return ResourceLoader.getSprite(0).getWidth() >> 2;
    }

    public static int getSlotWidth() {
        if (cachedSlotWidth >= 0) {
            return cachedSlotWidth;
        }
        return computeDefaultWidth();
    }

    public static String getMarketUrl() {
        return "market://details?id=" + marketPackageName;
    }

    public static boolean hasStatusBar() {
        return false;
    }

    public static boolean isAndroidPlatform() {
        // This is a prefix match, so any platform string that begins with "android" counts.
        return platformPrefix.startsWith("android");
    }

    public static boolean isAvatarsEnabled() {
        // A missing setting falls back to Boolean.TRUE, so avatars stay on unless they are turned
        // off; a stored value that is not a Boolean makes the cast fail.
        return ((Boolean) Lock.getSettings().get("avatarsenabled", Boolean.TRUE)).booleanValue();
    }

    public static boolean isAvatarThumbnailsEnabled() {
        return ((Boolean) Lock.getSettings().get("avatarthmbenabled", Boolean.TRUE)).booleanValue();
    }
}
