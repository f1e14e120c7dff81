/*
 * Creates the shared handler once and registers it with TournamentService2; repeated calls do
 * nothing.
 */
package unnamed;

public final class TournamentEventHandler extends TournamentEventHandlerBase {
	public static void initialize() {
		if(instance == null) {
			instance = new TournamentEventHandler();
			TournamentService2.addEventHandler(instance);
		}

	}
}
