package unnamed;

/** The history request of a room join: how many past messages to send (value). */
public final class DelayedInfo {
    public Integer value;

    public DelayedInfo(Integer value) {
        this.value = value;
    }
}
