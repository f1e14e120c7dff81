package unnamed;

import java.util.Calendar;

// The status bar at the top of a screen: the time of day.
public class StatusBarItem extends Label {
    private int sinceCheck;

    public StatusBarItem() {
        super("", false);
        setFont(MixedFont.getSmall());
        setAlign(8);
        setFillWidth(true);
        setPadding(2, 0, 2, 0);
        update();
    }

    private void update() {
        Calendar c = Calendar.getInstance();
        int m = c.get(Calendar.MINUTE);
        setText(c.get(Calendar.HOUR_OF_DAY) + (m < 10 ? ":0" : ":") + m);
    }

    protected void tick(int elapsed) {
        sinceCheck += elapsed;
        if (sinceCheck >= 1000) {
            sinceCheck = 0;
            update();
        }
    }
}
