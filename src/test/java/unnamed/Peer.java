package unnamed;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Test helper: a second player on the stand-in, speaking the wire form (StandInServer's top) over its own
 * socket: registered with the captcha read back from its picture, logged in, then sending requests and
 * awaiting the server's messages in the order they came.
 */
final class Peer {
    final String nick;
    final String email;
    long id;
    private final Socket socket;
    private final OutputStream out;
    private final List<Object[]> received = new ArrayList<Object[]>();
    private int taken;

    private Peer(String nick) throws Exception {
        this.nick = nick;
        this.email = nick + "@example.org";
        socket = new Socket("gameserver.example", 7670);
        out = socket.getOutputStream();
        out.write(0);
        final DataInputStream in = new DataInputStream(socket.getInputStream());
        in.readByte();
        Thread reader = new Thread(() -> {
            try {
                while (true) {
                    int length = 0;
                    for (int shift = 0;; shift += 7) {
                        int b = in.readUnsignedByte();
                        length |= (b & 0x7F) << shift;
                        if ((b & 0x80) == 0) {
                            break;
                        }
                    }
                    byte[] frame = new byte[length];
                    in.readFully(frame);
                    ProtoDecoder services = ProtoDecoder.newInstance(frame);
                    for (int tag = services.readTag(); tag != 0; tag = services.readTag()) {
                        ProtoDecoder types = ProtoDecoder.newInstance(services.readBytes());
                        for (int t = types.readTag(); t != 0; t = types.readTag()) {
                            synchronized (received) {
                                received.add(new Object[] {tag >>> 3, t >>> 3, types.readBytes()});
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // closed
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    /** A new player, registered and logged in; the nick is the prefix and a number. */
    static Peer register(String prefix) throws Exception {
        Peer peer = new Peer(prefix + (System.nanoTime() / 1000 % 1000000));
        peer.send(7, 11, ProtoWriter.create());
        BufferedImage picture = ImageIO.read(new ByteArrayInputStream((byte[]) peer.await(7, 12).get(1)));
        int w = picture.getWidth();
        int h = picture.getHeight();
        ProtoWriter registration = ProtoWriter.create();
        registration.writeString(1, peer.email);
        registration.writeString(3, peer.nick);
        registration.writeString(4, Login.PASSWORD);
        registration.writeString(5, Login.readCaptcha(picture.getRGB(0, 0, w, h, null, 0, w), w, h));
        peer.send(7, 1, registration);
        peer.await(7, 2);
        ProtoWriter login = ProtoWriter.create();
        login.writeString(1, peer.email);
        login.writeString(2, Login.PASSWORD);
        peer.send(3, 3, login);
        Map<Integer, Object> reply = peer.await(3, 4);
        if (((Long) reply.get(1)).longValue() != 1) {
            throw new AssertionError("peer's login refused");
        }
        peer.id = ((Long) reply.get(4)).longValue();
        return peer;
    }

    void send(int service, int type, ProtoWriter body) throws Exception {
        ProtoWriter payload = ProtoWriter.create();
        payload.writeBytes(type, body.toByteArray());
        ProtoWriter frame = ProtoWriter.create();
        frame.writeBytes(service, payload.toByteArray());
        byte[] bytes = frame.toByteArray();
        synchronized (out) {
            for (int v = bytes.length; ; v >>>= 7) {
                if ((v & ~0x7F) == 0) {
                    out.write(v);
                    break;
                }
                out.write((v & 0x7F) | 0x80);
            }
            out.write(bytes);
            out.flush();
        }
    }

    /** The fields of the next message of that type that came after the last one awaited (20 s at most). */
    Map<Integer, Object> await(int service, int type) throws Exception {
        for (int i = 0; i < 200; i++) {
            synchronized (received) {
                for (int n = taken; n < received.size(); n++) {
                    Object[] m = received.get(n);
                    if (((Integer) m[0]).intValue() == service && ((Integer) m[1]).intValue() == type) {
                        taken = n + 1;
                        return Wire.fields((byte[]) m[2]);
                    }
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("peer " + nick + " got no message " + service + "/" + type);
    }

    void close() throws Exception {
        socket.close();
    }
}
