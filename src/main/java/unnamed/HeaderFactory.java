package unnamed;

/** The header of the main menu on screens without a status bar: the user's nick, avatar, chips and JM (MainMenuScreen). */
public final class HeaderFactory {
	public static Item2 createHeader() {
		return new MainMenuScreen();
	}
}
