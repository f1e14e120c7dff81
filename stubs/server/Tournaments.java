/*
 * Stand-in game server, service 16 (tournaments: lists, info, registration, sit&go and scheduled
 * tournaments played at game-service tables, prizes).
 * Part of StandInServer (see its top for the wire form); in memory, from a small data file of tournaments,
 * tournaments.txt beside this file (or the file that -Dstand-in.tournaments names), read at the first request.
 *
 * Message forms (service 16; "result" is {1: code, 2: text}, code 1 = OK):
 *   21 -> 22  authorization: {1: result}
 *   55 -> 56  the player's tournaments: {1: result, 2*: tournament id} (registered, not finished)
 *    1 -> 2   list {1: 6, 2: game, 3*: filter Param}: {1: result, 2*: Tourn}; a filter Param keeps the
 *             tournaments whose parameter of that name has that value
 *    3        stop the list events: no answer
 *   45 -> 46  subscription and details {1: id}: {1: result, 2: Tourn as the asking player sees it}
 *   49        the panes {1: id, 2: 1 players | 2 tables | 3 prizes}: carried in the Tourn of 46 (16, 17, 18); no answer
 *   50        unsubscription {1: id, 2: 2}: no answer
 *   11 -> 12  registration {1: id}: {1: result, 2: members}; the fee is taken (CashDesk.change)
 *   15 -> 16  unregistration {1: id}: {1: result, 2: members}; the fee is given back
 *   27 -> 28  answer to an invitation {1: id, 2: inviter id, 3: declined, 4: reason}: {1: result};
 *             an acceptance registers the player (fee taken) unless already a member
 *   13 -> 14  rebuy or addon {1: id, 2: 1 rebuy | 2 addon, 3: 1 buy | 2 give up}: {1: result, 2: the new
 *             stack}; result 12 with a text when the balance is too small, 5 when none is offered
 *   pushed 10 tournament event: {1: type, 2: tournament id, 3: sub-code, 8: text, 9: time (ms), 12: table id,
 *             15: Record, 16: text, 20: Tourn, 21: player id}; types: 15 invited (16 the inviter's nick or
 *             the tournament's name, 21 the inviter's id or 0, 20 the tournament), 16/17 invitation
 *             accepted/declined (to the inviter: 21 who, 16 the nick, 8 the reason), 3 status changed (3: 4
 *             starting, 9 the countdown; 3: 6 finished), 18/19 break started (9 its length)/finished,
 *             10 rebuy offered to a loser (9 the time to answer), 21 table closed (12), 55 prize accrued (15 the
 *             member's Record)
 *   The play: when the countdown ends the members are paired at game-service tables (Games.open, the table's
 *             parameters gametype TOURNAMENT and tournamentid); a draw is played again; a loser with a rebuy
 *             left is offered it, else is out; the winners of a round meet in the next (after a break, if the
 *             line has one) until one is left.
 *   pushed 8/5 (service 8) balance change: {1: player id, 2: {1: kind, 2: total, 3: 0}}
 *
 *   Tourn  {1: id, 2: name, 5: fee currency (1 JM, 2 chips), 6*: Param, 8: state (3 registration, 5 running,
 *          6 finished), 9: 1 registration open to this player, 10: the player's status (1 not a member,
 *          6 registered, 2 playing, 3 out), 11: members, 12: members still in, 13: prize pool, 14: {1: 1 (a cash prize),
 *          4: prize places}, 16*: Record, 17*: a table {1: id, 2: number, 3*: {1: nick, 2: stack, 3: stack}, 4: active (no
 *          one at it out yet)}, 18*: a prize {1: 1, 2: place, 4: prize}, 19: title, 25: its time so far (ms, once running),
 *          27: the player's table id,
 *          33: kind (1 sit&go, 2 scheduled, 3 jackpot),
 *          39/40: rebuys/addons}
 *   Param  {1: name, 2: type (1 long, 2 int, 3 text, 4 flag), 3: {1 long | 2 int | 3 text | 4 flag}, 5: label}:
 *          feetype (1 cash), feecash, feecashname and prizecashname ("jm"/"chips"), prizepool, members,
 *          starttime, rebuys, rebuynumber, rebuycash, rebuystack, addons, addoncash, addonstack, break,
 *          breakduration
 *   Record {1: nick, 2: player id, 3: 3 once placed, 4: stack, 6: {1: 1 with a prize | 4 none, 2: place,
 *          4: prize}}
 */
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

final class Tournaments {
    static final int STACK = 1000;
    static final long REBUY_WAIT = 20000, START_WAIT = 3000;
    static final Timer TIMER = new Timer("tournaments", true);

    /** One line of the data file. */
    static final class Line {
        String name, kind, currency;
        long fee, pool, startSeconds = -1;
        int seats, rebuys, addons, breakMinutes;
    }

    static final class Member {
        StandInServer.Account account;
        long stack = STACK, prize;
        int place, rebuys;
        long table;
        boolean rebuyOffered;
    }

    static final class Tournament {
        long id;
        Line line;
        int state = 3;
        /** When it starts (a line's first one: seconds after the stand-in started; the next ones: after they open). */
        long startAt, startedAt, endedAt;
        boolean invited;
        int tables;
        final List<Member> members = new ArrayList<>();
        List<Member> next = new ArrayList<>();
        final List<Member> out = new ArrayList<>();

        int kind() {
            return line.kind.equals("sitandgo") ? 1 : line.kind.equals("scheduled") ? 2 : 3;
        }

        int currency() {
            return line.currency.equals("jm") ? CashDesk.JM : CashDesk.CHIPS;
        }

        long pool() {
            return line.pool > 0 ? line.pool : line.fee * line.seats;
        }

        Member member(StandInServer.Account a) {
            for (Member m : members) {
                if (m.account == a) {
                    return m;
                }
            }
            return null;
        }
    }

    static final List<Tournament> all = new ArrayList<>();
    static long nextId = 5000;
    private static Thread clock;

    private Tournaments() {
    }

    /** Answers a request of this part; false when it is not one. */
    static boolean handle(StandInServer.Connection c, int service, int type, StandInServer.Fields f) throws IOException {
        if (service != 16) {
            return false;
        }
        StandInServer.Account a = c.account;
        synchronized (all) {
            load();
            Tournament t = find(f.num(1, 0));
            switch (type) {
                case 21:
                    c.send(16, 22, new StandInServer.Msg().msg(1, StandInServer.result(1, null)));
                    return true;
                case 55: {
                    StandInServer.Msg reply = new StandInServer.Msg().msg(1, StandInServer.result(1, null));
                    for (Tournament mine : all) {
                        if (mine.state != 6 && mine.member(a) != null) {
                            reply.varint(2, mine.id);
                        }
                    }
                    c.send(16, 56, reply);
                    return true;
                }
                case 1: {
                    StandInServer.Msg reply = new StandInServer.Msg().msg(1, StandInServer.result(1, null));
                    for (Tournament listed : all) {
                        if (listed.state != 6 && matches(listed, f)) {
                            reply.msg(2, tourn(listed, a));
                        }
                    }
                    c.send(16, 2, reply);
                    return true;
                }
                case 3:
                case 49:
                case 50:
                    return true;
                case 45:
                    c.send(16, 46, t == null ? new StandInServer.Msg().msg(1, StandInServer.result(2, "No such tournament."))
                            : new StandInServer.Msg().msg(1, StandInServer.result(1, null)).msg(2, tourn(t, a)));
                    return true;
                case 11: {
                    String refused = register(t, a);
                    c.send(16, 12, new StandInServer.Msg().msg(1, StandInServer.result(refused == null ? 1 : 5, refused))
                            .varint(2, t == null ? 0 : t.members.size()));
                    if (refused == null) {
                        joined(t, a);
                    }
                    return true;
                }
                case 15: {
                    Member m = t == null ? null : t.member(a);
                    boolean ok = m != null && t.state == 3;
                    if (ok) {
                        t.members.remove(m);
                        pay(a, t.currency(), t.line.fee, "tournament fee back: " + t.line.name);
                    }
                    c.send(16, 16, new StandInServer.Msg().msg(1, StandInServer.result(ok ? 1 : 5, ok ? null : "_err"))
                            .varint(2, t == null ? 0 : t.members.size()));
                    return true;
                }
                case 27:
                    answerInvitation(c, t, a, f);
                    return true;
                case 13: {
                    boolean addon = f.num(2, 1) == 2;
                    Member m = t == null ? null : t.member(a);
                    if (m != null && !addon && m.rebuyOffered && f.num(3, 1) == 2) { // given up
                        c.send(16, 14, new StandInServer.Msg().msg(1, StandInServer.result(1, null)));
                        for (Member w : t.members) {
                            if (w != m && w.table == m.table && w.place == 0 && !t.out.contains(w)) {
                                out(t, m.table, w, m);
                                break;
                            }
                        }
                        return true;
                    }
                    long price = t == null ? 0 : t.line.fee;
                    int code = m == null || (addon ? t.line.addons : t.line.rebuys) <= m.rebuys || !addon && !m.rebuyOffered ? 5
                            : !pay(a, t.currency(), -price, (addon ? "addon: " : "rebuy: ") + t.line.name) ? 12 : 1;
                    if (code == 1) {
                        m.rebuys++;
                        m.stack += STACK;
                        m.rebuyOffered = false;
                        synchronized (Games.LOCK) {
                            Games.askReady(Games.tables.get(m.table)); // the next game at her table
                        }
                    }
                    c.send(16, 14, new StandInServer.Msg().msg(1, StandInServer.result(code, code == 1 ? null : code == 12
                            ? "Not enough money for the " + (addon ? "addon." : "rebuy.") : "No " + (addon ? "addon" : "rebuy") + " now."))
                            .varint(2, m == null ? 0 : m.stack));
                    return true;
                }
                default:
                    return false;
            }
        }
    }

    /** The player's connection closed. */
    static void loggedOut(StandInServer.Connection c, StandInServer.Account a) {
    }

    /* ---------------- registration, invitations ---------------- */

    /** Registers the player, taking the fee; the reason when refused, else null. */
    static String register(Tournament t, StandInServer.Account a) {
        if (t == null || t.state != 3) {
            return "The registration is closed.";
        }
        if (t.member(a) != null) {
            return "You are registered already.";
        }
        if (t.members.size() >= t.line.seats) {
            return "All seats are taken.";
        }
        if (!pay(a, t.currency(), -t.line.fee, "tournament fee: " + t.line.name)) {
            return "Not enough money for the fee.";
        }
        Member m = new Member();
        m.account = a;
        t.members.add(m);
        return null;
    }

    /** After a registration: a sit&go with free seats invites the online players; one that is full starts. */
    static void joined(Tournament t, StandInServer.Account a) {
        if (t.members.size() >= t.line.seats) {
            start(t);
        } else if (t.kind() != 2) {
            invite(t, a);
        }
    }

    /** Invites the online players who are not members; the inviter may be null (the tournament's own start). */
    static void invite(Tournament t, StandInServer.Account inviter) {
        t.invited = true;
        for (StandInServer.Account other : online()) {
            if (t.member(other) == null) {
                event(other, new StandInServer.Msg().varint(1, 15).varint(2, t.id)
                        .str(16, inviter == null ? t.line.name + ":" : inviter.nick).msg(20, tourn(t, other))
                        .varint(21, inviter == null ? 0 : inviter.id));
            }
        }
    }

    static void answerInvitation(StandInServer.Connection c, Tournament t, StandInServer.Account a,
            StandInServer.Fields f) throws IOException {
        boolean declined = f.num(3, 0) != 0;
        System.out.println("   " + a.nick + (declined ? " declines: " + f.str(4) : " accepts") + " (tournament " + f.num(1, 0) + ")");
        StandInServer.Account inviter = StandInServer.byId(f.num(2, 0));
        String refused = null;
        if (!declined && (t == null || t.member(a) == null)) {
            refused = register(t, a);
        }
        c.send(16, 28, new StandInServer.Msg().msg(1, StandInServer.result(refused == null ? 1 : 5, refused)));
        if (inviter != null && t != null) {
            StandInServer.Msg e = new StandInServer.Msg().varint(1, declined ? 17 : 16).varint(2, t.id)
                    .str(16, a.nick).varint(21, a.id);
            event(inviter, f.str(4) == null ? e : e.str(8, f.str(4)));
        }
        if (!declined && refused == null && t.state == 3 && t.members.size() >= t.line.seats) {
            start(t);
        }
    }

    /* ---------------- the play ---------------- */

    /** Seats filled (or the start of a scheduled one): it runs, a fresh one of a sit&go's line opens. */
    static void start(Tournament t) {
        t.state = 5;
        t.startedAt = System.currentTimeMillis();
        if (t.kind() != 2) {
            open(t.line).startAt = Long.MAX_VALUE; // the next one fills by registrations only
        }
        // the countdown to the start: the tables open when it ends (the players' windows answered first)
        for (Member m : t.members) {
            event(m.account, new StandInServer.Msg().varint(1, 3).varint(2, t.id).varint(3, 4).varint(9, START_WAIT));
        }
        later(START_WAIT, () -> round(t, new ArrayList<>(t.members)));
    }

    /** The players still in, paired at game-service tables (an odd one waits for the next round); one left wins. */
    static void round(Tournament t, List<Member> in) {
        t.next = new ArrayList<>();
        if (in.size() < 2) {
            finish(t, in);
            return;
        }
        for (int i = 0; i + 1 < in.size(); i += 2) {
            Map<String, String> params = new HashMap<>();
            params.put("gametype", "TOURNAMENT");
            params.put("tournamentid", String.valueOf(t.id));
            Games.GameTable table = Games.open(t.line.name, params, in.get(i).account, in.get(i + 1).account);
            table.onGameOver = (over, winner, reason) -> {
                StandInServer.Account loser = over.seats[1] == winner ? over.seats[2] : over.seats[1];
                later(0, () -> gameOver(t, over.id, winner, loser));
            };
            in.get(i).table = in.get(i + 1).table = table.id;
            t.tables++;
        }
        if (in.size() % 2 == 1) {
            t.next.add(in.get(in.size() - 1));
        }
    }

    /** A game at a tournament table ended: a draw is played again, a loser with a rebuy left is offered it. */
    static void gameOver(Tournament t, long table, StandInServer.Account winner, StandInServer.Account loser) {
        if (winner == null || t.state != 5) {
            return;
        }
        Member w = t.member(winner);
        Member l = t.member(loser);
        if (l.rebuys < t.line.rebuys) {
            l.rebuyOffered = true;
            event(l.account, new StandInServer.Msg().varint(1, 10).varint(2, t.id).varint(9, REBUY_WAIT));
            later(REBUY_WAIT, () -> {
                if (l.rebuyOffered) {
                    out(t, table, w, l);
                }
            });
        } else {
            out(t, table, w, l);
        }
    }

    /** The loser is out, the table closes; when the round's tables are done the next round (after a break) starts. */
    static void out(Tournament t, long table, Member w, Member l) {
        l.rebuyOffered = false;
        t.out.add(0, l);
        t.next.add(w);
        for (Member m : new Member[] {w, l}) {
            event(m.account, new StandInServer.Msg().varint(1, 21).varint(2, t.id).varint(12, table));
        }
        if (--t.tables > 0) {
            return;
        }
        List<Member> in = t.next;
        if (in.size() > 1 && t.line.breakMinutes > 0) {
            for (Member m : in) {
                event(m.account, new StandInServer.Msg().varint(1, 18).varint(2, t.id).varint(9, t.line.breakMinutes * 60000L));
            }
            later(t.line.breakMinutes * 60000L, () -> {
                for (Member m : in) {
                    event(m.account, new StandInServer.Msg().varint(1, 19).varint(2, t.id));
                }
                round(t, in);
            });
        } else {
            round(t, in);
        }
    }

    /** The places from the winner to the first out; the prizes paid into the balances. */
    static void finish(Tournament t, List<Member> winner) {
        t.state = 6;
        t.endedAt = System.currentTimeMillis();
        List<Member> order = new ArrayList<>(winner);
        order.addAll(t.out);
        long[] prizes = prizes(t);
        for (int i = 0; i < order.size(); i++) {
            Member m = order.get(i);
            m.place = i + 1;
            m.prize = i < prizes.length ? prizes[i] : 0;
            if (m.prize > 0) {
                pay(m.account, t.currency(), m.prize, "tournament prize: " + t.line.name);
            }
        }
        for (Member m : order) {
            event(m.account, new StandInServer.Msg().varint(1, 55).varint(2, t.id).msg(15, record(t, m)));
            event(m.account, new StandInServer.Msg().varint(1, 3).varint(2, t.id).varint(3, 6));
        }
    }

    /** The prizes by place: the whole pool to the winner of two seats, else 70% and 30%. */
    static long[] prizes(Tournament t) {
        long pool = t.pool();
        return t.line.seats <= 2 ? new long[] {pool} : new long[] {pool * 70 / 100, pool - pool * 70 / 100};
    }

    /** Runs the step on the tournaments' timer, holding their lock (never the game service's). */
    static void later(long ms, Runnable step) {
        TIMER.schedule(new TimerTask() {
            public void run() {
                synchronized (all) {
                    step.run();
                }
            }
        }, ms);
    }

    /* ---------------- the data ---------------- */

    static void load() {
        if (clock != null) {
            return;
        }
        try {
            for (String text : StandInServer.dataLines(System.getProperty("stand-in.tournaments",
                    "stubs/server/tournaments.txt"))) {
                String[] p = text.split("\\|");
                if (p.length < 10) {
                    continue;
                }
                Line l = new Line();
                l.name = p[0].trim();
                l.kind = p[1].trim();
                l.currency = p[2].trim();
                l.fee = Long.parseLong(p[3].trim());
                l.pool = Long.parseLong(p[4].trim());
                l.seats = Integer.parseInt(p[5].trim());
                l.startSeconds = p[6].trim().equals("-") ? -1 : Long.parseLong(p[6].trim());
                l.rebuys = Integer.parseInt(p[7].trim());
                l.addons = Integer.parseInt(p[8].trim());
                l.breakMinutes = Integer.parseInt(p[9].trim());
                open(l).startAt = ManagementFactory.getRuntimeMXBean().getStartTime() + l.startSeconds * 1000;
            }
        } catch (IOException e) {
            System.out.println("no tournaments: " + e);
        }
        clock = new Thread(Tournaments::tick);
        clock.setDaemon(true);
        clock.start();
    }

    static Tournament open(Line l) {
        Tournament t = new Tournament();
        t.id = nextId++;
        t.line = l;
        t.startAt = System.currentTimeMillis() + l.startSeconds * 1000;
        all.add(t);
        return t;
    }

    /** Once a second: the tournaments whose start has come invite the online players (a scheduled one starts). */
    static void tick() {
        while (true) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            synchronized (all) {
                for (Tournament t : new ArrayList<>(all)) {
                    if (t.state == 3 && !t.invited && t.line.startSeconds >= 0
                            && System.currentTimeMillis() >= t.startAt) {
                        if (t.kind() == 2) {
                            t.invited = true;
                            start(t);
                        } else {
                            invite(t, null);
                        }
                    }
                }
            }
        }
    }

    static Tournament find(long id) {
        for (Tournament t : all) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    static boolean matches(Tournament t, StandInServer.Fields f) {
        List<Object> filters = f.values.get(3);
        if (filters != null) {
            for (Object o : filters) {
                StandInServer.Fields param = new StandInServer.Fields((byte[]) o);
                byte[] value = param.bytes(3);
                for (Object[] p : params(t)) {
                    if (p[0].equals(param.str(1)) && value != null) {
                        StandInServer.Fields v = new StandInServer.Fields(value);
                        if (p[1] instanceof String ? !p[1].equals(v.str(3)) : ((Number) p[1]).longValue() != v.num(2, v.num(1, -1))) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    static List<Object[]> params(Tournament t) {
        List<Object[]> p = new ArrayList<>();
        String cash = t.currency() == CashDesk.JM ? "jm" : "chips";
        p.add(new Object[] {"feetype", 1});
        p.add(new Object[] {"feecash", (int) t.line.fee});
        p.add(new Object[] {"feecashname", cash});
        p.add(new Object[] {"prizecashname", cash});
        p.add(new Object[] {"prizepool", (int) t.pool()});
        p.add(new Object[] {"members", t.line.seats});
        if (t.line.startSeconds >= 0) {
            p.add(new Object[] {"starttime", t.startAt});
        }
        if (t.line.rebuys > 0) {
            p.add(new Object[] {"rebuys", t.line.rebuys});
            p.add(new Object[] {"rebuynumber", t.line.rebuys});
            p.add(new Object[] {"rebuycash", (int) t.line.fee});
            p.add(new Object[] {"rebuystack", STACK});
        }
        if (t.line.addons > 0) {
            p.add(new Object[] {"addons", t.line.addons});
            p.add(new Object[] {"addoncash", (int) t.line.fee});
            p.add(new Object[] {"addonstack", STACK});
        }
        p.add(new Object[] {"break", t.line.breakMinutes > 0 ? 1 : 0});
        p.add(new Object[] {"breakduration", t.line.breakMinutes});
        return p;
    }

    /** The tournament as the player sees it. */
    static StandInServer.Msg tourn(Tournament t, StandInServer.Account a) {
        Member me = t.member(a);
        StandInServer.Msg m = new StandInServer.Msg().varint(1, t.id).str(2, t.line.name).varint(5, t.currency());
        for (Object[] p : params(t)) {
            StandInServer.Msg value = p[1] instanceof String ? new StandInServer.Msg().str(3, (String) p[1])
                    : p[1] instanceof Long ? new StandInServer.Msg().varint(1, (Long) p[1])
                    : new StandInServer.Msg().varint(2, (Integer) p[1]);
            int type = p[1] instanceof String ? 3 : p[1] instanceof Long ? 1 : 2;
            StandInServer.Msg param = new StandInServer.Msg().str(1, (String) p[0]).varint(2, type).msg(3, value);
            // the rebuy and addon prices and stacks carry their text (RebuyPopup shows it)
            m.msg(6, ((String) p[0]).matches("(rebuy|addon)(cash|stack)") ? param.str(5, String.valueOf(p[1])) : param);
        }
        long[] prizes = prizes(t);
        m.varint(8, t.state).varint(9, t.state == 3 ? 1 : 0)
                .varint(10, me == null ? 1 : t.state == 3 ? 6 : t.state == 5 && me.place == 0 ? 2 : 3)
                .varint(11, t.members.size()).varint(12, t.members.size() - t.out.size()).varint(13, t.pool())
                .msg(14, new StandInServer.Msg().varint(1, 1).varint(4, prizes.length));
        List<Member> byPlace = new ArrayList<>(t.members);
        byPlace.sort((x, y) -> Integer.compare(x.place == 0 ? Integer.MAX_VALUE : x.place, y.place == 0 ? Integer.MAX_VALUE : y.place));
        for (Member each : byPlace) {
            m.msg(16, record(t, each));
        }
        Map<Long, StandInServer.Msg> tables = new LinkedHashMap<>(); // each member's last table, active while no one at it is out
        for (Member each : t.members) {
            if (each.table != 0) {
                tables.computeIfAbsent(each.table, id -> new StandInServer.Msg().str(1, String.valueOf(id)).str(2, String.valueOf(tables.size() + 1))
                        .bool(4, t.state == 5 && t.out.stream().noneMatch(o -> o.table == id)))
                        .msg(3, new StandInServer.Msg().str(1, each.account.nick).varint(2, each.stack).varint(3, each.stack));
            }
        }
        tables.values().forEach(table -> m.msg(17, table));
        for (int i = 0; i < prizes.length; i++) {
            m.msg(18, new StandInServer.Msg().varint(1, 1).varint(2, i + 1).varint(4, prizes[i]));
        }
        m.str(19, t.line.kind + ", " + t.line.seats + " seats");
        if (t.state >= 5) {
            m.varint(25, (t.state == 6 ? t.endedAt : System.currentTimeMillis()) - t.startedAt);
        }
        if (me != null && me.table != 0) {
            m.varint(27, me.table);
        }
        return m.varint(33, t.kind()).varint(39, t.line.rebuys).varint(40, t.line.addons);
    }

    static StandInServer.Msg record(Tournament t, Member each) {
        StandInServer.Msg r = new StandInServer.Msg().str(1, each.account.nick).varint(2, each.account.id)
                .varint(4, each.stack);
        if (each.place > 0) {
            r.varint(3, 3).msg(6, new StandInServer.Msg().varint(1, each.prize > 0 ? 1 : 4).varint(2, each.place)
                    .varint(4, each.prize));
        }
        return r;
    }

    /* ---------------- helpers ---------------- */

    static List<StandInServer.Account> online() {
        List<StandInServer.Account> list = new ArrayList<>();
        synchronized (StandInServer.byEmail) {
            for (StandInServer.Account a : StandInServer.byEmail.values()) {
                if (a.online != null) {
                    list.add(a);
                }
            }
        }
        return list;
    }

    static void event(StandInServer.Account a, StandInServer.Msg e) {
        StandInServer.Connection c = a.online;
        if (c != null) {
            c.push(16, 10, e);
        }
    }

    /** A balance change through the cash desk, pushed to the player's program; false when too little money. */
    static boolean pay(StandInServer.Account a, int kind, long delta, String cause) {
        if (!CashDesk.change(a, kind, delta, cause)) {
            return false;
        }
        StandInServer.Connection c = a.online;
        if (c != null) {
            c.push(8, 5, new StandInServer.Msg().varint(1, a.id).msg(2, new StandInServer.Msg().varint(1, kind)
                    .varint(2, kind == CashDesk.JM ? a.jm : a.chips).varint(3, 0)));
        }
        return true;
    }
}
