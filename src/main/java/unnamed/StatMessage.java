package unnamed;

/** The statistics of a tournament player update: its two lists of entries. */
public final class StatMessage {
    public StatEntry[] primaryEntries;
    public StatEntry[] secondaryEntries;
}
