/*
 * Writer thread that drains sendQueue in order, framing each message with its length as a varint
 * of at most three bytes and flushing after each one. It holds the sendQueue monitor throughout
 * and gives it up only inside wait, so write blocks while a send is under way and a notify from
 * write or close cannot slip in between the empty check and the wait.
 */
package unnamed;

import java.io.IOException;

final class TransportWriter extends Thread {
    private final StreamTransport transport;

    TransportWriter(StreamTransport transport) {
        this.transport = transport;
    }

    public void run() {
        try {
            StreamTransport transport = this.transport;
            byte[] tmpBuf = new byte[3];
            byte[] messageBuf = null;
            synchronized (transport.sendQueue) {
                while (transport.isRunning()) {
                    try {
                        while (transport.sendQueue.size() > 0) {
                            // The message is removed before encoding, so one that fails to encode
                            // or send is dropped, not retried.
                            byte[] message = (byte[]) transport.sendQueue.firstElement();
                            transport.sendQueue.removeElementAt(0);
                            int sizeSize;
                            // A message of exactly one zero byte goes out as that byte alone; the
                            // reader takes it as a zero length and ignores it.
                            if (message.length == 1 && message[0] == 0) {
                                sizeSize = 0;
                            } else {
                                int value = message.length;
                                sizeSize = 0;
                                while (true) {
                                    // The mask keeps every bit but the low seven, so zero means
                                    // what is left fits in one final byte. Example: 300 becomes
                                    // 0xAC then 0x02. After three bytes with more still to come
                                    // the length is at least 2^21 and the message is refused.
                                    if ((value & (0xFFFFFFFF ^ 0x7F)) == 0) {
                                        tmpBuf[sizeSize] = (byte) value;
                                        sizeSize++;
                                        break;
                                    }
                                    tmpBuf[sizeSize] = (byte) ((value & 127) | 128);
                                    value >>>= 7;
                                    sizeSize++;
                                    if (sizeSize >= 3) {
                                        throw new IOException("Message is to big");
                                    }
                                }
                            }
                            // The frame buffer is reused and only ever grown, so its tail may hold
                            // old bytes; only sizeSize + message.length bytes are written.
                            if (messageBuf == null || messageBuf.length < sizeSize + message.length) {
                                messageBuf = new byte[sizeSize + message.length];
                            }
                            System.arraycopy(tmpBuf, 0, messageBuf, 0, sizeSize);
                            System.arraycopy(message, 0, messageBuf, sizeSize, message.length);
                            transport.out.write(messageBuf, 0, sizeSize + message.length);
                            transport.out.flush();
                            // Set after the flush, so keep-alive timing counts from the last
                            // completed send.
                            transport.lastSendTime = System.currentTimeMillis();
                        }
                        try {
                            transport.sendQueue.wait();
                        } catch (InterruptedException e) {
                        }
                    } catch (Exception e) {
                        transport.errorHandler.onError(e);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
