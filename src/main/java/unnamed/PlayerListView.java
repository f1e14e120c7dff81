/*
 * Uses PlayerListRenderer unchanged, passing only the font to it.
 */
package unnamed;

public final class PlayerListView extends PlayerListRenderer {
    public PlayerListView(MixedFont base) {
        super(base);
    }
}
