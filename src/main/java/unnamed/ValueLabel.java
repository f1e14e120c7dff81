package unnamed;

// A caption and an account value ("totaljm", "totalchips", "blockedjm", "blockedchips") that follows the account.
public class ValueLabel extends Label {
    private final String caption;
    private final String key;
    private int sinceCheck;

    public ValueLabel(String caption, String value, String key) {
        super(caption + value);
        this.caption = caption;
        this.key = key;
    }

    private int current() {
        if ("totaljm".equals(key)) {
            return AppInfo.getTotalJm();
        }
        if ("totalchips".equals(key)) {
            return AppInfo.getTotalChips();
        }
        if ("blockedjm".equals(key)) {
            return AppInfo.getBlockedJm();
        }
        return AppInfo.getBlockedChips();
    }

    protected void tick(int elapsed) {
        sinceCheck += elapsed;
        if (sinceCheck >= 1000) {
            sinceCheck = 0;
            setText(caption + current());
        }
    }
}
