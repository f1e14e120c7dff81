/*
 * Stand-in for the game's server (the real one is not rebuilt). Plain Java SE; it keeps its state
 * (accounts, sessions) in memory and answers from the client's own input.
 *
 *   mvn -q compile   (compiles stubs/server into target/stand-in; the chess rules come from target/classes)
 *   java -cp target/stand-in:target/classes StandInServer [port] [--latest-version X.Y.Z] [--bind 127.0.0.N]
 *
 * Listens on the loopback address (127.0.0.1, or the one --bind names), port 7670 by default.
 * The services past the login each have a file of their own beside this one (Games: service 2,
 * Chat: 5 and the player lists, Profiles: 4, 9, 13 and the statistics, CashDesk: 8, 17 and 25,
 * Tournaments: 16); each writes its message forms at its top.
 *
 * Wire form (the client's Transport and this server agree on it):
 *   handshake   the client writes one byte 00, the server answers one byte 00
 *   frame       varint(length) + payload; a lone 00 byte is a keep-alive and is skipped
 *   payload     one length-delimited field whose number is the service id:
 *               tag(serviceId << 3 | 2) + varint(len) + service payload
 *   service     one length-delimited field whose number is the message type:
 *   payload     tag(type << 3 | 2) + varint(len) + message (protobuf: varints, no zigzag,
 *               strings as length + modified UTF-8, nested messages as length + bytes)
 *   result      {1: code, 2: text}; code 1 = OK
 *   login reply (service 3, type 4 to login 3):
 *               {1: code, 2: nick or error text, 3: session bytes, 4: user id (int64), 5: nick}
 *               code 1 = OK, 3 = wrong e-mail or password
 *   session login (type 11, {1: session bytes}; the client sends it when it reconnects within a run):
 *               a known session is answered as a login, by the login reply (type 4) with a new
 *               session, so that the client completes its connection as after a login; an unknown
 *               one by type 12 {1: 3}, after which the client logs in with its e-mail and password
 *   nick change reply (service 4, type 8 to 7): {1: result, 2: the player's nick}; a new nick must
 *               be 3 to 10 characters long and not another player's
 *
 *   registration (service 7): nick suggestion 9 -> 10 {1: result 1, 2: a free nick made from the
 *               e-mail's name}; registration 1 -> 2 {1: result}: 2 = registered, 5 = refused (the
 *               text says why: e-mail not valid, e-mail already registered, nick taken, password not
 *               4 to 16 characters), 8 = captcha needed; password reminder 7 -> 8 {1: result}:
 *               1 = sent (the e-mail is registered), 9 = no such e-mail; captcha 11 -> 12 {1: PNG}
 *   update check (service 6, 1 -> 2): {1: 0} when the client's version is current, or
 *               {1: 1 (optional update), 2: text, 3: version, 4: changes, 5: URL} when the server
 *               was started with a newer --latest-version
 *
 * Captcha rule: a registration is answered "captcha needed" (8) unless it carries (field 5) the
 * answer to the captcha last shown on its connection, or an earlier registration on that connection
 * succeeded; the answer is the four digits drawn in the picture (service 7, type 11).
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import javax.imageio.ImageIO;

public class StandInServer {
    static final int[] SERVICES = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 13, 16, 17, 18, 19, 25};
    static final long START_JM = 0, START_CHIPS = 1000;
    static final double START_RATING = 1200;

    static class Account {
        String email, password, nick;
        long id;
        long jm = START_JM, chips = START_CHIPS;
        double rating = START_RATING;
        boolean hideFromTop;
        int won, lost, drawn;
        long registeredAt = System.currentTimeMillis(), lastLogin;
        /** The player's connection while logged in, else null. */
        volatile Connection online;
    }

    static final Map<String, Account> byEmail = new HashMap<>();
    static final Map<String, Account> byNick = new HashMap<>();
    static final Map<String, Account> bySession = new HashMap<>();
    static long nextId = 1000;
    static String latestVersion;

    public static void main(String[] args) throws IOException {
        int port = 7670;
        InetAddress bind = InetAddress.getLoopbackAddress();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--latest-version")) {
                latestVersion = args[++i];
            } else if (args[i].equals("--bind")) {
                bind = InetAddress.getByName(args[++i]);
            } else {
                port = Integer.parseInt(args[i]);
            }
        }
        ServerSocket server = new ServerSocket(port, 50, bind);
        System.out.println("stand-in server listening on " + server.getLocalSocketAddress());
        while (true) {
            Socket socket = server.accept();
            new Thread(() -> new Connection(socket).run()).start();
        }
    }

    /* ---------------- protobuf-like encoding ---------------- */

    static final class Msg {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Msg varint(int field, long value) {
            tag(field, 0);
            raw(value);
            return this;
        }

        Msg bool(int field, boolean value) {
            return varint(field, value ? 1 : 0);
        }

        Msg bytes(int field, byte[] value) {
            tag(field, 2);
            raw(value.length);
            out.write(value, 0, value.length);
            return this;
        }

        Msg str(int field, String value) {
            try {
                ByteArrayOutputStream utf = new ByteArrayOutputStream();
                new DataOutputStream(utf).writeUTF(value);
                byte[] b = utf.toByteArray();
                tag(field, 2);
                raw(b.length - 2);
                out.write(b, 2, b.length - 2);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        Msg dbl(int field, double value) {
            tag(field, 1);
            long bits = Double.doubleToLongBits(value);
            for (int i = 0; i < 8; i++) {
                out.write((int) (bits >>> (8 * i)) & 0xFF);
            }
            return this;
        }

        Msg msg(int field, Msg value) {
            return bytes(field, value.toBytes());
        }

        void tag(int field, int wireType) {
            raw((field << 3) | wireType);
        }

        void raw(long v) {
            while ((v & ~0x7FL) != 0) {
                out.write((int) ((v & 0x7F) | 0x80));
                v >>>= 7;
            }
            out.write((int) v);
        }

        byte[] toBytes() {
            return out.toByteArray();
        }
    }

    static Msg ok() {
        return result(1, null);
    }

    /**
     * The lines of a data file of the server (a path such as stubs/server/games.txt, from the project's folder, or
     * found from the build's target/stand-in), without blank lines and # comments.
     */
    static List<String> dataLines(String path) throws IOException {
        File file = new File(path);
        if (!file.exists()) {
            file = new File(new File(StandInServer.class.getProtectionDomain().getCodeSource().getLocation().getPath()),
                    "../../" + path);
        }
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(file.toPath())) {
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                lines.add(line);
            }
        }
        return lines;
    }

    static Msg result(int code, String text) {
        Msg m = new Msg().varint(1, code);
        return text == null ? m : m.str(2, text);
    }

    /** A decoded message: field number -> values (Long for varints, byte[] for the rest). */
    static final class Fields {
        final Map<Integer, List<Object>> values = new HashMap<>();

        Fields(byte[] data) {
            int[] pos = {0};
            while (pos[0] < data.length) {
                long tag = readVarint(data, pos);
                int field = (int) (tag >>> 3);
                Object v;
                switch ((int) (tag & 7)) {
                    case 0:
                        v = readVarint(data, pos);
                        break;
                    case 2:
                        int len = (int) readVarint(data, pos);
                        byte[] b = new byte[len];
                        System.arraycopy(data, pos[0], b, 0, len);
                        pos[0] += len;
                        v = b;
                        break;
                    case 1:
                        pos[0] += 8;
                        continue;
                    default:
                        throw new IllegalArgumentException("wire type " + (tag & 7));
                }
                values.computeIfAbsent(field, k -> new ArrayList<>()).add(v);
            }
        }

        long num(int field, long dflt) {
            List<Object> v = values.get(field);
            return v == null ? dflt : (Long) v.get(0);
        }

        byte[] bytes(int field) {
            List<Object> v = values.get(field);
            return v == null ? null : (byte[]) v.get(0);
        }

        String str(int field) {
            byte[] b = bytes(field);
            if (b == null) {
                return null;
            }
            try {
                ByteArrayOutputStream utf = new ByteArrayOutputStream();
                DataOutputStream d = new DataOutputStream(utf);
                d.writeShort(b.length);
                d.write(b);
                return new DataInputStream(new java.io.ByteArrayInputStream(utf.toByteArray())).readUTF();
            } catch (IOException e) {
                return new String(b);
            }
        }
    }

    static long readVarint(byte[] data, int[] pos) {
        long v = 0;
        for (int shift = 0; ; shift += 7) {
            int b = data[pos[0]++] & 0xFF;
            v |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return v;
            }
        }
    }

    /* ---------------- one client connection ---------------- */

    static final class Connection {
        final Socket socket;
        OutputStream out;
        Account account;
        boolean registered;
        String captcha;
        final Random random = new Random();

        Connection(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try (Socket s = socket) {
                InputStream in = s.getInputStream();
                out = s.getOutputStream();
                if (in.read() < 0) {
                    return;
                }
                out.write(0);
                out.flush();
                while (true) {
                    int len = readLength(in);
                    if (len < 0) {
                        return;
                    }
                    if (len == 0) {
                        continue;
                    }
                    byte[] frame = new byte[len];
                    new DataInputStream(in).readFully(frame);
                    Fields services = new Fields(frame);
                    for (Map.Entry<Integer, List<Object>> svc : services.values.entrySet()) {
                        for (Object payload : svc.getValue()) {
                            Fields types = new Fields((byte[]) payload);
                            for (Map.Entry<Integer, List<Object>> type : types.values.entrySet()) {
                                for (Object body : type.getValue()) {
                                    if (!handle(svc.getKey(), type.getKey(), new Fields((byte[]) body))) {
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (EOFException e) {
                // client went away
            } catch (IOException e) {
                System.out.println("connection: " + e);
            } finally {
                Account a = account;
                if (a != null && a.online == this) {
                    a.online = null;
                    Games.loggedOut(this, a);
                    Chat.loggedOut(this, a);
                    Tournaments.loggedOut(this, a);
                }
            }
        }

        int readLength(InputStream in) throws IOException {
            int len = 0;
            for (int shift = 0; shift < 21; shift += 7) {
                int b = in.read();
                if (b < 0) {
                    return -1;
                }
                len |= (b & 0x7F) << shift;
                if ((b & 0x80) == 0) {
                    return len;
                }
            }
            throw new IOException("frame length too long");
        }

        /** Sends without failing the sender's own request when this (another player's) connection is gone. */
        void push(int service, int type, Msg message) {
            try {
                send(service, type, message);
            } catch (IOException e) {
                System.out.println("push to a closed connection: " + e);
            }
        }

        synchronized void send(int service, int type, Msg message) throws IOException {
            byte[] payload = new Msg().bytes(service, new Msg().msg(type, message).toBytes()).toBytes();
            Msg frame = new Msg();
            frame.raw(payload.length);
            frame.out.write(payload, 0, payload.length);
            out.write(frame.toBytes());
            out.flush();
        }

        /** Answers one request; false closes the connection. */
        boolean handle(int service, int type, Fields f) throws IOException {
            System.out.println("<- service " + service + " message " + type);
            switch (service * 100 + type) {
                case 101: // bye
                    return false;
                case 102: // ping: echo the sequence number
                    send(1, 3, new Msg().varint(1, f.num(1, 0)));
                    return true;
                case 107: { // available services
                    Msg list = new Msg();
                    for (int id : SERVICES) {
                        list.varint(1, id);
                    }
                    send(1, 8, list);
                    return true;
                }
                case 601: { // update check
                    String version = f.str(2);
                    if (latestVersion != null && version != null && compareVersions(latestVersion, version) > 0) {
                        send(6, 2, new Msg().varint(1, 1).str(2, "A new version is out: " + latestVersion)
                                .str(3, latestVersion).str(4, "Version " + latestVersion)
                                .str(5, "http://localhost/jagchess/" + latestVersion));
                    } else {
                        send(6, 2, new Msg().varint(1, 0));
                    }
                    return true;
                }
                case 709: // nickname suggestion
                    send(7, 10, new Msg().msg(1, result(1, null)).str(2, suggestNick(f.str(2), f.str(3))));
                    return true;
                case 701:
                    send(7, 2, new Msg().msg(1, register(f)));
                    return true;
                case 707: { // password reminder
                    boolean known;
                    synchronized (byEmail) {
                        known = f.str(1) != null && byEmail.containsKey(f.str(1).toLowerCase());
                    }
                    send(7, 8, new Msg().msg(1, known ? result(1, "_recoverpasswordsent") : result(9, "_usernotfound")));
                    return true;
                }
                case 711:
                    captcha = String.valueOf(1000 + random.nextInt(9000));
                    send(7, 12, new Msg().bytes(1, captchaImage(captcha)).str(2, "_entercaptcha"));
                    return true;
                case 303:
                    login(4, f.str(1), f.str(2));
                    return true;
                case 311: {
                    Account a;
                    synchronized (byEmail) {
                        a = f.bytes(1) == null ? null : bySession.get(new String(f.bytes(1), "UTF-8"));
                    }
                    if (a == null) {
                        send(3, 12, new Msg().varint(1, 3));
                    } else {
                        loginReply(4, a, 1);
                    }
                    return true;
                }
                case 1001: // the country, asked before a login too (the registration screen)
                case 1003:
                    return CashDesk.handle(this, service, type, f);
                default:
                    return account == null || afterLogin(service, type, f);
            }
        }

        Msg register(Fields f) {
            String email = f.str(1) == null ? "" : f.str(1).trim().toLowerCase();
            String nick = f.str(3);
            String password = f.str(4);
            if (email.indexOf('@') < 1 || email.indexOf('@') == email.length() - 1) {
                return result(5, "The e-mail is not valid.");
            }
            if (nick == null || nick.length() < 3) {
                return result(5, "The nick is not valid.");
            }
            if (password == null || password.length() < 4 || password.length() > 16) {
                return result(5, "The password must be 4 to 16 characters long.");
            }
            if (!registered && (captcha == null || !captcha.equals(f.str(5)))) {
                return result(8, "_entercaptcha");
            }
            synchronized (byEmail) {
                if (byEmail.containsKey(email)) {
                    return result(5, "This e-mail is already registered.");
                }
                if (byNick.containsKey(nick.toLowerCase())) {
                    return result(5, "This nick is taken.");
                }
                Account a = new Account();
                a.email = email;
                a.password = password;
                a.nick = nick;
                a.id = nextId++;
                byEmail.put(email, a);
                byNick.put(nick.toLowerCase(), a);
            }
            registered = true;
            captcha = null;
            return result(2, "Your nick is " + nick + ".");
        }

        Msg changeNick(Account a, String nick) {
            if (nick == null || nick.trim().length() < 3 || nick.trim().length() > 10) {
                return result(5, "The nick must be 3 to 10 characters long.");
            }
            nick = nick.trim();
            synchronized (byEmail) {
                Account owner = byNick.get(nick.toLowerCase());
                if (owner != null && owner != a) {
                    return result(5, "This nick is taken.");
                }
                byNick.remove(a.nick.toLowerCase());
                byNick.put(nick.toLowerCase(), a);
                a.nick = nick;
            }
            return result(1, null);
        }

        String suggestNick(String email, String name) {
            String base = name != null && name.length() > 0 ? name : email == null ? "" : email;
            if (base.indexOf('@') > 0) {
                base = base.substring(0, base.indexOf('@'));
            }
            StringBuilder clean = new StringBuilder();
            for (char c : base.toCharArray()) {
                if (Character.isLetterOrDigit(c) && c < 128 && clean.length() < 7) {
                    clean.append(c);
                }
            }
            while (clean.length() < 3) {
                clean.append('x');
            }
            String nick = clean.toString();
            synchronized (byEmail) {
                for (int n = 1; byNick.containsKey(nick.toLowerCase()); n++) {
                    nick = clean + String.valueOf(n);
                }
            }
            return nick;
        }

        void login(int replyType, String email, String password) throws IOException {
            Account a;
            synchronized (byEmail) {
                a = email == null ? null : byEmail.get(email.trim().toLowerCase());
            }
            boolean ok = a != null && a.password.equals(password);
            loginReply(replyType, ok ? a : null, ok ? 1 : 3);
        }

        void loginReply(int type, Account a, int code) throws IOException {
            if (a == null) {
                send(3, type, new Msg().varint(1, code).str(2, "Wrong e-mail or password."));
                return;
            }
            account = a;
            a.lastLogin = System.currentTimeMillis();
            a.online = this;
            String session = a.id + ":" + Long.toHexString(random.nextLong());
            synchronized (byEmail) {
                bySession.put(session, a);
            }
            send(3, type, new Msg().varint(1, code).str(2, a.nick).bytes(3, session.getBytes("UTF-8"))
                    .varint(4, a.id).str(5, a.nick));
        }

        /** The requests that a logged-in client sends on its way to the main menu. */
        boolean afterLogin(int service, int type, Fields f) throws IOException {
            Account a = account;
            switch (service * 100 + type) {
                case 405: // locale
                    send(4, 6, new Msg().msg(1, result(1, null)));
                    Profiles.loggedIn(this, a);
                    break;
                case 407: // change nick
                    send(4, 8, new Msg().msg(1, changeNick(a, f.str(1))).str(2, a.nick));
                    break;
                default:
                    if (!Games.handle(this, service, type, f) && !Chat.handle(this, service, type, f)
                            && !Profiles.handle(this, service, type, f) && !CashDesk.handle(this, service, type, f)
                            && !Tournaments.handle(this, service, type, f)) {
                        System.out.println("   (not answered)");
                    }
            }
            return true;
        }
    }

    static Account byId(long id) {
        synchronized (byEmail) {
            for (Account a : byEmail.values()) {
                if (a.id == id) {
                    return a;
                }
            }
        }
        return null;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    static byte[] captchaImage(String text) throws IOException {
        BufferedImage img = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 40);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 28));
        g.drawString(text, 20, 30);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return png.toByteArray();
    }
}
