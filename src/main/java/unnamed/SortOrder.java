package unnamed;

/** The order of a tournament's members: most chips first, then by name. */
final class SortOrder implements Listener {
    public final int compare(Object first, Object second) {
        RecordEntry a = (RecordEntry) first;
        RecordEntry b = (RecordEntry) second;
        long chipsA = a.size == null ? 0 : a.size.longValue();
        long chipsB = b.size == null ? 0 : b.size.longValue();
        int result = Text.compareLong(chipsB, chipsA);
        if (result == 0) {
            result = GameSorter.TEXT_ORDER.compare(a.label, b.label);
        }
        return result;
    }
}
