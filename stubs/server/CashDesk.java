/*
 * Stand-in game server: balances, chips refill, operations history and JM transfers (service 8), gifts and
 * bonuses (service 25), countries (service 10) and payments (service 17; an order stays unpaid: nothing here
 * credits it). Part of StandInServer (see its top for the wire form); in memory, answering from the players'
 * input. Its settings and the payment catalog are read from stubs/server/cashdesk.txt.
 *
 * Message forms (result = {1: code, 2: text}; balance = {1: kind (1 JM, 2 chips), 2: total, 3: in game,
 * 5: hidden from the JM top}):
 *   8/1 -> 8/2    balances: {1: result, 2: player id, 3: balance...}
 *   8/3           balance subscription: every change is pushed as 8/5 {1: time, 2: balance}
 *   8/36 -> 8/37  hide from the JM top {1: bool}: {1: result}
 *   8/30 -> 8/31  refill offer: {1: result, 2: {1: chips a refill tops up to, 2: refills left today}}
 *   8/32 -> 8/33  refill: {1: result 19 + text when refilled, else the refusal, 2: as in 8/31}
 *   8/9 -> 8/10   history page {1: page from 0}: {1: result, 2: operations count, 3: operation...}, newest
 *                 first; operation = {1: time, 2: credit, 3: balance before, 4: debit, 5: kind, 6: cause}
 *   8/28 -> 8/29  transfer info: {1: result, 2: enabled, 4: daily limit, 6: monthly limit, 7: rake (1/100 %)}
 *   8/26 -> 8/27  JM transfer {1: player id, 2: amount}: {1: result 12 = done, else the refusal}; the
 *                 sender pays amount + rake
 *   25/10 -> 25/11 gift at login {1: kind (1 JM, 2 chips)}: {1: {1: 1 given / 2 none, 2: text}}
 *   25/18 -> 25/19 first-buy bonus: {1: {1: 1 offered / 2 none}, 2: bonus %}
 *   25/15 -> 25/16 JM purchase bonus: {1: {1: 1 offered / 2 none}, 2: {1: 1, 3: title, 5: text}}
 *   10/1 -> 10/2  the detected country (before a login too): {1: {1: name, 2: code}};
 *   10/3 -> 10/4  countries: {1: country...}
 *   17/1 -> 17/2  pay systems {1: country code, 2: content (jm, chips)}: {1: result, 2: {1: id, 2: name,
 *                 6: level (3 SMS, 2 web page, 1 e-wallet), 8: asks e-mail, 9: asks phone}...}
 *   17/10 -> 17/11 carriers {1: country code}: {1: {1: name, 2: id}...}
 *   17/3 -> 17/4  prices {1: content, 2: pay system, 3: country code, 7: carrier}: {1: result, 2: {1: id,
 *                 2: price in cents, 3: amount, 4: bonus %, 5: total, 9: currency, 11: SMS number,
 *                 12: SMS text, 13: SMS note}...}
 *   17/5 -> 17/6  order {1: content, 2: pay system, 3: price id, 5: {1: name, 2: value}...}:
 *                 {1: result: 1 + the payment page's URL (web), 7 = billed to the wallet (e-wallet)};
 *                 then 17/7 {1: order id, 2: state 0 = created, 3: content, 4: amount, 6: pay system}
 */
import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class CashDesk {
    static final int JM = 1, CHIPS = 2;
    static final int OK = 1, REFUSED = 5, REFILLED = 19, TRANSFERRED = 12, BILLED = 7;

    /** One change of a balance, as the history shows it. */
    static final class Operation {
        final long time = System.currentTimeMillis();
        final int kind;
        final long before, delta;
        final String cause;

        Operation(int kind, long before, long delta, String cause) {
            this.kind = kind;
            this.before = before;
            this.delta = delta;
            this.cause = cause;
        }
    }

    static final Map<String, String> settings = new HashMap<>();
    static final List<String[]> catalog = new ArrayList<>();
    static final Map<Long, List<Operation>> history = new HashMap<>();
    static final Set<String> giftsGiven = new HashSet<>();
    static long nextOrder = 1;

    static {
        try {
            for (String line : StandInServer.dataLines("stubs/server/cashdesk.txt")) {
                String[] entry = line.split(" \\| ");
                if (entry[0].equals("setting")) {
                    settings.put(entry[1], entry[2]);
                } else {
                    catalog.add(entry);
                }
            }
        } catch (IOException e) {
            System.out.println("cash desk: no stubs/server/cashdesk.txt (" + e + "): no refills, transfers, gifts or pay systems");
        }
    }

    private CashDesk() {
    }

    static long setting(String name) {
        String value = settings.get(name);
        return value == null ? 0 : value.equals("true") ? 1 : Long.parseLong(value);
    }

    /** The catalog's entries of that sort ("country", "paysystem", "carrier", "price"). */
    static List<String[]> entries(String sort) {
        List<String[]> found = new ArrayList<>();
        for (String[] entry : catalog) {
            if (entry[0].equals(sort)) {
                found.add(entry);
            }
        }
        return found;
    }

    /** Answers a request of this part; false when it is not one. */
    static boolean handle(StandInServer.Connection c, int service, int type, StandInServer.Fields f) throws IOException {
        StandInServer.Account a = c.account;
        switch (service * 100 + type) {
            case 801:
                c.send(8, 2, balances(a));
                return true;
            case 836: // hide from the JM top; kept with the account, sent back in the balances (field 5)
                a.hideFromTop = f.num(1, 0) != 0;
                c.send(8, 37, new StandInServer.Msg().msg(1, StandInServer.result(1, null)));
                return true;
            case 803:
                return true;
            case 830:
                c.send(8, 31, new StandInServer.Msg().msg(1, StandInServer.result(OK, null)).msg(2, refillOffer(a)));
                return true;
            case 832:
                c.send(8, 33, new StandInServer.Msg().msg(1, refill(a)).msg(2, refillOffer(a)));
                return true;
            case 809:
                c.send(8, 10, historyPage(a, (int) f.num(1, 0)));
                return true;
            case 828:
                c.send(8, 29, new StandInServer.Msg().msg(1, StandInServer.result(OK, null))
                        .bool(2, setting("transfer.enabled") != 0).varint(4, setting("transfer.daily.limit"))
                        .varint(6, setting("transfer.monthly.limit")).varint(7, setting("transfer.rake")));
                return true;
            case 826:
                c.send(8, 27, new StandInServer.Msg().msg(1, transfer(a, StandInServer.byId(f.num(1, 0)), f.num(2, 0))));
                return true;
            case 2510:
                c.send(25, 11, new StandInServer.Msg().msg(1, gift(a, (int) f.num(1, 0))));
                return true;
            case 2518: { // the first-buy bonus: offered while nothing was paid (here nothing ever is)
                long bonus = setting("first.buy.bonus");
                c.send(25, 19, new StandInServer.Msg().msg(1, new StandInServer.Msg().varint(1, bonus > 0 ? 1 : 2))
                        .varint(2, bonus));
                return true;
            }
            case 2515: {
                String title = settings.get("purchase.bonus.title");
                StandInServer.Msg reply = new StandInServer.Msg().msg(1, new StandInServer.Msg().varint(1, title != null ? 1 : 2));
                if (title != null) {
                    reply.msg(2, new StandInServer.Msg().varint(1, 1).str(3, title).str(5, settings.get("purchase.bonus.text")));
                }
                c.send(25, 16, reply);
                return true;
            }
            case 1001: {
                List<String[]> countries = entries("country");
                StandInServer.Msg reply = new StandInServer.Msg();
                if (!countries.isEmpty()) {
                    reply.msg(1, country(countries.get(0)));
                }
                c.send(10, 2, reply);
                return true;
            }
            case 1003: {
                StandInServer.Msg reply = new StandInServer.Msg();
                for (String[] country : entries("country")) {
                    reply.msg(1, country(country));
                }
                c.send(10, 4, reply);
                return true;
            }
            case 1701: {
                StandInServer.Msg reply = new StandInServer.Msg().msg(1, StandInServer.result(OK, null));
                for (String[] system : entries("paysystem")) {
                    if (system[1].equals(f.str(1))) {
                        reply.msg(2, new StandInServer.Msg().str(1, system[2]).str(2, system[3])
                                .varint(6, Integer.parseInt(system[4])).bool(8, system[5].equals("email"))
                                .bool(9, system[5].equals("phone")));
                    }
                }
                c.send(17, 2, reply);
                return true;
            }
            case 1710: {
                StandInServer.Msg reply = new StandInServer.Msg();
                for (String[] carrier : entries("carrier")) {
                    if (f.str(1) == null || carrier[1].equals(f.str(1))) {
                        reply.msg(1, new StandInServer.Msg().str(1, carrier[3]).str(2, carrier[2]));
                    }
                }
                c.send(17, 11, reply);
                return true;
            }
            case 1703:
                c.send(17, 4, prices(a, f.str(1), f.str(2), f.str(7)));
                return true;
            case 1705:
                order(c, a, f);
                return true;
            default:
                return false;
        }
    }

    static StandInServer.Msg balance(StandInServer.Account a, int kind) {
        StandInServer.Msg m = new StandInServer.Msg().varint(1, kind).varint(2, kind == JM ? a.jm : a.chips).varint(3, 0);
        return kind == JM ? m.varint(5, a.hideFromTop ? 1 : 0) : m;
    }

    static StandInServer.Msg balances(StandInServer.Account a) {
        return new StandInServer.Msg().msg(1, StandInServer.result(1, null)).varint(2, a.id)
                .msg(3, balance(a, JM)).msg(3, balance(a, CHIPS));
    }

    /**
     * The one way a balance changes (stakes, winnings, refills, transfers, gifts, fees, prizes): kind JM or
     * CHIPS, delta signed, cause as the history shows it. False, and nothing changed, when it would go below 0.
     * The change is kept in the player's history and pushed to his connection (8/5).
     */
    static boolean change(StandInServer.Account a, int kind, long delta, String cause) {
        StandInServer.Msg push;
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
            synchronized (history) {
                history.computeIfAbsent(a.id, k -> new ArrayList<>()).add(new Operation(kind, now, delta, cause));
            }
            push = new StandInServer.Msg().varint(1, System.currentTimeMillis()).msg(2, balance(a, kind));
        }
        StandInServer.Connection online = a.online;
        if (online != null) {
            online.push(8, 5, push);
        }
        return true;
    }

    /* ---------------- chips refill ---------------- */

    static int refillsToday(StandInServer.Account a) {
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        int count = 0;
        synchronized (history) {
            for (Operation op : history.getOrDefault(a.id, new ArrayList<>())) {
                if (op.cause.equals("chips refill") && LocalDate.ofEpochDay(op.time / 86400000L).equals(today)) {
                    count++;
                }
            }
        }
        return count;
    }

    static StandInServer.Msg refillOffer(StandInServer.Account a) {
        long left = Math.max(0, setting("refill.per.day") - refillsToday(a));
        return new StandInServer.Msg().varint(1, setting("refill.threshold")).varint(2, left);
    }

    static StandInServer.Msg refill(StandInServer.Account a) {
        long threshold = setting("refill.threshold");
        if (refillsToday(a) >= setting("refill.per.day")) {
            return StandInServer.result(REFUSED, "You can't refill chips any more today.");
        }
        long delta = threshold - a.chips;
        if (delta <= 0) {
            return StandInServer.result(REFUSED, "You have enough chips: " + a.chips + ".");
        }
        change(a, CHIPS, delta, "chips refill");
        return StandInServer.result(REFILLED, delta + " chips are added: you have " + threshold + ".");
    }

    /* ---------------- history ---------------- */

    static StandInServer.Msg historyPage(StandInServer.Account a, int page) {
        List<Operation> all;
        synchronized (history) {
            all = new ArrayList<>(history.getOrDefault(a.id, new ArrayList<>()));
        }
        long size = Math.max(1, setting("history.page"));
        StandInServer.Msg reply = new StandInServer.Msg().msg(1, StandInServer.result(OK, null)).varint(2, all.size());
        for (int i = all.size() - 1 - (int) (page * size), n = 0; i >= 0 && n < size; i--, n++) {
            Operation op = all.get(i);
            reply.msg(3, new StandInServer.Msg().varint(1, op.time).varint(2, Math.max(op.delta, 0)).varint(3, op.before)
                    .varint(4, Math.max(-op.delta, 0)).varint(5, op.kind).str(6, op.cause));
        }
        return reply;
    }

    /* ---------------- transfers ---------------- */

    static StandInServer.Msg transfer(StandInServer.Account from, StandInServer.Account to, long amount) {
        if (setting("transfer.enabled") == 0) {
            return StandInServer.result(REFUSED, "JM transfers are off.");
        }
        if (to == null || to == from) {
            return StandInServer.result(REFUSED, "No such player.");
        }
        if (amount <= 0) {
            return StandInServer.result(REFUSED, "The amount must be above 0.");
        }
        long today = 0, month = 0;
        LocalDate now = LocalDate.now(ZoneOffset.UTC);
        synchronized (history) {
            for (Operation op : history.getOrDefault(from.id, new ArrayList<>())) {
                LocalDate day = LocalDate.ofEpochDay(op.time / 86400000L);
                if (op.kind == JM && op.cause.startsWith("transfer to ") && day.withDayOfMonth(1).equals(now.withDayOfMonth(1))) {
                    month -= op.delta;
                    today -= day.equals(now) ? op.delta : 0;
                }
            }
        }
        if (today + amount > setting("transfer.daily.limit") || month + amount > setting("transfer.monthly.limit")) {
            return StandInServer.result(REFUSED, "The transfer goes over the limit: " + setting("transfer.daily.limit")
                    + " JM a day, " + setting("transfer.monthly.limit") + " JM a month.");
        }
        long rake = amount * setting("transfer.rake") / 10000;
        synchronized (CashDesk.class) {
            if (!change(from, JM, -(amount + rake), "transfer to " + to.nick + (rake > 0 ? " (commission " + rake + ")" : ""))) {
                return StandInServer.result(REFUSED, "Not enough JM: the transfer takes " + (amount + rake) + " JM.");
            }
        }
        change(to, JM, amount, "transfer from " + from.nick);
        return StandInServer.result(TRANSFERRED, null);
    }

    /* ---------------- gifts ---------------- */

    static StandInServer.Msg gift(StandInServer.Account a, int kind) {
        long amount = setting(kind == JM ? "gift.jm" : "gift.chips");
        synchronized (giftsGiven) {
            if (amount <= 0 || (kind != JM && kind != CHIPS) || !giftsGiven.add(a.id + " " + kind)) {
                return new StandInServer.Msg().varint(1, 2);
            }
        }
        change(a, kind, amount, "gift");
        return new StandInServer.Msg().varint(1, 1).str(2, "You get " + amount + (kind == JM ? " JM" : " chips") + " as a gift.");
    }

    /* ---------------- countries and payments ---------------- */

    static StandInServer.Msg country(String[] entry) {
        return new StandInServer.Msg().str(1, entry[2]).str(2, entry[1]);
    }

    static StandInServer.Msg prices(StandInServer.Account a, String content, String system, String carrier) {
        StandInServer.Msg reply = new StandInServer.Msg().msg(1, StandInServer.result(OK, null));
        for (String[] p : entries("price")) {
            if (p[2].equals(system) && p[4].equals(content) && (p[3].equals("-") || p[3].equals(carrier))) {
                long amount = Long.parseLong(p[5]);
                long bonus = Long.parseLong(p[6]);
                StandInServer.Msg price = new StandInServer.Msg().varint(1, Integer.parseInt(p[1])).varint(2, Long.parseLong(p[7]))
                        .varint(3, amount).varint(4, bonus).varint(5, amount + amount * bonus / 100).str(9, p[8]);
                if (!p[9].equals("-")) { // the SMS: to the short number, its text naming the player to credit
                    price.str(11, p[9]).str(12, p[10] + " " + a.id).str(13, amount + " " + content);
                }
                reply.msg(2, price);
            }
        }
        return reply;
    }

    static void order(StandInServer.Connection c, StandInServer.Account a, StandInServer.Fields f) throws IOException {
        String[] price = null;
        for (String[] p : entries("price")) {
            if (p[1].equals(String.valueOf(f.num(3, -1))) && p[2].equals(f.str(2)) && p[4].equals(f.str(1))) {
                price = p;
            }
        }
        String[] system = null;
        for (String[] s : entries("paysystem")) {
            if (s[2].equals(f.str(2))) {
                system = s;
            }
        }
        if (price == null || system == null || system[4].equals("3")) {
            c.send(17, 6, new StandInServer.Msg().msg(1, StandInServer.result(REFUSED, "No such price.")));
            return;
        }
        String key = null;
        for (Object pair : f.values.getOrDefault(5, new ArrayList<>())) {
            StandInServer.Fields p = new StandInServer.Fields((byte[]) pair);
            if ("payment.key".equals(p.str(1)) && !p.str(2).trim().isEmpty()) {
                key = p.str(2).trim();
            }
        }
        if (system[5].equals("phone") && key == null) {
            c.send(17, 6, new StandInServer.Msg().msg(1, StandInServer.result(REFUSED, "Enter the phone number.")));
            return;
        }
        long id;
        synchronized (CashDesk.class) {
            id = nextOrder++;
        }
        System.out.println("   order " + id + ": " + a.nick + " " + price[5] + " " + price[4] + " through " + system[2]
                + (key == null ? "" : " (" + key + ")") + ", created, not paid");
        c.send(17, 6, new StandInServer.Msg().msg(1, system[4].equals("2")
                ? StandInServer.result(OK, system[6].replace("{order}", String.valueOf(id)).replace("{price}", price[7]))
                : StandInServer.result(BILLED, null)));
        c.send(17, 7, new StandInServer.Msg().varint(1, id).varint(2, 0).str(3, price[4]).varint(4, Long.parseLong(price[5]))
                .str(6, system[2]));
    }
}
