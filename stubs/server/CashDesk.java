/*
 * Stand-in game server: balances and the operations history (service 8), gifts and bonuses (service 25),
 * payments (service 17; an order stays unpaid: nothing here credits it).
 * Part of StandInServer (see its top for the wire form); in memory, answering from the players' input.
 *
 * Message forms:
 *   8/1 -> 8/2    balances: {1: result, 2: player id, 3: {1: kind (1 JM, 2 chips), 2: total, 3: in game,
 *                 5: hidden from the JM top}...}
 *   8/36 -> 8/37  hide from the JM top {1: bool}: {1: result}
 *   8/3           balance subscription: changes are pushed as 8/5
 *   25/10 -> 25/11, 25/15 -> 25/16, 25/18 -> 25/19: gifts, first-buy bonus, purchase bonus: {1: result 2 = none}
 */
import java.io.IOException;

final class CashDesk {
    static final int JM = 1, CHIPS = 2;

    private CashDesk() {
    }

    /** Answers a request of this part; false when it is not one. */
    static boolean handle(StandInServer.Connection c, int service, int type, StandInServer.Fields f) throws IOException {
        StandInServer.Account a = c.account;
        switch (service * 100 + type) {
            case 801: // balances
                c.send(8, 2, balances(a));
                return true;
            case 836: // hide from the JM top; kept with the account, sent back in the balances (field 5)
                a.hideFromTop = f.num(1, 0) != 0;
                c.send(8, 37, new StandInServer.Msg().msg(1, StandInServer.result(1, null)));
                return true;
            case 803: // balance subscription: changes are pushed as 8/5
                return true;
            case 2510: // gifts: none
                c.send(25, 11, new StandInServer.Msg().msg(1, StandInServer.result(2, null)));
                return true;
            case 2515: // first-buy bonus: none
                c.send(25, 16, new StandInServer.Msg().msg(1, StandInServer.result(2, null)));
                return true;
            case 2518:
                c.send(25, 19, new StandInServer.Msg().msg(1, StandInServer.result(2, null)));
                return true;
            default:
                return false;
        }
    }

    static StandInServer.Msg balances(StandInServer.Account a) {
        return new StandInServer.Msg().msg(1, StandInServer.result(1, null)).varint(2, a.id)
                .msg(3, new StandInServer.Msg().varint(1, JM).varint(2, a.jm).varint(3, 0).varint(5, a.hideFromTop ? 1 : 0))
                .msg(3, new StandInServer.Msg().varint(1, CHIPS).varint(2, a.chips).varint(3, 0));
    }

    /**
     * The one way a balance changes (stakes, winnings, refills, transfers, gifts, fees, prizes): kind JM or
     * CHIPS, delta signed, cause as the history shows it. False, and nothing changed, when it would go below 0.
     */
    static boolean change(StandInServer.Account a, int kind, long delta, String cause) {
        synchronized (a) {
            long now = kind == JM ? a.jm : a.chips;
            if (now + delta < 0) {
                return false;
            }
            if (kind == JM) {
                a.jm = now + delta;
            } else {
                a.chips = now + delta;
            }
        }
        return true;
    }
}
