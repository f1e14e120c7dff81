/*
 * Stand-in game server, service 5 (the IM: roster, presence, private messages, rooms) and the player lists
 * (service 4's search by nick, service 18's top players, the online players, inactive friends).
 * Part of StandInServer (see its top for the wire form); in memory, answering from the players' input.
 *
 * Addresses (jids): a player is "<id>@im.example" (bare), "<id>@im.example/mobile" (full); a room is
 * "<name>@conference.im.example", its member "<room>/<member id>". Public rooms are listed in rooms.txt beside
 * this file ("name<TAB>title" a line); any other room (a table's, "<table id>@conference.im.example") is made
 * when it is first joined. Roster subscription: 1 none, 2 to, 3 from, 4 both; ask 1 = asked for friendship.
 * Presence types: 1 available, 2 unavailable, 3 subscribe (friendship asked), 4 subscribed (accepted),
 * 5 unsubscribe, 6 unsubscribed (refused). Room roles: 3 member (may write; 2 would be a listener), 1 gone.
 *
 * Message forms (service 5; "Item" = {1: jid, 2: name, 4: subscription, 5: ask}):
 *   1 -> 2     authorization {1: client name} -> {1: "im.example"}
 *   7 -> 8     roster {1: op, 2*: Item}; op 1 get -> {1: 1, 2*: Item} (then bookmarks 6 {1: 1, 2*} come);
 *              op 2 add, 3 rename, 4 remove -> pushed {1: op, 2: Item}; a change that another player's
 *              answer makes is pushed as {1: 3, 2: Item}
 *   13         presence {1: type, 2: to}: to nobody = own presence (the contacts who see it are told);
 *              to a player: 3/4/5/6 above; to a room: join (2 = leave)
 *   -> 14      presence {1: type, 3: from (full jid, or room/member id), 7: the asker's nick (type 3),
 *              8: {1: role, 2: nick} in a room}
 *   3          message {1: 2 private | 3 room, 2: to, 4: thread, 5: text}
 *   -> 4       {1: type, 3: from, 4: thread, 5: text, 8: {1: time ms}, 10: sender's nick}; private messages
 *              to a player who is away wait for his next login; none from a player he ignores
 *   9 -> 10    public rooms {} -> {2*: jid, 3*: title}
 *   11 -> 12   room info {1: jid} -> {1: jid, 2: title, 3: members}
 *   5 -> 6     bookmarks {1: op 2 add/change | 3 remove, 2: {1: name, 2: jid, 3: autojoin, 4: nick}} ->
 *              {1: op, 2: the bookmark}; kept per player
 *   17 -> 18   ignore list {} -> {1*: {4: jid, 6: 1, ...}}; 19 {1*: same} replaces it (answered by 18)
 *   -> 23      a table's chat: {3: room jid, 6: 1 (game chat)} (sent by tableChat, for the game service)
 * Service 4:  15 -> 16  search {1: nick or its start, 2: limit} -> {1: result, 2*: {1: nick, 5: id (of the avatar),
 *                       14: id, 17: online}}; a nick shorter than 3 letters finds only itself
 * Service 18: 3 -> 4    top players {1: count} -> {1: result, 2*: {1: id, 2: nick, 3: rating}}, best first
 *                       (of equal ratings, the last logged in first)
 * Service 2:  77 -> 78  online players {} -> {1*: {1: nick, 2: id, 3: rating}}, others than the asker
 * Service 19: 3 -> 4    friends' top {} -> {1: result, 2*: {1: id, 2: nick, 3: rating}}
 *             7 -> 8    inactive friends {} -> {1*: {1: id, 2: nick, 4: last login ms}}: friends away and
 *                       not logged in for the setting -Dchat.inactive.after=SECONDS (default 7 days)
 *             5 -> 6    call back {1*: id} -> {}; each friend called finds a private message at his next login
 */
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Chat {
    static final String DOMAIN = "im.example";
    static final String CONFERENCE = "@conference." + DOMAIN;
    static final int NONE = 1, TO = 2, FROM = 3, BOTH = 4;

    private Chat() {
    }

    /** A contact in a player's roster. */
    static final class Item {
        final long id;
        String name;
        int subscription = NONE;
        int ask;

        Item(long id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** A player's IM state. */
    static final class Im {
        StandInServer.Connection connection;
        boolean available;
        final Map<Long, Item> roster = new LinkedHashMap<>();
        final List<Long> askedBy = new ArrayList<>();
        final List<byte[]> ignored = new ArrayList<>();
        final Map<String, byte[]> bookmarks = new LinkedHashMap<>();
        final List<StandInServer.Msg> waiting = new ArrayList<>();
    }

    static final class Room {
        final String jid, title;
        final Map<StandInServer.Account, StandInServer.Connection> members = new LinkedHashMap<>();

        Room(String jid, String title) {
            this.jid = jid;
            this.title = title;
        }
    }

    static final Map<StandInServer.Account, Im> ims = new IdentityHashMap<>();
    static final Map<String, Room> rooms = new LinkedHashMap<>();
    static final List<Room> publicRooms = new ArrayList<>();

    static {
        try {
            for (String line : StandInServer.dataLines("stubs/server/rooms.txt")) {
                String[] parts = line.split("\t");
                if (parts.length == 2) {
                    Room room = new Room(parts[0].trim() + CONFERENCE, parts[1].trim());
                    rooms.put(room.jid.toLowerCase(), room);
                    publicRooms.add(room);
                }
            }
        } catch (IOException e) {
            System.out.println("no public rooms: " + e);
        }
    }

    static Im im(StandInServer.Account a) {
        return ims.computeIfAbsent(a, k -> new Im());
    }

    static String jid(StandInServer.Account a) {
        return a.id + "@" + DOMAIN;
    }

    /** The account of a player's jid (bare or full), or null. */
    static StandInServer.Account account(String jid) {
        if (jid == null || jid.indexOf('@') < 0) {
            return null;
        }
        try {
            return StandInServer.byId(Long.parseLong(jid.substring(0, jid.indexOf('@'))));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The player's connection when he is online on the IM, else null. */
    static StandInServer.Connection imOnline(StandInServer.Account a) {
        Im im = ims.get(a);
        return im != null && im.connection != null && a.online == im.connection ? im.connection : null;
    }

    static StandInServer.Msg item(Item item) {
        return new StandInServer.Msg().str(1, item.id + "@" + DOMAIN).str(2, item.name)
                .varint(4, item.subscription).varint(5, item.ask);
    }

    static void pushItem(StandInServer.Account owner, int op, Item item) {
        StandInServer.Connection c = imOnline(owner);
        if (c != null) {
            c.push(5, 8, new StandInServer.Msg().varint(1, op).msg(2, item(item)));
        }
    }

    static Item itemFor(StandInServer.Account owner, StandInServer.Account contact) {
        return im(owner).roster.computeIfAbsent(contact.id, k -> new Item(contact.id, contact.nick));
    }

    static boolean ignores(StandInServer.Account a, StandInServer.Account other) {
        for (byte[] entry : im(a).ignored) {
            if (jid(other).equalsIgnoreCase(new StandInServer.Fields(entry).str(4))) {
                return true;
            }
        }
        return false;
    }

    static void presence(StandInServer.Account to, StandInServer.Account from, int type) {
        StandInServer.Connection c = imOnline(to);
        if (c != null) {
            c.push(5, 14, new StandInServer.Msg().varint(1, type).str(3, jid(from) + "/mobile"));
        }
    }

    /** Whether "watcher" sees the presence of "a": he is subscribed to a's presence. */
    static boolean sees(StandInServer.Account watcher, StandInServer.Account a) {
        Item item = im(watcher).roster.get(a.id);
        return item != null && (item.subscription == TO || item.subscription == BOTH);
    }

    /** Tells the players who see a's presence that a came or went (type 1 or 2). */
    static void announce(StandInServer.Account a, int type) {
        for (Item item : im(a).roster.values()) {
            StandInServer.Account contact = StandInServer.byId(item.id);
            if (contact != null && sees(contact, a)) {
                presence(contact, a, type);
            }
        }
    }

    /** "approver" accepts the friendship that "asker" asked for: asker sees approver from now on. */
    static void approve(StandInServer.Account approver, StandInServer.Account asker) {
        im(approver).askedBy.remove(asker.id);
        Item askers = itemFor(asker, approver);
        askers.ask = 0;
        askers.subscription = askers.subscription == FROM || askers.subscription == BOTH ? BOTH : TO;
        pushItem(asker, 3, askers);
        Item approvers = itemFor(approver, asker);
        approvers.subscription = approvers.subscription == TO || approvers.subscription == BOTH ? BOTH : FROM;
        pushItem(approver, 3, approvers);
        if (imOnline(approver) != null && im(approver).available) {
            presence(asker, approver, 1);
        }
    }

    /** "a" stops seeing "other" (unsubscribe, or the friendship ended). */
    static void unsubscribe(StandInServer.Account a, StandInServer.Account other) {
        Item mine = im(a).roster.get(other.id);
        if (mine != null && (mine.subscription == TO || mine.subscription == BOTH || mine.ask != 0)) {
            mine.subscription = mine.subscription == BOTH ? FROM : mine.subscription == TO ? NONE : mine.subscription;
            mine.ask = 0;
            pushItem(a, 3, mine);
        }
        Item theirs = im(other).roster.get(a.id);
        if (theirs != null && (theirs.subscription == FROM || theirs.subscription == BOTH)) {
            theirs.subscription = theirs.subscription == BOTH ? TO : NONE;
            pushItem(other, 3, theirs);
        }
        im(other).askedBy.remove(a.id);
        presence(a, other, 2);
    }

    /** Answers a request of this part; false when it is not one. */
    static boolean handle(StandInServer.Connection c, int service, int type, StandInServer.Fields f) throws IOException {
        StandInServer.Account a = c.account;
        synchronized (Chat.class) {
            switch (service * 100 + type) {
                case 501: // IM authorization
                    im(a).connection = c;
                    im(a).available = false;
                    c.send(5, 2, new StandInServer.Msg().str(1, DOMAIN));
                    return true;
                case 517: { // ignore list
                    StandInServer.Msg list = new StandInServer.Msg();
                    for (byte[] entry : im(a).ignored) {
                        list.bytes(1, entry);
                    }
                    c.send(5, 18, list);
                    return true;
                }
                case 519: { // the ignore list replaced
                    im(a).ignored.clear();
                    List<Object> entries = f.values.get(1);
                    if (entries != null) {
                        for (Object entry : entries) {
                            im(a).ignored.add((byte[]) entry);
                        }
                    }
                    return handle(c, 5, 17, f);
                }
                case 507:
                    roster(c, a, f);
                    return true;
                case 513:
                    presence(c, a, f);
                    return true;
                case 503:
                    message(c, a, f);
                    return true;
                case 509: { // public rooms
                    StandInServer.Msg list = new StandInServer.Msg();
                    for (Room room : publicRooms) {
                        list.str(2, room.jid);
                    }
                    for (Room room : publicRooms) {
                        list.str(3, room.title);
                    }
                    c.send(5, 10, list);
                    return true;
                }
                case 511: { // room info
                    Room room = f.str(1) == null ? null : rooms.get(f.str(1).toLowerCase());
                    c.send(5, 12, room == null ? new StandInServer.Msg().str(1, f.str(1))
                            .msg(4, new StandInServer.Msg().varint(1, 404).str(2, "item-not-found"))
                            : new StandInServer.Msg().str(1, room.jid).str(2, room.title).varint(3, room.members.size()));
                    return true;
                }
                case 505: { // bookmarks: 2 add or change, 3 remove
                    int op = (int) f.num(1, 0);
                    byte[] bookmark = f.bytes(2);
                    String roomJid = bookmark == null ? null : new StandInServer.Fields(bookmark).str(2);
                    if ((op == 2 || op == 3) && roomJid != null) {
                        if (op == 2) {
                            im(a).bookmarks.put(roomJid.toLowerCase(), bookmark);
                        } else {
                            im(a).bookmarks.remove(roomJid.toLowerCase());
                        }
                        c.send(5, 6, new StandInServer.Msg().varint(1, op).bytes(2, bookmark));
                    }
                    return true;
                }
                case 415:
                    search(c, f.str(1), (int) f.num(2, 25));
                    return true;
                case 1803:
                case 1903: { // top players; the friends' top
                    StandInServer.Msg top = new StandInServer.Msg().msg(1, StandInServer.result(1, null));
                    int count = service == 18 && f.num(1, 0) > 0 ? (int) f.num(1, 0) : 100;
                    for (StandInServer.Account p : byRating(service == 19 ? a : null)) {
                        if (count-- > 0) {
                            top.msg(2, new StandInServer.Msg().varint(1, p.id).str(2, p.nick).varint(3, Math.round(p.rating)));
                        }
                    }
                    c.send(service, 4, top);
                    return true;
                }
                case 277: { // online players
                    StandInServer.Msg list = new StandInServer.Msg();
                    for (StandInServer.Account p : byRating(null)) {
                        if (p != a && p.online != null) {
                            list.msg(1, new StandInServer.Msg().str(1, p.nick).varint(2, p.id).varint(3, Math.round(p.rating)));
                        }
                    }
                    c.send(2, 78, list);
                    return true;
                }
                case 1907: { // inactive friends
                    long since = System.currentTimeMillis() - 1000 * Long.getLong("chat.inactive.after", 7 * 86400L);
                    StandInServer.Msg list = new StandInServer.Msg();
                    for (Item item : im(a).roster.values()) {
                        StandInServer.Account p = StandInServer.byId(item.id);
                        if (p != null && item.subscription == BOTH && p.online == null && p.lastLogin < since) {
                            list.msg(1, new StandInServer.Msg().varint(1, p.id).str(2, p.nick).varint(4, p.lastLogin));
                        }
                    }
                    c.send(19, 8, list);
                    return true;
                }
                case 1905: { // call the chosen friends back
                    List<Object> ids = f.values.get(1);
                    for (Object id : ids == null ? new ArrayList<>() : ids) {
                        StandInServer.Account p = StandInServer.byId((Long) id);
                        Item item = im(a).roster.get((Long) id);
                        if (p != null && item != null && item.subscription == BOTH) {
                            deliver(p, a, new StandInServer.Msg().varint(1, 2).str(3, jid(a) + "/mobile")
                                    .str(5, a.nick + " calls you back to the game!")
                                    .msg(8, new StandInServer.Msg().varint(1, System.currentTimeMillis())).str(10, a.nick));
                        }
                    }
                    c.send(19, 6, new StandInServer.Msg());
                    return true;
                }
                default:
                    return false;
            }
        }
    }

    /** The accounts by rating, best first (then the last logged in); only the player and his friends when "friendsOf" is given. */
    static List<StandInServer.Account> byRating(StandInServer.Account friendsOf) {
        List<StandInServer.Account> all = new ArrayList<>();
        synchronized (StandInServer.byEmail) {
            for (StandInServer.Account p : StandInServer.byEmail.values()) {
                Item item = friendsOf == null ? null : im(friendsOf).roster.get(p.id);
                if (friendsOf == null || p == friendsOf || item != null && item.subscription == BOTH) {
                    all.add(p);
                }
            }
        }
        all.sort((x, y) -> x.rating != y.rating ? Double.compare(y.rating, x.rating) : Long.compare(y.lastLogin, x.lastLogin));
        return all;
    }

    static void search(StandInServer.Connection c, String nick, int limit) throws IOException {
        StandInServer.Msg found = new StandInServer.Msg().msg(1, StandInServer.result(1, null));
        String wanted = nick == null ? "" : nick.trim().toLowerCase();
        List<StandInServer.Account> matches = new ArrayList<>();
        synchronized (StandInServer.byEmail) {
            StandInServer.Account exact = StandInServer.byNick.get(wanted);
            if (exact != null) {
                matches.add(exact);
            }
            for (Map.Entry<String, StandInServer.Account> e : StandInServer.byNick.entrySet()) {
                if (wanted.length() >= 3 && e.getKey().startsWith(wanted) && e.getValue() != exact) {
                    matches.add(e.getValue());
                }
            }
        }
        for (StandInServer.Account p : matches.subList(0, Math.min(limit, matches.size()))) {
            found.msg(2, new StandInServer.Msg().str(1, p.nick).varint(5, p.id).varint(14, p.id).bool(17, p.online != null));
        }
        c.send(4, 16, found);
    }

    static void roster(StandInServer.Connection c, StandInServer.Account a, StandInServer.Fields f) throws IOException {
        int op = (int) f.num(1, 0);
        if (op == 1) {
            StandInServer.Msg list = new StandInServer.Msg().varint(1, 1);
            for (Item item : im(a).roster.values()) {
                list.msg(2, item(item));
            }
            c.send(5, 8, list);
            StandInServer.Msg bookmarks = new StandInServer.Msg().varint(1, 1);
            for (byte[] bookmark : im(a).bookmarks.values()) {
                bookmarks.bytes(2, bookmark);
            }
            c.send(5, 6, bookmarks);
            return;
        }
        byte[] body = f.bytes(2);
        StandInServer.Fields given = body == null ? null : new StandInServer.Fields(body);
        StandInServer.Account contact = given == null ? null : account(given.str(1));
        if (contact == null || contact == a) {
            c.send(5, 8, new StandInServer.Msg().varint(1, op)
                    .msg(3, new StandInServer.Msg().varint(1, 404).str(2, "item-not-found")));
            return;
        }
        if (op == 4) {
            Item item = im(a).roster.get(contact.id);
            if (item != null) {
                unsubscribe(a, contact);
                unsubscribe(contact, a);
                im(a).roster.remove(contact.id);
                pushItem(a, 4, item);
            }
            return;
        }
        boolean added = !im(a).roster.containsKey(contact.id);
        Item item = itemFor(a, contact);
        if (given.str(2) != null && given.str(2).length() > 0) {
            item.name = given.str(2);
        }
        pushItem(a, added ? 2 : 3, item);
    }

    static void presence(StandInServer.Connection c, StandInServer.Account a, StandInServer.Fields f) {
        int type = (int) f.num(1, 0);
        String to = f.str(2);
        if (to == null) {
            if (type == 1 && !im(a).available) {
                im(a).available = true;
                announce(a, 1);
                for (Item item : im(a).roster.values()) {
                    StandInServer.Account contact = StandInServer.byId(item.id);
                    if (contact != null && sees(a, contact) && imOnline(contact) != null && im(contact).available) {
                        presence(a, contact, 1);
                    }
                }
                for (Long asker : im(a).askedBy) {
                    StandInServer.Account p = StandInServer.byId(asker);
                    c.push(5, 14, new StandInServer.Msg().varint(1, 3).str(3, asker + "@" + DOMAIN).str(7, p == null ? "" : p.nick));
                }
                for (StandInServer.Msg waiting : im(a).waiting) {
                    c.push(5, 4, waiting);
                }
                im(a).waiting.clear();
            } else if (type == 2) {
                im(a).available = false;
                announce(a, 2);
            }
            return;
        }
        if (to.toLowerCase().contains(CONFERENCE)) {
            String roomJid = to.indexOf('/') < 0 ? to : to.substring(0, to.indexOf('/'));
            Room room = rooms.computeIfAbsent(roomJid.toLowerCase(), k -> new Room(roomJid, roomJid.substring(0, roomJid.indexOf('@'))));
            if (type == 2) {
                leave(room, a);
            } else {
                for (Map.Entry<StandInServer.Account, StandInServer.Connection> m : room.members.entrySet()) {
                    if (m.getKey() != a) {
                        c.push(5, 14, roomPresence(room, m.getKey(), 1, 3));
                    }
                }
                room.members.put(a, c);
                for (StandInServer.Connection member : room.members.values()) {
                    member.push(5, 14, roomPresence(room, a, 1, 3));
                }
            }
            return;
        }
        StandInServer.Account contact = account(to);
        if (contact == null || contact == a) {
            return;
        }
        switch (type) {
            case 3: { // a asks contact for friendship
                Item mine = itemFor(a, contact);
                Item theirs = im(contact).roster.get(a.id);
                if (mine.subscription == TO || mine.subscription == BOTH || ignores(contact, a)) {
                    return;
                }
                if (theirs != null && (theirs.ask == 1 || theirs.subscription == TO || theirs.subscription == BOTH)) {
                    approve(contact, a); // the contact asked first: the friendship is mutual
                    return;
                }
                mine.ask = 1;
                pushItem(a, 3, mine);
                if (!im(contact).askedBy.contains(a.id)) {
                    im(contact).askedBy.add(a.id);
                }
                if (imOnline(contact) != null && im(contact).available) {
                    imOnline(contact).push(5, 14, new StandInServer.Msg().varint(1, 3).str(3, jid(a)).str(7, a.nick));
                }
                return;
            }
            case 4: { // a accepts contact's request
                Item theirs = im(contact).roster.get(a.id);
                if (im(a).askedBy.contains(contact.id) || theirs != null && theirs.ask == 1) {
                    approve(a, contact);
                }
                return;
            }
            case 5: // a no longer wants to see contact
                unsubscribe(a, contact);
                return;
            case 6: // a refuses contact's request, or stops being seen
                unsubscribe(contact, a);
                return;
            default:
        }
    }

    static StandInServer.Msg roomPresence(Room room, StandInServer.Account member, int type, int role) {
        return new StandInServer.Msg().varint(1, type).str(3, room.jid + "/" + member.id)
                .msg(8, new StandInServer.Msg().varint(1, role).str(2, member.nick));
    }

    static void leave(Room room, StandInServer.Account a) {
        if (room.members.containsKey(a)) {
            for (StandInServer.Connection member : room.members.values()) {
                member.push(5, 14, roomPresence(room, a, 2, 1));
            }
            room.members.remove(a);
        }
    }

    static void message(StandInServer.Connection c, StandInServer.Account a, StandInServer.Fields f) {
        String to = f.str(2);
        String text = f.str(5);
        if (to == null || text == null) {
            return;
        }
        StandInServer.Msg time = new StandInServer.Msg().varint(1, System.currentTimeMillis());
        if (f.num(1, 2) == 3) {
            Room room = rooms.get(to.toLowerCase());
            if (room == null || !room.members.containsKey(a)) {
                c.push(5, 21, new StandInServer.Msg().str(1, to).msg(3, new StandInServer.Msg().varint(1, 406).str(2, "not-acceptable")));
                return;
            }
            StandInServer.Msg line = new StandInServer.Msg().varint(1, 3).str(3, room.jid + "/" + a.id).str(5, text)
                    .msg(8, time).str(10, a.nick);
            for (StandInServer.Connection member : room.members.values()) {
                member.push(5, 4, line);
            }
            return;
        }
        StandInServer.Account contact = account(to);
        if (contact == null) {
            c.push(5, 4, new StandInServer.Msg().varint(1, 2).str(3, to).str(4, f.str(4))
                    .msg(7, new StandInServer.Msg().varint(1, 404).str(2, "recipient-unavailable")));
            return;
        }
        if (!ignores(contact, a)) {
            StandInServer.Msg line = new StandInServer.Msg().varint(1, 2).str(3, jid(a) + "/mobile").str(5, text)
                    .msg(8, time).str(10, a.nick);
            if (f.str(4) != null) {
                line.str(4, f.str(4));
            }
            deliver(contact, a, line);
        }
    }

    /** A private message now, or at the player's next login. */
    static void deliver(StandInServer.Account to, StandInServer.Account from, StandInServer.Msg line) {
        StandInServer.Connection c = imOnline(to);
        if (c != null && im(to).available) {
            c.push(5, 4, line);
        } else {
            im(to).waiting.add(line);
        }
    }

    /** The game service's players at a table join its chat room (job 18): each is invited to it. */
    static void tableChat(StandInServer.Connection c, long table) {
        synchronized (Chat.class) {
            c.push(5, 23, new StandInServer.Msg().str(3, table + CONFERENCE).varint(6, 1));
        }
    }

    /** The player's connection closed. */
    static void loggedOut(StandInServer.Connection c, StandInServer.Account a) {
        synchronized (Chat.class) {
            Im im = ims.get(a);
            if (im == null || im.connection != c) {
                return;
            }
            if (im.available) {
                announce(a, 2);
            }
            im.available = false;
            im.connection = null;
            for (Room room : rooms.values()) {
                leave(room, a);
            }
        }
    }
}
