package unnamed;

// The address of a Google +1 button; the game's own site by default.
final class PlusOneUrlBuilder {
    String site;

    final PlusOneUrlBuilder withDefaultSite() {
        site = GameShell.siteUrl;
        return this;
    }
}
