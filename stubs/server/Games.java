/*
 * Stand-in game server, service 2 (the game service: tables, quick game, seats, moves, game over).
 * Part of StandInServer (see its top for the wire form); in memory, answering from the players' input.
 * Its settings (the quick game's wait, the creation form's parameter catalogs) are in games.txt beside it.
 *
 * For other parts (tournaments):
 *   Games.open(name, params, white, black)  opens a table with those parameters ("chesstype", "partytime",
 *                 "matches", "stake", "gamemoney", "gametype"; missing ones take games.txt's defaults), enters
 *                 and seats the two accounts (place 1 and 2) and starts the game, as a quick game does
 *   table.onGameOver  called at each game over with (table, winner or null for a draw, reason); such a table
 *                 asks its players to start again only after a draw: Games.askReady(table) asks them (a rebuy)
 *
 * Nested records:
 *   Result   {1: code, 2: text}; 1 = OK, 5 = refused (the text says why), 30 = not enough money
 *   Value    {1: int64, 2: int32, 3: string, 4: bool}
 *   Param    {1: name, 2: type (1 long, 2 int, 3 string, 4 bool), 3: Value}
 *   Bundle   {1: Param "gametype" FREE or CASH, 2*: Param movetime, partytime, matches, access, password,
 *            3*: Param gamemoney (ordinary, chips, jm), stake, minbuyin (= stake), 4*: Param chesstype}
 *   Meta     a player: {1: nick, 2: id, 4: 1}
 *   Place    {1: place (1, 2), 2: Meta of who sits there, 3: false}
 *   Record   a table: {1: id, 2: name, 3: Bundle, 4*: Place, 5: places, 6: seated, 7: owner nick, 8: owner id,
 *            9: caption, 13: 6 (the game), 14: false (no one entering is seated by the table), 17: free places,
 *            19*: {} one per place}
 *   Snapshot {1: party number, 2*: Place}
 *   Catalog  a creation-form field: {1: Descriptor {1: name, 2: type, 3: 1 choice / 2 typed in, 6: true
 *            (shown) or 5: true (hidden, fixed), 8*: labels, 9*: Value choices, 10: Value default, 13: label}}
 *   Schema   a player's result: {1: nick, 2: win / loose / draw, 3: match points, 4*: Param rating, drating
 *            (int), money (int, money tables)}
 *
 * Message forms (service 2; client -> server, server -> client):
 *   1 -> 2     authorization: {1: Result}
 *   33 -> 34   {1: 6}: {1*: Catalog (the table filter), 2: Result}; opens the table list (or the filter form)
 *   9 -> 10    table list {1: 6, 3*: Param filters (gamemoney, gametype, chesstype, partytime...)}:
 *              {1: Result, 2: count, 3*: Record}; the connection then hears the live events of the tables that
 *              this filter admits, until 8 (a new 9 replaces the filter)
 *   8          stop the live table events
 *   31 -> 32   creation form {1: 6, 2*: Param gamemoney, chesstype}: {1*: Catalog, 2: Result}; a money table's
 *              stake field offers the stakes that the player's balance covers; when it covers none above 0, the
 *              answer is {2: Result 30} alone (not enough money: the client offers the cash desk)
 *   15 -> 14   create {1: 6, 2: Bundle of the form's Params}: {1: Result, 2: Record}, then 20 to the creator
 *   19         enter a table {1: id}: 20, or event 36 when the table has a password not yet given
 *   51         the table's password {1: id, 2: password}: 20, or 54 {1: Result 5} when it is wrong
 *   20         entered: {1: Result, 2: Record, 3: Snapshot}
 *   23 -> 24   sit down {1: id, 2: place (none: any free place), 3: buy-in}: {1: Result, 2: id, 3: place, 4: false}
 *              (a player not at the table enters it first; one short of the stake only enters it, and gets the
 *              refusal, Result 30, when he tries again at the table); at a money table created with a stake the player
 *              then gets event 34 (buy in), again after each game and at a ready (25) before it; both
 *              bought in, the table gets 17
 *   45 -> 46   buy in {1: id, 2: amount}: the table's stake is taken from the balance (CashDesk.change):
 *              {1: Result (30 not enough money), 2: id, 3: the stake, 4: false}; it comes back to a player who
 *              stands up before the game, and the winner gets both (a draw: each his own)
 *   25 -> 26   ready {1: id}: {1: Result, 2: id}; both ready starts the game
 *   6          move {1: id, 2: move bytes, 3: place}; bytes: {1, from, to, promotion} a move (squares as
 *              the program's Board numbers them), {2} resign, {3} offer a draw, {5} accept it, {4} decline it;
 *              an illegal move or one out of turn: 7 {1: Result 5, 2: id}
 *   29 -> 22   leave the game (stand up) {1: 1, 2: id}: {1: Result, 2: id}
 *   21 -> 30   leave the table {1: id}: {1: Result, 2: id}
 *   27 -> 28   the table's players and spectators {1: id}: {1: Result, 2*: Meta, 3: id}
 *   39 -> 40   invite {2: id, 3: player id}: {1: Result, 2: 1}; the invited player gets event 21
 *   53 -> 54   answer an invitation {1: invitation id, 2: declined, 3: reason}: {1: Result}; accepted: 20
 *   41 -> 58   the owner kicks {2: id, 3: player id}: {1: Result}; the kicked player gets event 24 and 30
 *   57         quick game {1: 6, 2*: Param gametype (money kind)}: two waiting players are seated at a new
 *              table (20, 24, then the game starts); one alone gets event 41 after quickgame.wait seconds
 *   59         cancel the quick game {1: 6}
 *   67 -> 68   the tables where a player sits {1: player id, 2: 6}: {1: Result, 2*: Record, 3: player id}
 *   5          event {1: type, 2: table id, 3: nick, 4: place, 6: Record, 8: Snapshot, 9*: Schema, 10: Meta,
 *              11: invitation id, 12: text, 13: timer type 2 (the clock shown: what is left of the party time), 14: move bytes, 15: party number, 17: ms, 20: id}:
 *              5/6 spectator came/left, 7 sat down, 12 game started, 13 party started, 14 party finished,
 *              15 game over, 17 both seated (press Start), 18 one left seated (no Start), 21 invitation, 22/23 invitation accepted/declined,
 *              24 kicked, 25 clock running, 27 move, 28 place cleared, 34 buy in, 36 password needed,
 *              41 no quick game;
 *              to the table list: 100 table created (6: Record), 101 closed, 102/103 place taken/freed (4), 106 owner
 */
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

final class Games {
    private Games() {
    }

    /** Heard at each game over: the winner, or null for a draw, and the reason (mate, resign, draw, stalemate, leave, time). */
    interface GameOverListener {
        void gameOver(GameTable table, StandInServer.Account winner, String reason);
    }

    static final Object LOCK = new Object();
    static final Timer TIMER = new Timer("games", true);
    static final Map<Long, GameTable> tables = new LinkedHashMap<>();
    static final Map<StandInServer.Connection, Map<String, String>> listeners = new LinkedHashMap<>();
    static final Map<String, StandInServer.Account[]> quickWaiting = new HashMap<>();
    static final Map<Long, Object[]> invitations = new HashMap<>();
    static long nextTableId = 5001, nextInvitation = 1;
    static final Map<String, String> settings = new HashMap<>();
    static final List<String[]> formParams = new ArrayList<>();

    static {
        try {
            for (String line : StandInServer.dataLines("stubs/server/games.txt")) {
                line = line.trim();
                if (line.indexOf('=') < 0) {
                    continue;
                }
                String key = line.substring(0, line.indexOf('=')), value = line.substring(line.indexOf('=') + 1);
                if (key.equals("param")) {
                    formParams.add((value + "| ").split("\\|"));
                } else {
                    settings.put(key, value);
                }
            }
        } catch (IOException e) {
            System.out.println("games.txt: " + e);
        }
    }

    static String defaultOf(String name) {
        for (String[] p : formParams) {
            if (p[0].equals(name)) {
                return p[3];
            }
        }
        return "";
    }

    static long number(String text, long dflt) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    /* ---------------- the table ---------------- */

    static final class GameTable {
        final long id;
        String name;
        final Map<String, String> params = new HashMap<>();
        StandInServer.Account owner;
        final StandInServer.Account[] seats = new StandInServer.Account[3];
        final boolean[] ready = new boolean[3];
        final Set<StandInServer.Account> present = new LinkedHashSet<>();
        final Set<StandInServer.Account> allowed = new LinkedHashSet<>();
        final int[] points = new int[3];
        final long[] clock = new long[3];
        int party, drawOfferedBy;
        long turnStarted;
        boolean playing;
        /** A table created with a stake asks each player to buy in (45) before each game. */
        boolean asksBuyIn;
        final long[] boughtIn = new long[3];
        Object board;
        /** Called at each game over (see the top). */
        GameOverListener onGameOver;

        GameTable(long id) {
            this.id = id;
        }

        String param(String name) {
            String v = params.get(name);
            return v != null ? v : defaultOf(name);
        }

        boolean money() {
            return param("gamemoney").equals("jm") || param("gamemoney").equals("chips");
        }

        int kind() {
            return param("gamemoney").equals("jm") ? CashDesk.JM : CashDesk.CHIPS;
        }

        long stake() {
            return money() ? number(param("stake"), 0) : 0;
        }

        int seated() {
            return (seats[1] != null ? 1 : 0) + (seats[2] != null ? 1 : 0);
        }

        int placeOf(StandInServer.Account a) {
            return seats[1] == a ? 1 : seats[2] == a ? 2 : 0;
        }

        int whitePlace() {
            return party % 2 == 1 ? 1 : 2;
        }
    }

    /** Opens a table with those parameters and seats the two accounts at it, starting the game (see the top). */
    static GameTable open(String name, Map<String, String> params, StandInServer.Account white, StandInServer.Account black) {
        synchronized (LOCK) {
            GameTable t = newTable(name, params, white);
            sit(t, white, 1, false);
            sit(t, black, 2, false);
            t.ready[1] = t.ready[2] = true;
            startParty(t);
            return t;
        }
    }

    static GameTable newTable(String name, Map<String, String> params, StandInServer.Account owner) {
        GameTable t = new GameTable(nextTableId++);
        t.name = name != null && !name.isEmpty() ? name : "Table " + t.id;
        t.params.putAll(params);
        t.owner = owner;
        tables.put(t.id, t);
        toList(t, event(100, t).msg(6, record(t, false)));
        return t;
    }

    /* ---------------- messages ---------------- */

    static StandInServer.Msg param(String name, String value) {
        StandInServer.Msg v = new StandInServer.Msg();
        int type;
        switch (name) {
            case "movetime":
            case "partytime":
            case "tournamentid":
                type = 1;
                v.varint(1, number(value, 0));
                break;
            case "matches":
            case "stake":
            case "minbuyin":
            case "chesstype":
                type = 2;
                v.varint(2, number(value, 0));
                break;
            default:
                type = 3;
                v.str(3, value);
        }
        return new StandInServer.Msg().str(1, name).varint(2, type).msg(3, v);
    }

    static StandInServer.Msg bundle(GameTable t, boolean withPassword) {
        StandInServer.Msg b = new StandInServer.Msg().msg(1, param("gametype", t.params.getOrDefault("gametype", t.money() ? "CASH" : "FREE")));
        b.msg(2, param("partytime", t.param("partytime"))).msg(2, param("matches", t.param("matches")));
        boolean locked = !t.param("password").isEmpty();
        b.msg(2, param("access", locked ? "protected" : "public"));
        if (locked && withPassword) {
            b.msg(2, param("password", t.param("password")));
        }
        b.msg(3, param("gamemoney", t.params.getOrDefault("gamemoney", "ordinary")));
        if (t.money()) {
            b.msg(3, param("stake", t.param("stake"))).msg(3, param("minbuyin", t.param("stake")));
        }
        return b.msg(4, param("chesstype", t.param("chesstype")));
    }

    static StandInServer.Msg meta(StandInServer.Account a) {
        return new StandInServer.Msg().str(1, a.nick).varint(2, a.id).varint(4, 1);
    }

    static StandInServer.Msg place(GameTable t, int place) {
        StandInServer.Msg p = new StandInServer.Msg().varint(1, place);
        if (t.seats[place] != null) {
            p.msg(2, meta(t.seats[place]));
        }
        return p.bool(3, false);
    }

    static StandInServer.Msg record(GameTable t, boolean withPassword) {
        StandInServer.Msg r = new StandInServer.Msg().varint(1, t.id).str(2, t.name).msg(3, bundle(t, withPassword))
                .msg(4, place(t, 1)).msg(4, place(t, 2)).varint(5, 2).varint(6, t.seated());
        if (t.owner != null) {
            r.str(7, t.owner.nick).varint(8, t.owner.id);
        }
        r.str(9, t.name).varint(13, 6).bool(14, false).varint(17, 2 - t.seated());
        if (t.params.containsKey("tournamentid")) { r.msg(20, param("tournamentid", t.params.get("tournamentid"))); }
        return r.bytes(19, new byte[0]).bytes(19, new byte[0]);
    }

    static StandInServer.Msg snapshot(GameTable t) {
        return new StandInServer.Msg().varint(1, t.party).msg(2, place(t, 1)).msg(2, place(t, 2));
    }

    static StandInServer.Msg event(int type, GameTable t) {
        StandInServer.Msg m = new StandInServer.Msg().varint(1, type);
        return t == null ? m : m.varint(2, t.id);
    }

    static void toTable(GameTable t, StandInServer.Msg event, StandInServer.Account except) {
        for (StandInServer.Account a : new ArrayList<>(t.present)) {
            if (a != except && a.online != null) {
                a.online.push(2, 5, event);
            }
        }
    }

    static void toList(GameTable t, StandInServer.Msg event) {
        for (Map.Entry<StandInServer.Connection, Map<String, String>> each : new ArrayList<>(listeners.entrySet())) {
            if (matches(t, each.getValue())) {
                each.getKey().push(2, 5, event);
            }
        }
    }

    static void enter(GameTable t, StandInServer.Account a) {
        if (t.present.add(a)) {
            toTable(t, event(5, t).str(3, a.nick).msg(10, meta(a)), a);
        }
        t.allowed.add(a);
        if (a.online != null) {
            a.online.push(2, 20, new StandInServer.Msg().msg(1, StandInServer.ok()).msg(2, record(t, true)).msg(3, snapshot(t)));
            Chat.tableChat(a.online, t.id); // the table's chat room, under the board
        }
    }

    /** Seats the player (present or not) at the place; the table hears it, and so does the table list. */
    static void sit(GameTable t, StandInServer.Account a, int place, boolean askStart) {
        if (!t.present.contains(a)) {
            enter(t, a);
        }
        t.seats[place] = a;
        t.ready[place] = false;
        if (a.online != null) {
            a.online.push(2, 24, new StandInServer.Msg().msg(1, StandInServer.ok()).varint(2, t.id).varint(3, place).bool(4, false));
        }
        toTable(t, event(7, t).varint(4, place).str(3, a.nick).msg(10, meta(a)), a);
        toList(t, event(102, t).varint(4, place));
        if (askStart && t.asksBuyIn) {
            askBuyIn(t, place);
        } else if (askStart && t.seated() == 2) {
            toTable(t, event(17, t).varint(17, 30000), null);
        }
    }

    /** Asks the player at the place to buy in (event 34), or, when both have, the table to start (17). */
    static void askBuyIn(GameTable t, int place) {
        if (t.boughtIn[place] < t.stake() && t.seats[place].online != null) {
            t.seats[place].online.push(2, 5, event(34, t).varint(4, place));
        } else if (t.seated() == 2 && t.boughtIn[1] >= t.stake() && t.boughtIn[2] >= t.stake()) {
            toTable(t, event(17, t).varint(17, 30000), null);
        }
    }

    /* ---------------- the game ---------------- */

    static Object call(Object target, String name, Object... args) {
        try {
            for (Method m : target.getClass().getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    return m.invoke(target, args);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("Board." + name);
    }

    static int turn(Object board) {
        try {
            Field f = board.getClass().getDeclaredField("turn");
            f.setAccessible(true);
            return f.getInt(board);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean anyLegalMove(Object board) {
        for (int from = 0; from < 64; from++) {
            if (!((java.util.Vector<?>) call(board, "legalMoves", from)).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    static void startParty(GameTable t) {
        if (t.asksBuyIn || t.party == 0 || t.points[1] + t.points[2] == 0) {
            for (int place = 1; place <= 2; place++) {
                if (t.boughtIn[place] >= t.stake()) {
                    t.boughtIn[place] = 0;
                } else if (t.stake() > 0 && !CashDesk.change(t.seats[place], t.kind(), -t.stake(), "stake at table " + t.id)) {
                    t.ready[place] = false;
                    t.seats[place].online.push(2, 7, new StandInServer.Msg().msg(1, StandInServer.result(30, "Not enough money for the stake.")).varint(2, t.id));
                    if (place == 2) {
                        CashDesk.change(t.seats[1], t.kind(), t.stake(), "stake back at table " + t.id);
                    }
                    return;
                }
            }
            toTable(t, event(12, t).msg(8, snapshot(t)), null);
        }
        t.party++;
        t.playing = true;
        t.drawOfferedBy = 0;
        try {
            t.board = Class.forName("unnamed.Board").getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        call(t.board, "setup", t.param("chesstype").equals("2") ? t.party % 960 : 518);
        t.clock[1] = t.clock[2] = number(t.param("partytime"), 300000);
        t.turnStarted = System.currentTimeMillis();
        toTable(t, event(13, t).varint(15, t.party).msg(8, snapshot(t)), null);
        clockEvent(t, 25, t.whitePlace());
        final GameTable table = t;
        final int party = t.party;
        TIMER.schedule(new TimerTask() {
            public void run() {
                synchronized (LOCK) {
                    if (!table.playing || table.party != party) {
                        cancel();
                    } else {
                        int toMove = toMove(table);
                        if (table.clock[toMove] - (System.currentTimeMillis() - table.turnStarted) <= 0) {
                            table.clock[toMove] = 0;
                            gameOver(table, 3 - toMove, "time");
                            cancel();
                        }
                    }
                }
            }
        }, 500, 500);
    }

    static int toMove(GameTable t) {
        return turn(t.board) == 0 ? t.whitePlace() : 3 - t.whitePlace();
    }

    static void clockEvent(GameTable t, int type, int place) {
        toTable(t, event(type, t).varint(4, place).varint(13, 2).varint(17, t.clock[place]), null);
    }

    /** Ends the game: place winner wins (0 a draw); ratings, results and stakes settled; both may start again. */
    static void gameOver(GameTable t, int winner, String reason) {
        t.playing = false;
        StandInServer.Account[] p = {null, t.seats[1], t.seats[2]};
        double expected1 = 1 / (1 + Math.pow(10, (p[2].rating - p[1].rating) / 400));
        double score1 = winner == 1 ? 1 : winner == 2 ? 0 : 0.5;
        int delta1 = (int) Math.round(32 * (score1 - expected1));
        int[] delta = {0, delta1, -delta1};
        if (winner == 0) {
            t.points[1]++;
            t.points[2]++;
        } else {
            t.points[winner] += 2;
        }
        toTable(t, event(14, t), null);
        StandInServer.Msg over = event(15, t).str(12, reason);
        for (int place = 1; place <= 2; place++) {
            StandInServer.Account a = p[place];
            a.rating += delta[place];
            if (winner == 0) {
                a.drawn++;
            } else if (winner == place) {
                a.won++;
            } else {
                a.lost++;
            }
            Profiles.pointsChanged(a);
            long money = 0;
            if (t.stake() > 0) {
                money = winner == 0 ? t.stake() : winner == place ? 2 * t.stake() : 0;
                if (money > 0) {
                    CashDesk.change(a, t.kind(), money, "game at table " + t.id);
                }
            }
            StandInServer.Msg schema = new StandInServer.Msg().str(1, a.nick)
                    .str(2, winner == 0 ? "draw" : winner == place ? "win" : "loose").varint(3, t.points[place])
                    .msg(4, ratingParam("rating", (int) Math.round(a.rating)))
                    .msg(4, ratingParam("drating", delta[place]));
            if (t.stake() > 0) {
                schema.msg(4, ratingParam("money", (int) money));
            }
            over.msg(9, schema);
        }
        toTable(t, over, null);
        t.ready[1] = t.ready[2] = false;
        if (t.onGameOver != null) {
            t.onGameOver.gameOver(t, winner == 0 ? null : p[winner], reason);
        }
        if (t.seated() == 2 && t.asksBuyIn) {
            askBuyIn(t, 1);
            askBuyIn(t, 2);
        } else if (t.seated() == 2 && (t.onGameOver == null || winner == 0)) { // a tournament's: after a draw, or a rebuy (askReady)
            askReady(t);
        }
    }

    /** Both seated: each is asked to press Start (event 17). */
    static void askReady(GameTable t) {
        toTable(t, event(17, t).varint(17, 30000), null);
    }

    static StandInServer.Msg ratingParam(String name, int value) {
        return new StandInServer.Msg().str(1, name).varint(2, 2).msg(3, new StandInServer.Msg().varint(2, value));
    }

    static void move(StandInServer.Connection c, GameTable t, byte[] data) {
        StandInServer.Account a = c.account;
        int place = t.placeOf(a);
        if (place == 0 || !t.playing || data == null || data.length == 0) {
            c.push(2, 7, new StandInServer.Msg().msg(1, StandInServer.result(5, "You are not playing at this table.")).varint(2, t.id));
            return;
        }
        StandInServer.Msg relay = event(27, t).varint(4, place).bytes(14, data);
        switch (data[0]) {
            case 1: {
                Object m = place != toMove(t) || data.length < 4 ? null
                        : call(t.board, "findMove", data[1] & 0xff, data[2] & 0xff, (int) data[3]);
                if (m == null) {
                    c.push(2, 7, new StandInServer.Msg().msg(1, StandInServer.result(5, "Illegal move.")).varint(2, t.id));
                    return;
                }
                call(t.board, "apply", m);
                long now = System.currentTimeMillis();
                t.clock[place] -= now - t.turnStarted;
                t.turnStarted = now;
                toTable(t, relay, a);
                clockEvent(t, 26, place);
                int next = 3 - place;
                if (!anyLegalMove(t.board)) {
                    if ((Boolean) call(t.board, "inCheck", turn(t.board))) {
                        gameOver(t, place, "mate");
                    } else {
                        gameOver(t, 0, "stalemate");
                    }
                } else {
                    clockEvent(t, 25, next);
                }
                return;
            }
            case 2:
                toTable(t, relay, a);
                gameOver(t, 3 - place, "resign");
                return;
            case 3:
                t.drawOfferedBy = place;
                toTable(t, relay, a);
                return;
            case 5:
                if (t.drawOfferedBy == 3 - place) {
                    toTable(t, relay, a);
                    gameOver(t, 0, "draw");
                }
                return;
            case 4:
                t.drawOfferedBy = 0;
                toTable(t, relay, a);
                return;
            default:
        }
    }

    /** The player stands up (a game under way is lost) and, when leave, leaves the table. */
    static void standUp(GameTable t, StandInServer.Account a, boolean leave) {
        int place = t.placeOf(a);
        if (place != 0) {
            if (t.playing) {
                gameOver(t, 3 - place, "leave");
            }
            if (t.boughtIn[place] > 0) {
                CashDesk.change(a, t.kind(), t.boughtIn[place], "stake back at table " + t.id);
                t.boughtIn[place] = 0;
            }
            t.seats[place] = null;
            t.ready[place] = false;
            toTable(t, event(28, t).varint(4, place), null);
            if (t.seated() == 1) {
                toTable(t, event(18, t), null); // the one left seated no longer has a game to start
            }
            toList(t, event(103, t).varint(4, place));
        }
        if (leave && t.present.remove(a)) {
            toTable(t, event(6, t).str(3, a.nick).msg(10, meta(a)), null);
        }
        if (t.present.isEmpty()) {
            tables.remove(t.id);
            toList(t, event(101, t));
        } else if (t.owner == a && leave) {
            t.owner = t.present.iterator().next();
            toTable(t, event(4, t).str(3, t.owner.nick).varint(20, t.owner.id), null);
            toList(t, event(106, t).str(3, t.owner.nick));
        }
    }

    /* ---------------- requests ---------------- */

    /** Answers a request of this part; false when it is not one. */
    static boolean handle(StandInServer.Connection c, int service, int type, StandInServer.Fields f) throws IOException {
        if (service != 2) {
            return false;
        }
        synchronized (LOCK) {
            return request(c, type, f);
        }
    }

    static Map<String, String> params(List<Object> encoded) {
        Map<String, String> out = new HashMap<>();
        if (encoded != null) {
            for (Object o : encoded) {
                StandInServer.Fields p = new StandInServer.Fields((byte[]) o);
                StandInServer.Fields v = new StandInServer.Fields(p.bytes(3) != null ? p.bytes(3) : new byte[0]);
                String value = v.str(3) != null ? v.str(3) : v.values.containsKey(1) ? String.valueOf(v.num(1, 0))
                        : v.values.containsKey(2) ? String.valueOf((int) v.num(2, 0)) : v.values.containsKey(4) ? String.valueOf(v.num(4, 0) != 0) : null;
                if (p.str(1) != null && value != null) {
                    out.put(p.str(1), value);
                }
            }
        }
        return out;
    }

    static boolean request(StandInServer.Connection c, int type, StandInServer.Fields f) throws IOException {
        StandInServer.Account a = c.account;
        GameTable t = tables.get(f.num(type == 39 || type == 41 ? 2 : type == 29 ? 2 : 1, -1));
        switch (type) {
            case 1:
                c.send(2, 2, new StandInServer.Msg().msg(1, StandInServer.ok()));
                return true;
            case 33: // the table list's filter, or the way into the list
                c.send(2, 34, filterCatalogs().msg(2, StandInServer.ok()));
                return true;
            case 9: { // the table list, then its live events
                Map<String, String> filter = params(f.values.get(3));
                StandInServer.Msg reply = new StandInServer.Msg().msg(1, StandInServer.ok());
                int count = 0;
                for (GameTable each : tables.values()) {
                    if (matches(each, filter)) {
                        reply.msg(3, record(each, false));
                        count++;
                    }
                }
                listeners.put(c, filter);
                c.send(2, 10, reply.varint(2, count));
                return true;
            }
            case 8:
                listeners.remove(c);
                return true;
            case 31: { // the creation form's catalogs
                Map<String, String> fixed = params(f.values.get(2));
                StandInServer.Msg reply = new StandInServer.Msg();
                for (String[] p : formParams) {
                    String dflt = fixed.getOrDefault(p[0], p[3]);
                    if (p[0].equals("stake") && !"jm".equals(fixed.get("gamemoney")) && !"chips".equals(fixed.get("gamemoney"))) {
                        continue;
                    }
                    if (p[0].equals("stake")) { // the stakes that the player has the money for; none above 0: refused
                        long balance = "jm".equals(fixed.get("gamemoney")) ? a.jm : a.chips;
                        StringBuilder choices = new StringBuilder();
                        boolean any = false;
                        for (String choice : p[4].trim().split(",")) {
                            long stake = number(choice.substring(0, choice.indexOf(':')), 0);
                            if (stake <= balance) {
                                choices.append(choices.length() > 0 ? "," : "").append(choice);
                                any |= stake > 0;
                            }
                        }
                        if (!any) {
                            c.send(2, 32, new StandInServer.Msg().msg(2, StandInServer.result(30, "Not enough money for a stake.")));
                            return true;
                        }
                        p = new String[] {p[0], p[1], p[2], p[3], choices.toString()};
                    }
                    reply.msg(1, catalog(p, dflt));
                }
                String money = fixed.getOrDefault("gamemoney", "ordinary");
                reply.msg(1, new StandInServer.Msg().msg(1, new StandInServer.Msg().str(1, "gamemoney").varint(2, 3)
                        .varint(3, 1).bool(5, true).msg(9, new StandInServer.Msg().str(3, money)).msg(10, new StandInServer.Msg().str(3, money))));
                c.send(2, 32, reply.msg(2, StandInServer.ok()));
                return true;
            }
            case 15: { // create a table
                StandInServer.Fields bundle = new StandInServer.Fields(f.bytes(2) != null ? f.bytes(2) : new byte[0]);
                Map<String, String> p = params(bundle.values.get(2));
                Map<String, String> header = params(bundle.values.get(1));
                String money = p.getOrDefault("gamemoney", header.getOrDefault("gametype", "ordinary"));
                p.put("gamemoney", money.equals("jm") || money.equals("chips") ? money : "ordinary");
                if (p.containsKey("password") && p.get("password").trim().isEmpty()) {
                    p.remove("password");
                }
                long stake = number(p.getOrDefault("stake", "0"), 0);
                if (!p.get("gamemoney").equals("ordinary") && stake > (p.get("gamemoney").equals("jm") ? a.jm : a.chips)) {
                    c.send(2, 14, new StandInServer.Msg().msg(1, StandInServer.result(30, "Not enough money for the stake.")));
                    return true;
                }
                GameTable created = newTable(a.nick + "'s table", p, a);
                created.asksBuyIn = created.stake() > 0;
                c.send(2, 14, new StandInServer.Msg().msg(1, StandInServer.ok()).msg(2, record(created, false)));
                enter(created, a);
                return true;
            }
            case 19: // enter a table (to watch it, or to sit down)
                if (t == null) {
                    c.send(2, 20, new StandInServer.Msg().msg(1, StandInServer.result(5, "The table is closed.")));
                } else if (!t.param("password").isEmpty() && !t.allowed.contains(a)) {
                    c.send(2, 5, event(36, t));
                } else {
                    enter(t, a);
                }
                return true;
            case 51: // the table's password
                if (t != null && t.param("password").equals(f.str(2))) {
                    enter(t, a);
                } else {
                    c.send(2, 54, new StandInServer.Msg().msg(1, StandInServer.result(5, "Wrong password.")));
                }
                return true;
            case 23: { // sit down
                if (t == null) {
                    c.send(2, 20, new StandInServer.Msg().msg(1, StandInServer.result(5, "The table is closed.")));
                    return true;
                }
                if (!t.param("password").isEmpty() && !t.allowed.contains(a)) {
                    c.send(2, 5, event(36, t));
                    return true;
                }
                int place = (int) f.num(2, t.seats[1] == null ? 1 : 2);
                if (t.placeOf(a) != 0) {
                    place = t.placeOf(a);
                } else if (place < 1 || place > 2 || t.seats[place] != null) {
                    enter(t, a);
                    c.send(2, 24, new StandInServer.Msg().msg(1, StandInServer.result(5, "The place is taken.")).varint(2, t.id));
                    return true;
                }
                if (t.stake() > (t.kind() == CashDesk.JM ? a.jm : a.chips)) {
                    if (!t.present.contains(a)) {
                        enter(t, a); // the client makes the table from this entry first: it reads a refusal at a table it has
                    } else {
                        c.send(2, 24, new StandInServer.Msg().msg(1, StandInServer.result(30, "The stake is " + t.stake() + ".")).varint(2, t.id));
                    }
                    return true;
                }
                sit(t, a, place, true);
                return true;
            }
            case 45: { // buy in: the stake is taken from the balance
                int place = t == null ? 0 : t.placeOf(a);
                if (place == 0 || t.playing) {
                    c.send(2, 46, new StandInServer.Msg().msg(1, StandInServer.result(5, "You are not waiting at this table.")).varint(2, f.num(1, 0)));
                } else if (t.boughtIn[place] < t.stake() && !CashDesk.change(a, t.kind(), -t.stake(), "stake at table " + t.id)) {
                    c.send(2, 46, new StandInServer.Msg().msg(1, StandInServer.result(30, "The stake is " + t.stake() + ".")).varint(2, t.id));
                } else {
                    t.boughtIn[place] = t.stake();
                    c.send(2, 46, new StandInServer.Msg().msg(1, StandInServer.ok()).varint(2, t.id).varint(3, t.stake()).bool(4, false));
                    askBuyIn(t, place);
                }
                return true;
            }
            case 25: // ready: both ready starts the game
                if (t != null && t.asksBuyIn && t.placeOf(a) != 0 && t.boughtIn[t.placeOf(a)] < t.stake()) {
                    askBuyIn(t, t.placeOf(a)); // not bought in: asked again
                } else if (t != null && t.placeOf(a) != 0) {
                    t.ready[t.placeOf(a)] = true;
                    c.send(2, 26, new StandInServer.Msg().msg(1, StandInServer.ok()).varint(2, t.id));
                    if (t.seated() == 2 && t.ready[1] && t.ready[2] && !t.playing) {
                        startParty(t);
                    }
                }
                return true;
            case 6:
                if (t != null) {
                    move(c, t, f.bytes(2));
                }
                return true;
            case 29: // leave the game: stand up
                if (t != null) {
                    standUp(t, a, false);
                }
                c.send(2, 22, new StandInServer.Msg().msg(1, StandInServer.ok()).varint(2, f.num(2, 0)));
                return true;
            case 21: // leave the table
                if (t != null) {
                    standUp(t, a, true);
                }
                c.send(2, 30, new StandInServer.Msg().msg(1, StandInServer.ok()).varint(2, f.num(1, 0)));
                return true;
            case 27: { // players and spectators
                StandInServer.Msg reply = new StandInServer.Msg().msg(1, StandInServer.ok());
                if (t != null) {
                    for (StandInServer.Account each : t.present) {
                        reply.msg(2, meta(each));
                    }
                }
                c.send(2, 28, reply.varint(3, f.num(1, 0)));
                return true;
            }
            case 39: { // invite a player to the table
                StandInServer.Account invited = StandInServer.byId(f.num(3, -1));
                if (t == null || invited == null || invited.online == null) {
                    c.send(2, 40, new StandInServer.Msg().msg(1, StandInServer.result(22, "The player is not online.")).varint(2, 0));
                    return true;
                }
                long invitation = nextInvitation++;
                invitations.put(invitation, new Object[] {t, a, invited});
                t.allowed.add(invited);
                invited.online.push(2, 5, event(21, t).str(3, a.nick).msg(6, record(t, false)).varint(11, invitation).varint(20, a.id));
                c.send(2, 40, new StandInServer.Msg().msg(1, StandInServer.ok()).varint(2, 1));
                return true;
            }
            case 53: { // the answer to an invitation
                Object[] inv = invitations.remove(f.num(1, -1));
                c.send(2, 54, new StandInServer.Msg().msg(1, StandInServer.ok()));
                if (inv != null && tables.containsKey(((GameTable) inv[0]).id)) {
                    GameTable at = (GameTable) inv[0];
                    StandInServer.Account inviter = (StandInServer.Account) inv[1];
                    if (f.num(2, 0) != 0) {
                        if (inviter.online != null) {
                            inviter.online.push(2, 5, event(23, at).str(3, a.nick).str(12, f.str(3) != null ? f.str(3) : ""));
                        }
                    } else {
                        if (inviter.online != null) {
                            inviter.online.push(2, 5, event(22, at).str(3, a.nick));
                        }
                        enter(at, a);
                    }
                }
                return true;
            }
            case 41: { // the owner kicks a player
                StandInServer.Account kicked = StandInServer.byId(f.num(3, -1));
                if (t == null || t.owner != a || kicked == null || !t.present.contains(kicked) || kicked == a) {
                    c.send(2, 58, new StandInServer.Msg().msg(1, StandInServer.result(25, "Only the table's owner kicks, and not himself.")));
                    return true;
                }
                toTable(t, event(24, t).str(3, kicked.nick).varint(20, kicked.id), null);
                standUp(t, kicked, true);
                t.allowed.remove(kicked);
                if (kicked.online != null) {
                    kicked.online.push(2, 30, new StandInServer.Msg().msg(1, StandInServer.ok()).varint(2, t.id));
                }
                c.send(2, 58, new StandInServer.Msg().msg(1, StandInServer.ok()));
                return true;
            }
            case 57: { // quick game
                String money = params(f.values.get(2)).getOrDefault("gametype", "ordinary");
                StandInServer.Account[] other = quickWaiting.get(money);
                if (other != null && other[0] != a && other[0].online != null) {
                    quickWaiting.remove(money);
                    Map<String, String> p = new HashMap<>();
                    p.put("gamemoney", money);
                    p.put("partytime", settings.getOrDefault("quickgame.partytime", "300000"));
                    open("Quick game", p, other[0], a);
                    return true;
                }
                final StandInServer.Account[] waiting = {a};
                quickWaiting.put(money, waiting);
                TIMER.schedule(new TimerTask() {
                    public void run() {
                        synchronized (LOCK) {
                            if (quickWaiting.get(money) == waiting) {
                                quickWaiting.remove(money);
                                if (a.online != null) {
                                    a.online.push(2, 5, event(41, null));
                                }
                            }
                        }
                    }
                }, 1000 * number(settings.getOrDefault("quickgame.wait", "20"), 20));
                return true;
            }
            case 59: // cancel the quick game
                quickWaiting.values().removeIf(w -> w[0] == a);
                return true;
            case 67: { // the tables where a player sits
                long player = f.num(1, a.id);
                StandInServer.Msg reply = new StandInServer.Msg().msg(1, StandInServer.ok());
                for (GameTable each : tables.values()) {
                    if ((each.seats[1] != null && each.seats[1].id == player) || (each.seats[2] != null && each.seats[2].id == player)) {
                        reply.msg(2, record(each, false));
                    }
                }
                c.send(2, 68, reply.varint(3, player));
                return true;
            }
            default:
                return false;
        }
    }

    static boolean matches(GameTable t, Map<String, String> filter) {
        for (Map.Entry<String, String> e : filter.entrySet()) {
            String name = e.getKey(), want = e.getValue();
            if (name.equals("gametype")) {
                if (!want.equals(t.money() ? "CASH" : "FREE")) {
                    return false;
                }
            } else if (name.equals("gamemoney")) {
                if (!want.equals(t.params.getOrDefault("gamemoney", "ordinary"))) {
                    return false;
                }
            } else if (name.equals("chesstype")) {
                // the list's tabs show each kind: every kind is sent
            } else if (t.params.containsKey(name) || !defaultOf(name).isEmpty()) {
                if (!want.isEmpty() && !want.equals("0") && !want.equals(t.param(name))) {
                    return false;
                }
            }
        }
        return true;
    }

    /** A creation-form field from games.txt: name|type|label|default|value:label,... */
    static StandInServer.Msg catalog(String[] p, String dflt) {
        int type = p[1].equals("long") ? 1 : p[1].equals("int") ? 2 : 3;
        StandInServer.Msg d = new StandInServer.Msg().str(1, p[0]).varint(2, type);
        String choices = p.length > 4 ? p[4].trim() : "";
        d.varint(3, choices.isEmpty() ? 2 : 1).bool(6, true);
        if (!choices.isEmpty()) {
            for (String choice : choices.split(",")) {
                d.str(8, choice.substring(choice.indexOf(':') + 1));
            }
            for (String choice : choices.split(",")) {
                d.msg(9, value(type, choice.substring(0, choice.indexOf(':'))));
            }
        }
        d.msg(10, value(type, dflt)).str(13, p[2]);
        return new StandInServer.Msg().msg(1, d);
    }

    static StandInServer.Msg value(int type, String text) {
        return type == 1 ? new StandInServer.Msg().varint(1, number(text, 0))
                : type == 2 ? new StandInServer.Msg().varint(2, number(text, 0)) : new StandInServer.Msg().str(3, text);
    }

    /** The table list's filter: the time control (none chosen: any). */
    static StandInServer.Msg filterCatalogs() {
        StandInServer.Msg reply = new StandInServer.Msg();
        for (String[] p : formParams) {
            if (p[0].equals("partytime")) {
                String[] withAny = p.clone();
                withAny[4] = "0:-," + p[4];
                reply.msg(1, catalog(withAny, "0"));
            }
        }
        return reply;
    }

    /** The player's connection closed. */
    static void loggedOut(StandInServer.Connection c, StandInServer.Account a) {
        synchronized (LOCK) {
            listeners.remove(c);
            quickWaiting.values().removeIf(w -> w[0] == a);
            for (GameTable t : new ArrayList<>(tables.values())) {
                if (t.present.contains(a)) {
                    standUp(t, a, true);
                }
            }
        }
    }
}
