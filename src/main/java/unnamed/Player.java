package unnamed;

/** A player of a game: the name and the place at the table. */
public class Player implements Listener {
    final String name;
    final int placeIndex;

    Player(String name, int placeIndex) {
        this.name = name;
        this.placeIndex = placeIndex;
    }

    public final String getName() {
        return name;
    }

    public final int getPlaceNumber() {
        return placeIndex;
    }
}
