/*
 * Reader thread that splits the input stream into messages: a length of one to three varint bytes,
 * then that many bytes, passed to errorHandler.onMessage. A zero length, such as the lone zero
 * byte the writer sends for a one-zero-byte keep-alive message, produces no callback. End of
 * stream closes the transport; other errors go to onError and reading goes on until isRunning is
 * false.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;

final class TransportReader extends Thread {
    private final StreamTransport transport;

    TransportReader(StreamTransport transport) {
        this.transport = transport;
    }

    public void run() {
        try {
            StreamTransport transport = this.transport;
            int state = 0;
            int size = 0;
            while (true) {
                try {
                    if (state == 0) {
                        // readByte returns a signed byte widened to int, so a negative value means
                        // the continuation bit is set. Example: 0x96 0x01 gives 0x16 | 1 << 7 =
                        // 150.
                        int v1 = transport.readByte();
                        if (v1 >= 0) {
                            size = v1;
                            state = 1;
                        } else {
                            size = v1 & 127;
                            int v2 = transport.readByte();
                            if (v2 >= 0) {
                                size |= v2 << 7;
                                state = 1;
                            } else {
                                size |= (v2 & 127) << 7;
                                int v3 = transport.readByte();
                                // A third byte with its continuation bit set is refused, capping
                                // sizes at 21 bits (2097151), the same limit the writer applies.
                                if (v3 < 0) {
                                    throw new IOException("Size of message is wrong");
                                }
                                size |= v3 << 14;
                                state = 1;
                            }
                        }
                    }
                    if (state == 1) {
                        state = 0;
                        if (size > 0) {
                            byte[] messageBuf = new byte[size];
                            transport.readFully(messageBuf);
                            transport.errorHandler.onMessage(messageBuf);
                        }
                    }
                } catch (EOFException eofe) {
                    eofe.toString();
                    transport.close();
                } catch (Exception e) {
                    transport.errorHandler.onError(e);
                }
                if (!transport.isRunning()) {
                    return;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
