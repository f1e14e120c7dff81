package unnamed;

/** Fixed values of the chess client: store names, money kinds of the table list, colours of lists and frames. */
public final class AppConstants {
	public static final String gameParamsKey = "game_params" + 6;
	public static final String gameFilterKey = "game_filter" + 6;
	public static final String httpPrefix = "http://";
	public static final String buildId = "j2me";

	/** the game modules of this client: chess, game id 6 */
	public static final GameModule[] gameKinds = {new GameModule("_gamename", 6, 6)};

	/** money kinds of tables: stored "gametype" values and their button labels */
	public static final String[] gameKindNames = {"ordinary", "chips", "jm"};
	public static final String[] gameKindKeys = {"_ordinary", "_chips", "_jm"};

	public static final int accentColor = 0x225D7E;
	public static final int frameColor = 0x225D7E;
	public static final int borderColor = 0x4882A4;
	public static final int shadowColor = 0x10344A;
	public static final int textColor = 0xC0FFFF;
	public static final int colorScheme = 0x0F3A55;

	public static boolean isAllowInviteFromFriends() {
		return ((Boolean) SettingsStore.settingsStore().get("_allowinvitefromfriends",
				InvitationSettingsScreen.allowInviteDefault)).booleanValue();
	}
}
