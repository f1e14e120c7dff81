/*
 * Stand-in game server, service 5 (the IM: roster, presence, private messages, rooms) and the player lists
 * (service 4's search by nick, service 18's top players, the online players, inactive friends).
 * Part of StandInServer (see its top for the wire form); in memory, answering from the players' input.
 *
 * Message forms:
 */
import java.io.IOException;

final class Chat {
    private Chat() {
    }

    /** Answers a request of this part; false when it is not one. */
    static boolean handle(StandInServer.Connection c, int service, int type, StandInServer.Fields f) throws IOException {
        switch (service * 100 + type) {
            default:
                return false;
        }
    }

    /** The player's connection closed. */
    static void loggedOut(StandInServer.Connection c, StandInServer.Account a) {
    }
}
