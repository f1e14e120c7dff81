package unnamed;

// Stand-in for fetching the Google +1 count, an outside service this build does not call.
final class PlusOneFetcher {
    PlusOneFetcher(PlusOneUrlBuilder url) {
    }
}
