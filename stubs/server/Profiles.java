/*
 * Stand-in game server: profiles and info-centre notifications (service 4), statistics and rating
 * (service 18), avatars (service 13), VIP (service 9).
 * Part of StandInServer (see its top for the wire form); answered from the accounts.
 *
 * Message forms:
 *   18/8 -> 18/9  a player's rating in a game module: {1: player id, 2: module} ->
 *                 {1: result, 2: player id, 3: {1: module, 2: rating (double)}}
 *   9/1 -> 9/2    VIP status: {1: result, 2: player id, 3: {1: level, 2: 0, 3: 0}}
 *   9/8 -> 9/9    VIP levels: {1: result}
 */
import java.io.IOException;

final class Profiles {
    private Profiles() {
    }

    /** Answers a request of this part; false when it is not one. */
    static boolean handle(StandInServer.Connection c, int service, int type, StandInServer.Fields f) throws IOException {
        StandInServer.Account a = c.account;
        switch (service * 100 + type) {
            case 901: // VIP status
                c.send(9, 2, new StandInServer.Msg().msg(1, StandInServer.result(1, null)).varint(2, a.id)
                        .msg(3, new StandInServer.Msg().varint(1, 0).varint(2, 0).varint(3, 0)));
                return true;
            case 908: // VIP levels: none
                c.send(9, 9, new StandInServer.Msg().msg(1, StandInServer.result(1, null)));
                return true;
            case 1808: { // a player's rating in a game module
                StandInServer.Account p = StandInServer.byId(f.num(1, a.id));
                c.send(18, 9, p == null ? new StandInServer.Msg().msg(1, StandInServer.result(2, null))
                        : new StandInServer.Msg().msg(1, StandInServer.result(1, null)).varint(2, p.id)
                                .msg(3, new StandInServer.Msg().varint(1, f.num(2, 6)).dbl(2, p.rating)));
                return true;
            }
            default:
                return false;
        }
    }
}
