/*
 * Stand-in game server, service 16 (tournaments: lists, info, registration, sit&go and scheduled
 * tournaments played at game-service tables, prizes).
 * Part of StandInServer (see its top for the wire form); in memory, from a small data file of tournaments.
 *
 * Message forms (service 16):
 *   21 -> 22  authorization: {1: result}
 *   55 -> 56  the player's tournaments: {1: result}
 */
import java.io.IOException;

final class Tournaments {
    private Tournaments() {
    }

    /** Answers a request of this part; false when it is not one. */
    static boolean handle(StandInServer.Connection c, int service, int type, StandInServer.Fields f) throws IOException {
        switch (service * 100 + type) {
            case 1621: // tournament service authorization
                c.send(16, 22, new StandInServer.Msg().msg(1, StandInServer.result(1, null)));
                return true;
            case 1655: // the user's tournaments: none
                c.send(16, 56, new StandInServer.Msg().msg(1, StandInServer.result(1, null)));
                return true;
            default:
                return false;
        }
    }

    /** The player's connection closed. */
    static void loggedOut(StandInServer.Connection c, StandInServer.Account a) {
    }
}
