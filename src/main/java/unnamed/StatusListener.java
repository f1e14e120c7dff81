/*
 * Receives the reply to ServerOperations.requestStatus, passed on by onJoined.
 */
package unnamed;

public interface StatusListener extends Listener {
    void onStatusResult(PlayerInfo info, Dimensions status);
}
