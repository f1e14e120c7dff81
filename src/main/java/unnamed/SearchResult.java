package unnamed;

// One result of a search, passed to Listener.onSearchResults.
public class SearchResult {
}
