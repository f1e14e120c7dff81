package unnamed;

/** Keeps a reconnect delay within one second and ten minutes. */
public final class TimeoutUtils {
    public static long clampTimeout(long timeout) {
        if (timeout < 1000L) {
            return 1000L;
        }
        if (timeout > 600000L) {
            return 600000L;
        }
        return timeout;
    }
}
