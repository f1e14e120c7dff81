package unnamed;

// Receives the list of entries (ResultService.onEntries).
public interface EntriesHandler extends Listener {
    void onEntries(Lease[] entries);
}
