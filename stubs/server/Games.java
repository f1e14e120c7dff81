/*
 * Stand-in game server, service 2 (the game service: tables, quick game, seats, moves, game over).
 * Part of StandInServer (see its top for the wire form); in memory, answering from the players' input.
 *
 * Message forms (service 2):
 *   1 -> 2  authorization: {1: result}
 */
import java.io.IOException;

final class Games {
    private Games() {
    }

    /** Answers a request of this part; false when it is not one. */
    static boolean handle(StandInServer.Connection c, int service, int type, StandInServer.Fields f) throws IOException {
        switch (service * 100 + type) {
            case 201: // game service authorization
                c.send(2, 2, new StandInServer.Msg().msg(1, StandInServer.result(1, null)));
                return true;
            default:
                return false;
        }
    }

    /** The player's connection closed. */
    static void loggedOut(StandInServer.Connection c, StandInServer.Account a) {
    }
}
