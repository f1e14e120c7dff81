package unnamed;

/** A game kind of the portal: its name, its id in game and tournament requests, and its key in statistics requests. */
public final class GameModule {
    public final String name;
    public final int moduleId;
    public final int gameKey;

    public GameModule(String name, int moduleId, int gameKey) {
        this.name = name;
        this.moduleId = moduleId;
        this.gameKey = gameKey;
    }
}
