package unnamed;

import java.io.IOException;
import java.util.Hashtable;

/*
 * Routes the frames of the one server connection to the handlers of the services, and sends their messages.
 *
 * Wire format, client <-> server (the stand-in server follows it):
 * - Handshake: right after the socket opens the client writes one byte 0x00; the server answers with one
 *   byte (0x00). Only then do frames flow.
 * - Frame: varint(len) + len bytes. The varint is little-endian base-128, at most 3 bytes. A lone 0x00
 *   byte (an empty frame) is a keep-alive: the client may send it, the reader skips it.
 * - Frame payload: protobuf fields, one per service message: tag (serviceId << 3 | 2), varint(length),
 *   then the service payload. The client sends one field per frame; it reads every field of a frame.
 * - Service payload: protobuf fields, one per message: tag (messageType << 3 | 2), varint(length), then
 *   the message body (protobuf: varints for ints, longs, bools and enums; length-delimited strings in
 *   Java modified UTF-8, bytes and nested messages; repeated fields unpacked; no zigzag).
 *   Example: the client's first frame (service 1, message 7, empty) is 04 0A 02 3A 00.
 */
public final class Transport implements Listener {
    public Hashtable handlersById = new Hashtable();
    public Hashtable idsByHandler = new Hashtable();
    StreamTransport transport;

    public final void send(Listener handler, byte[] message) {
        Integer serviceId = (Integer) idsByHandler.get(handler);
        if (serviceId == null || transport == null) {
            GameShell.getLogger().error("[Transport] no service for handler " + handler);
            return;
        }
        ProtoWriter frame = ProtoWriter.create();
        frame.writeBytes(serviceId.intValue(), message);
        transport.write(frame.toByteArray());
    }

    public final void removeHandler(Listener handler) {
        Integer serviceId = (Integer) idsByHandler.remove(handler);
        if (serviceId != null) {
            handlersById.remove(serviceId);
        }
    }

    public final void onMessage(byte[] frame) {
        try {
            ProtoDecoder input = ProtoDecoder.newInstance(frame);
            for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
                Integer serviceId = new Integer(tag >>> 3);
                byte[] payload = input.readBytes();
                Listener handler = (Listener) handlersById.get(serviceId);
                if (handler != null) {
                    handler.dispatch(payload);
                } else {
                    GameShell.getLogger().debug("[Transport] no handler for service " + serviceId);
                }
            }
        } catch (ProtoException e) {
            onError(e);
        }
    }

    public final void onError(Exception e) {
        GameShell.getLogger().error("[Transport] " + e);
        if (e instanceof IOException && transport != null) {
            transport.close();
        }
    }

    public final void onError(StreamTransport idle) {
        GameShell.getLogger().error("[Transport] nothing received for " + idle.idleTimeout + " ms");
        idle.close();
    }
}
