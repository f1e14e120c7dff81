package unnamed;

// A time span split into days, hours, minutes and seconds.
public class TimeRemaining {
    private long millis;
    public int days;
    public int hours;
    public int minutes;
    public int seconds;

    public TimeRemaining(long millis) {
        this.millis = millis;
        split();
    }

    // moves the span on by delta ms; it stops at zero
    public final void advance(long delta) {
        millis = Math.max(0L, millis + delta);
        split();
    }

    private void split() {
        long s = millis / 1000L;
        days = (int) (s / 86400L);
        hours = (int) (s / 3600L % 24L);
        minutes = (int) (s / 60L % 60L);
        seconds = (int) (s % 60L);
    }
}
