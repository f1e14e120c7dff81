/*
 * Stand-in game server: profiles and info-centre notifications (service 4), statistics and rating
 * (service 18), avatars (service 13), VIP (service 9).
 * Part of StandInServer (see its top for the wire form); answered from the accounts, the details that
 * the players set (kept here in memory) and the VIP levels of vip.txt beside this file.
 * R = result {1: code, 2: text}, code 1 = OK.
 *
 * Message forms:
 *   4/1 -> 4/2    a player's profile: {1: player id, 2: locale} -> {1: R, 2: Profile}; code 2 = no such
 *                 player (Profile then holds {1: the id asked for})
 *                 Profile {1: nick, 4: gender (0 not set, 1 male, 2 female), 5: birthday (ms, absent when
 *                 not set), 9: about me, 10: last login (ms), 11: registration (ms), 14: player id,
 *                 17: online}; no locality (6): the program has no field that sets it
 *   4/13 -> 4/14  about me: {1: text, absent = empty} -> {1: R}; 5 = longer than 200 characters
 *   4/40 -> 4/41  gender: {1: 0..2} -> {1: R}; 5 = another value
 *   4/42 -> 4/43  birthday: {1: ms; absent or 0 clears it} -> {1: R}; 5 = a date to come
 *   4/17 (push)   info-centre notification: {1: id, 2: created (ms), 3: group 2 (the sender's nick is
 *                 shown before the text), 4: sender kind 1 (a player), 5: sender id, 6: sender nick,
 *                 7: text, 8: type 1}; sent when another player opens one's profile ("viewed your
 *                 profile"), at once when online, else after the next login (after its 4/5); kept
 *                 until acknowledged, and until then no other from the same player
 *   4/18 -> 4/19  acknowledgement: {1: notification id} -> {1: R}; the notification is dropped
 *   18/1 -> 18/2  statistics in a game module: {1: player id, 2: period, 3: module} ->
 *                 {1: R, 2: player id, 3: {1: period, 2: module, 3: games played, 4: won, 5: lost,
 *                 6: drawn}}; code 2 = no such player or module (chess, 6, is the only one)
 *   18/8 -> 18/9  rating in a game module: {1: player id, 2: module} ->
 *                 {1: R, 2: player id, 3: {1: module, 2: rating (double)}}
 *   13/1 -> 13/2  a player's photo: {1: size, 2: player id} -> {1: PNG size x size (absent when the
 *                 player has none), 2: 0}
 *   13/3 -> 13/4  photo upload: {1: image bytes (PNG, JPEG)} -> {1: R}; code 3 = set (the program shows
 *                 the text, "Your photo is set."), 5 = not a picture
 *   13/5 -> 13/6  the default picture: {1: request id, 2: size} -> {1: PNG size x size, 2: request id}
 *   13/7 -> 13/8  a picture by id: {1: id, 2: width, 3: height} -> {1: R, 2: PNG}; ids 900 + level are
 *                 the VIP levels' pictures (900 = not VIP), other ids a player's photo; code 2 = none
 *   9/1 -> 9/2    VIP status: {1: player id} -> {1: R, 2: player id, 3: {1: level, 2: points}};
 *                 points = 10 a game played on the stand-in, level = the highest reached in vip.txt
 *   9/3 (push)    VIP status: {1: {1: level, 2: points}}; sent to the player when a game changes his points
 *   9/8 -> 9/9    VIP levels: {} -> {1: R, 2*: {1: level, 2: points needed, 3: picture id,
 *                 4: players at that level}, 3: {3: picture id when not VIP}}
 *   9/6 -> 9/7    a level's privileges: {1: level} -> {1: R, 2*: {1: level, 2: privilege}}; code 2 = no
 *                 such level
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

final class Profiles {
    static final int CHESS = 6;
    static final int POINTS_A_GAME = 10;
    static final int VIP_PICTURES = 900;

    /** What a player set on his profile, and his notifications not yet acknowledged. */
    static final class Details {
        int gender;
        long birthday;
        String about = "";
        byte[] photo;
        final List<StandInServer.Msg> notices = new ArrayList<>();
        final List<Long> noticeIds = new ArrayList<>(), noticeSenders = new ArrayList<>();
    }

    /** A VIP level of vip.txt. */
    static final class Level {
        int level, points;
        final List<String> privileges = new ArrayList<>();
    }

    static final Map<Long, Details> details = new HashMap<>();
    static final List<Level> levels = readLevels();
    static long nextNotice = 1;

    private Profiles() {
    }

    static Details of(StandInServer.Account a) {
        synchronized (details) {
            return details.computeIfAbsent(a.id, k -> new Details());
        }
    }

    static List<Level> readLevels() {
        List<Level> list = new ArrayList<>();
        try {
            for (String line : StandInServer.dataLines("stubs/server/vip.txt")) {
                String[] cells = line.split("\t");
                if (cells.length < 2) {
                    continue;
                }
                Level l = new Level();
                l.level = Integer.parseInt(cells[0].trim());
                l.points = Integer.parseInt(cells[1].trim());
                for (int i = 2; i < cells.length; i++) {
                    l.privileges.add(cells[i].trim());
                }
                list.add(l);
            }
        } catch (IOException e) {
            System.out.println("no VIP levels: " + e);
        }
        return list;
    }

    /** Answers a request of this part; false when it is not one. */
    static boolean handle(StandInServer.Connection c, int service, int type, StandInServer.Fields f) throws IOException {
        StandInServer.Account a = c.account;
        switch (service * 100 + type) {
            case 401: {
                StandInServer.Account p = StandInServer.byId(f.num(1, 0));
                if (p == null) {
                    c.send(4, 2, new StandInServer.Msg().msg(1, StandInServer.result(2, null))
                            .msg(2, new StandInServer.Msg().str(1, String.valueOf(f.num(1, 0)))));
                    return true;
                }
                c.send(4, 2, new StandInServer.Msg().msg(1, StandInServer.ok()).msg(2, profile(p)));
                if (p != a) {
                    notice(p, a, "viewed your profile");
                }
                return true;
            }
            case 413: {
                String about = f.str(1) == null ? "" : f.str(1);
                if (about.length() > 200) {
                    c.send(4, 14, new StandInServer.Msg().msg(1, StandInServer.result(5, "At most 200 characters.")));
                } else {
                    of(a).about = about;
                    c.send(4, 14, new StandInServer.Msg().msg(1, StandInServer.ok()));
                }
                return true;
            }
            case 440: {
                long gender = f.num(1, 0);
                if (gender < 0 || gender > 2) {
                    c.send(4, 41, new StandInServer.Msg().msg(1, StandInServer.result(5, "No such gender.")));
                } else {
                    of(a).gender = (int) gender;
                    c.send(4, 41, new StandInServer.Msg().msg(1, StandInServer.ok()));
                }
                return true;
            }
            case 442: {
                long birthday = f.num(1, 0);
                if (birthday > System.currentTimeMillis()) {
                    c.send(4, 43, new StandInServer.Msg().msg(1, StandInServer.result(5, "The birthday is still to come.")));
                } else {
                    of(a).birthday = birthday;
                    c.send(4, 43, new StandInServer.Msg().msg(1, StandInServer.ok()));
                }
                return true;
            }
            case 418: {
                Details d = of(a);
                synchronized (d) {
                    int i = d.noticeIds.indexOf(f.num(1, 0));
                    if (i >= 0) {
                        d.noticeIds.remove(i);
                        d.notices.remove(i);
                        d.noticeSenders.remove(i);
                    }
                }
                c.send(4, 19, new StandInServer.Msg().msg(1, StandInServer.ok()));
                return true;
            }
            case 1801: {
                StandInServer.Account p = StandInServer.byId(f.num(1, 0));
                if (p == null || f.num(3, CHESS) != CHESS) {
                    c.send(18, 2, new StandInServer.Msg().msg(1, StandInServer.result(2, null)));
                } else {
                    c.send(18, 2, new StandInServer.Msg().msg(1, StandInServer.ok()).varint(2, p.id).msg(3, new StandInServer.Msg()
                            .varint(1, f.num(2, 0)).varint(2, CHESS).varint(3, p.won + p.lost + p.drawn)
                            .varint(4, p.won).varint(5, p.lost).varint(6, p.drawn)));
                }
                return true;
            }
            case 1808: { // a player's rating in a game module
                StandInServer.Account p = StandInServer.byId(f.num(1, a.id));
                c.send(18, 9, p == null || f.num(2, CHESS) != CHESS ? new StandInServer.Msg().msg(1, StandInServer.result(2, null))
                        : new StandInServer.Msg().msg(1, StandInServer.ok()).varint(2, p.id)
                                .msg(3, new StandInServer.Msg().varint(1, CHESS).dbl(2, p.rating)));
                return true;
            }
            case 1301: {
                StandInServer.Account p = StandInServer.byId(f.num(2, 0));
                byte[] photo = p == null ? null : of(p).photo;
                int size = (int) f.num(1, 32);
                StandInServer.Msg m = new StandInServer.Msg();
                if (photo != null) {
                    m.bytes(1, png(ImageIO.read(new ByteArrayInputStream(photo)), size, size));
                }
                c.send(13, 2, m.varint(2, 0));
                return true;
            }
            case 1303: {
                byte[] photo = f.bytes(1);
                BufferedImage image = photo == null ? null : ImageIO.read(new ByteArrayInputStream(photo));
                if (image == null) {
                    c.send(13, 4, new StandInServer.Msg().msg(1, StandInServer.result(5, "This is not a picture.")));
                } else {
                    of(a).photo = png(image, image.getWidth(), image.getHeight());
                    c.send(13, 4, new StandInServer.Msg().msg(1, StandInServer.result(3, "Your photo is set.")));
                }
                return true;
            }
            case 1305: {
                int size = (int) f.num(2, 32);
                c.send(13, 6, new StandInServer.Msg().bytes(1, picture("?", new Color(0x8090A0), size, size))
                        .varint(2, f.num(1, 0)));
                return true;
            }
            case 1307: {
                long id = f.num(1, 0);
                int w = (int) f.num(2, 80), h = (int) f.num(3, 80);
                StandInServer.Account p = StandInServer.byId(id);
                byte[] image = null;
                if (id >= VIP_PICTURES && id <= VIP_PICTURES + levels.size()) {
                    image = picture(id == VIP_PICTURES ? "VIP?" : "VIP " + (id - VIP_PICTURES), new Color(0xC09020), w, h);
                } else if (p != null && of(p).photo != null) {
                    image = png(ImageIO.read(new ByteArrayInputStream(of(p).photo)), w, h);
                }
                c.send(13, 8, image == null ? new StandInServer.Msg().msg(1, StandInServer.result(2, null))
                        : new StandInServer.Msg().msg(1, StandInServer.ok()).bytes(2, image));
                return true;
            }
            case 901: { // VIP status
                StandInServer.Account p = StandInServer.byId(f.num(1, a.id));
                if (p == null) {
                    c.send(9, 2, new StandInServer.Msg().msg(1, StandInServer.result(2, null)));
                } else {
                    c.send(9, 2, new StandInServer.Msg().msg(1, StandInServer.ok()).varint(2, p.id).msg(3, vip(p)));
                }
                return true;
            }
            case 908: { // VIP levels
                StandInServer.Msg m = new StandInServer.Msg().msg(1, StandInServer.ok());
                for (Level l : levels) {
                    int players = 0;
                    synchronized (StandInServer.byEmail) {
                        for (StandInServer.Account p : StandInServer.byEmail.values()) {
                            players += level(p) == l.level ? 1 : 0;
                        }
                    }
                    m.msg(2, new StandInServer.Msg().varint(1, l.level).varint(2, l.points)
                            .varint(3, VIP_PICTURES + l.level).varint(4, players));
                }
                c.send(9, 9, m.msg(3, new StandInServer.Msg().varint(3, VIP_PICTURES)));
                return true;
            }
            case 906: { // a level's privileges
                Level level = null;
                for (Level l : levels) {
                    level = l.level == f.num(1, 0) ? l : level;
                }
                StandInServer.Msg m = new StandInServer.Msg().msg(1, StandInServer.result(level == null ? 2 : 1, null));
                for (int i = 0; level != null && i < level.privileges.size(); i++) {
                    m.msg(2, new StandInServer.Msg().str(1, String.valueOf(level.level)).str(2, level.privileges.get(i)));
                }
                c.send(9, 7, m);
                return true;
            }
            default:
                return false;
        }
    }

    /** After a player's login (his program's locale, 4/5): the notifications that came while he was away. */
    static void loggedIn(StandInServer.Connection c, StandInServer.Account a) {
        Details d = of(a);
        List<StandInServer.Msg> waiting;
        synchronized (d) {
            waiting = new ArrayList<>(d.notices);
        }
        for (StandInServer.Msg m : waiting) {
            c.push(4, 17, m);
        }
    }

    static StandInServer.Msg profile(StandInServer.Account p) {
        Details d = of(p);
        StandInServer.Msg m = new StandInServer.Msg().str(1, p.nick).varint(4, d.gender);
        if (d.birthday != 0) {
            m.varint(5, d.birthday);
        }
        return m.str(9, d.about).varint(10, p.lastLogin).varint(11, p.registeredAt).varint(14, p.id)
                .bool(17, p.online != null);
    }

    /** A notification to the player from another, unless one from him is still unacknowledged. */
    static void notice(StandInServer.Account to, StandInServer.Account from, String text) {
        Details d = of(to);
        StandInServer.Msg m;
        synchronized (d) {
            if (d.noticeSenders.contains(from.id)) {
                return;
            }
            long id = nextNotice++;
            m = new StandInServer.Msg().varint(1, id).varint(2, System.currentTimeMillis()).varint(3, 2).varint(4, 1)
                    .varint(5, from.id).str(6, from.nick).str(7, text).varint(8, 1);
            d.notices.add(m);
            d.noticeIds.add(id);
            d.noticeSenders.add(from.id);
        }
        StandInServer.Connection online = to.online;
        if (online != null) {
            online.push(4, 17, m);
        }
    }

    /** A player's VIP status: {1: level, 2: points}. */
    static StandInServer.Msg vip(StandInServer.Account p) {
        return new StandInServer.Msg().varint(1, level(p)).varint(2, points(p));
    }

    /** After a game: the player's new points (and level), pushed to him when he is online. */
    static void pointsChanged(StandInServer.Account p) {
        StandInServer.Connection online = p.online;
        if (online != null) {
            online.push(9, 3, new StandInServer.Msg().msg(1, vip(p)));
        }
    }

    static int points(StandInServer.Account p) {
        return POINTS_A_GAME * (p.won + p.lost + p.drawn);
    }

    static int level(StandInServer.Account p) {
        int level = 0;
        for (Level l : levels) {
            level = points(p) >= l.points ? Math.max(level, l.level) : level;
        }
        return level;
    }

    /** The picture scaled to w x h, as PNG. */
    static byte[] png(BufferedImage image, int w, int h) throws IOException {
        BufferedImage scaled = new BufferedImage(Math.max(w, 1), Math.max(h, 1), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = scaled.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, scaled.getWidth(), scaled.getHeight(), null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(scaled, "png", out);
        return out.toByteArray();
    }

    /** A w x h picture with the text drawn on the colour. */
    static byte[] picture(String text, Color color, int w, int h) throws IOException {
        BufferedImage image = new BufferedImage(Math.max(w, 1), Math.max(h, 1), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(8, h / 3)));
        int width = g.getFontMetrics().stringWidth(text);
        g.drawString(text, (image.getWidth() - width) / 2, image.getHeight() / 2 + h / 8);
        g.dispose();
        return png(image, image.getWidth(), image.getHeight());
    }
}
