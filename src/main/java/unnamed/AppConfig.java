package unnamed;

public class AppConfig {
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
    public static final String emptyQ;
    public static final String emptyR;
    public static final String emptyS;
    public static final String emptyT;
    public static final String emptyU;
    public static final String emptyV;
    public static final String emptyW;
    public static final String platformPrefix;
    private static String marketPackageName;
    public static final String videoCaptureUrl;

    static {
        screenSize = "240x320";
        playerName = "Player";
        appName = "jagchess";
        sendingSuffix = "_sending";
        threadTag = "MThr";
        emptyQ = "";
        emptyR = "";
        emptyS = "";
        emptyT = "";
        emptyU = "";
        emptyV = "";
        emptyW = "";
        platformPrefix = "";
        marketPackageName = "com.example.client.android.app." + appName;
        videoCaptureUrl = "capture://image?width=640&height=480";
    }

    public static int getButtonHeight() {
        return GameShell.hasPointerEvents() ? 40 : 26;
    }

    public static int computeDefaultWidth() {
        if (cachedWidth >= 0) {
            return cachedWidth;
        }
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

    public static boolean isAndroidPlatform() {
        return platformPrefix.startsWith("android");
    }

    public static boolean isAvatarsEnabled() {
        return ((Boolean) Lock.getConfig().get("avatarsenabled", Boolean.TRUE)).booleanValue();
    }

    public static boolean isAvatarThumbnailsEnabled() {
        return ((Boolean) Lock.getConfig().get("avatarthmbenabled", Boolean.TRUE)).booleanValue();
    }
}
