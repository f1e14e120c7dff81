package unnamed;

/** The delayed-delivery stamp of a chat message: the time it was sent, in milliseconds. */
public final class VersionInfo {
    public long stamp;

    public VersionInfo(long stamp) {
        this.stamp = stamp;
    }
}
