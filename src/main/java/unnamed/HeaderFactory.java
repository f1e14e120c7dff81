package unnamed;

/** The header of the main menu on screens without a status bar: the game logo. */
public final class HeaderFactory {
	public static Item2 createHeader() {
		IconItem logo = new IconItem(ResourceLoader.getSprite(1));
		logo.setAlign(3);
		return logo;
	}
}
