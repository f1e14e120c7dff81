package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Test helper: records the frames that the program writes to the server (a tee on the connection's output
 * stream) and finds the messages in them, decoded field by field.
 */
final class Wire {
    private static final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private static final Map<Integer, Integer> taken = new HashMap<Integer, Integer>();

    private static final class Tee extends OutputStream {
        private final OutputStream out;

        Tee(OutputStream out) {
            this.out = out;
        }

        public void write(int b) throws IOException {
            synchronized (written) {
                written.write(b);
            }
            out.write(b);
        }

        public void write(byte[] b, int off, int len) throws IOException {
            synchronized (written) {
                written.write(b, off, len);
            }
            out.write(b, off, len);
        }

        public void flush() throws IOException {
            out.flush();
        }
    }

    /** Starts recording from now on (again after a reconnection). */
    static void tap() {
        StreamTransport transport = NetworkManager.getMessageRouter().transport;
        synchronized (written) {
            if (!(transport.out instanceof Tee)) {
                transport.out = new Tee(transport.out);
            }
            written.reset();
            taken.clear();
        }
    }

    /** The fields of the last message of that type that the program sent on that service, or null. */
    static Map<Integer, Object> sent(int service, int type) throws ProtoException {
        java.util.List<byte[]> all = all(service, type);
        return all.isEmpty() ? null : fields(all.get(all.size() - 1));
    }

    private static java.util.List<byte[]> all(int service, int type) throws ProtoException {
        java.util.List<byte[]> found = new java.util.ArrayList<byte[]>();
        byte[] data;
        synchronized (written) {
            data = written.toByteArray();
        }
        for (int pos = 0; pos < data.length;) {
            int length = 0;
            for (int shift = 0;; shift += 7) {
                int b = data[pos++] & 0xFF;
                length |= (b & 0x7F) << shift;
                if ((b & 0x80) == 0) {
                    break;
                }
            }
            byte[] frame = new byte[length];
            System.arraycopy(data, pos, frame, 0, length);
            pos += length;
            ProtoDecoder services = ProtoDecoder.newInstance(frame);
            for (int tag = services.readTag(); tag != 0; tag = services.readTag()) {
                byte[] payload = services.readBytes();
                if ((tag >>> 3) == service) {
                    ProtoDecoder types = ProtoDecoder.newInstance(payload);
                    for (int t = types.readTag(); t != 0; t = types.readTag()) {
                        byte[] body = types.readBytes();
                        if ((t >>> 3) == type) {
                            found.add(body);
                        }
                    }
                }
            }
        }
        return found;
    }

    /** Field number -> value (Long for varints, byte[] for the rest; the last value of a repeated field). */
    static Map<Integer, Object> fields(byte[] body) throws ProtoException {
        Map<Integer, Object> fields = new HashMap<Integer, Object>();
        ProtoDecoder input = ProtoDecoder.newInstance(body);
        for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
            fields.put(tag >>> 3, (tag & 7) == 0 ? (Object) input.readInt64() : input.readBytes());
        }
        return fields;
    }

    static String text(Object bytes) {
        return new String((byte[]) bytes);
    }

    /** Waits for the next message of that type (the first one since the tap, then the one after it...) and returns its fields. */
    static Map<Integer, Object> await(final int service, final int type) throws InterruptedException {
        final Integer key = new Integer(service * 1000 + type);
        final byte[][] message = new byte[1][];
        Program.await(() -> {
            try {
                java.util.List<byte[]> all = all(service, type);
                synchronized (written) {
                    int next = taken.containsKey(key) ? taken.get(key).intValue() : 0;
                    if (all.size() > next) {
                        message[0] = all.get(next);
                        taken.put(key, new Integer(next + 1));
                    }
                }
            } catch (ProtoException e) {
                throw new IllegalStateException(e);
            }
            return message[0] != null;
        });
        try {
            return fields(message[0]);
        } catch (ProtoException e) {
            throw new IllegalStateException(e);
        }
    }
}
