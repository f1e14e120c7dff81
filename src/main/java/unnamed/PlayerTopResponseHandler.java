/*
 * Callback that receives the result header and entry array for a player-top request.
 */
package unnamed;

public interface PlayerTopResponseHandler extends Listener {
	void playerTopResponse(ResultHeader header, PlayerTopEntry[] entries);
}
