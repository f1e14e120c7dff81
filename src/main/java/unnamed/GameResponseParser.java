/*
 * Decodes incoming room and player messages, reports each one to a Listener, and wraps outgoing
 * payloads for a Transport. dispatch reads the outer message field by field. Field 2 is decoded in
 * place into a room entry plus players, and fields 4, 6, 9, 7 and 11 go to private parsers. Each
 * of those opens its own ProtoDecoder on the nested bytes and ends with one listener callback.
 * Several fields in one buffer produce several callbacks, in wire order. A missing required field
 * raises ProtoException before that message's callback runs.
 */
package unnamed;

import java.util.Vector;

// Decodes room and player list messages and forwards them to the listener;
// also wraps outgoing requests and hands them to the transport.
public final class GameResponseParser implements Listener {
    private Listener listener;
    private Transport transport;

    /**
     * The transport and listener are kept for the object's life: send uses the first, and every
     * parse path reports to the second.
     */
    public GameResponseParser(Transport transport, Listener listener) {
        this.listener = listener;
        this.transport = transport;
    }

    /**
     * Wraps payload in a new ProtoWriter under the number given as action, then passes the
     * finished bytes to transport.send with this object as the first argument.
     */
    public final void send(int action, byte[] payload) {
        ProtoWriter wrapper = ProtoWriter.create();
        wrapper.writeBytes(action, payload);
        this.transport.send(this, wrapper.toByteArray());
    }

    public final void dispatch(byte[] data) throws ProtoException {
        ProtoDecoder decoder = ProtoDecoder.newInstance(data);
        // When readTag returns 0 the loop ends, so an empty buffer produces no callbacks; unlisted
        // fields are skipped by their tag so that later ones still decode.
        for (int tag = decoder.readTag(); tag != 0; tag = decoder.readTag()) {
            int field = tag >>> 3;
            if (field == 2) {
                byte[] playersData = decoder.readBytes();
                ProtoDecoder nested = ProtoDecoder.newInstance(playersData);
                Entry room = null;
                // hasCode records whether field 1 appeared; a repeated field 1 replaces room with
                // the later entry.
                boolean hasCode = false;
                Vector players = new Vector();
                for (int nestedTag = nested.readTag(); nestedTag != 0; nestedTag = nested.readTag()) {
                    int nestedField = nestedTag >>> 3;
                    if (nestedField == 1) {
                        Entry value = new Entry();
                        value.mergeFrom(nested.readByteArray());
                        room = value;
                        hasCode = true;
                    } else if (nestedField == 2) {
                        PlayerEntry player = new PlayerEntry();
                        player.parse(nested.readByteArray());
                        players.addElement(player);
                    } else {
                        nested.skipField(nestedTag);
                    }
                }
                // Without field 1 the message is rejected, and the players decoded so far are
                // dropped without a callback.
                if (!hasCode) {
                    throw ProtoException.missingRequiredField();
                }
                // Copies the vector into a typed array in arrival order; with no field 2 entries
                // the listener gets an empty array, not null.
                PlayerEntry[] updateArray = new PlayerEntry[players.size()];
                for (int i = 0; i < players.size(); i++) {
                    updateArray[i] = (PlayerEntry) players.elementAt(i);
                }
                listener.onPlayerList(room, updateArray);
            } else if (field == 4) {
                parseRoomList(decoder.readByteArray());
            } else if (field == 6) {
                parseRoomLeave(decoder.readByteArray());
            } else if (field == 9) {
                parseRoomStatus(decoder.readByteArray());
            } else if (field == 7) {
                parseRoomUpdate(decoder.readByteArray());
            } else if (field == 11) {
                parseRoomBatch(decoder.readByteArray());
            } else {
                decoder.skipField(tag);
            }
        }
    }

    private void parseRoomList(byte[] data) throws ProtoException {
        ProtoDecoder decoder = ProtoDecoder.newInstance(data);
        int tag = decoder.readTag();
        Entry status = null;
        // required turns true on field 1; marker stays null unless field 3 is present, and a
        // repeated field 3 keeps the last string.
        boolean required = false;
        Vector items = new Vector();
        String marker = null;
        for (; tag != 0; tag = decoder.readTag()) {
            int field = tag >>> 3;
            if (field == 1) {
                Entry value = new Entry();
                value.mergeFrom(decoder.readByteArray());
                status = value;
                required = true;
            } else if (field == 2) {
                RoomEntry item = new RoomEntry();
                item.parse(decoder.readByteArray());
                items.addElement(item);
            } else if (field == 3) {
                marker = decoder.readString();
            } else {
                decoder.skipField(tag);
            }
        }
        // A room list without its field 1 status entry throws, and the rooms already parsed are
        // discarded.
        if (!required) {
            throw ProtoException.missingRequiredField();
        }
        RoomEntry[] listArray = new RoomEntry[items.size()];
        for (int i = 0; i < items.size(); i++) {
            listArray[i] = (RoomEntry) items.elementAt(i);
        }
        listener.onRoomList(status, listArray, marker);
    }

    private void parseRoomLeave(byte[] data) throws ProtoException {
        ProtoDecoder decoder = ProtoDecoder.newInstance(data);
        int tag = decoder.readTag();
        Entry status = null;
        boolean required = false;
        for (; tag != 0; tag = decoder.readTag()) {
            int field = tag >>> 3;
            if (field == 1) {
                Entry value = new Entry();
                value.mergeFrom(decoder.readBytes());
                status = value;
                required = true;
            } else if (field == 2) {
                Long playerId = new Long(decoder.readInt64());
            } else if (field == 3) {
                int reason = decoder.readEnum();
            } else {
                decoder.skipField(tag);
            }
        }
        // Field 1 is mandatory here; without it ProtoException is thrown and onRoomLeave is not
        // called.
        if (!required) {
            throw ProtoException.missingRequiredField();
        }
        listener.onRoomLeave(status);
    }

    private void parseRoomStatus(byte[] data) throws ProtoException {
        ProtoDecoder decoder = ProtoDecoder.newInstance(data);
        int tag = decoder.readTag();
        boolean required = false;
        for (; tag != 0; tag = decoder.readTag()) {
            int field = tag >>> 3;
            if (field == 1) {
                Entry value = new Entry();
                value.mergeFrom(decoder.readBytes());
                required = true;
            } else if (field == 2) {
                int tick = decoder.readRawVarint32();
            } else if (field == 3) {
                String mode = decoder.readString();
            } else if (field == 4) {
                Integer speed = new Integer(decoder.readInt32());
            } else {
                decoder.skipField(tag);
            }
        }
        // Field 1 must appear at least once, otherwise onRoomStatus is never reached.
        if (!required) {
            throw ProtoException.missingRequiredField();
        }
        listener.onRoomStatus();
    }

    private void parseRoomUpdate(byte[] data) throws ProtoException {
        ProtoDecoder decoder = ProtoDecoder.newInstance(data);
        int tag = decoder.readTag();
        // Defaults used when a field is absent are roomId 0 and state 0, with null for name,
        // count, token and remaining.
        long roomId = 0L;
        boolean hasId = false;
        int state = 0;
        boolean hasState = false;
        String name = null;
        Integer count = null;
        Vector tokens = new Vector();
        String token = null;
        Integer remaining = null;
        for (; tag != 0; tag = decoder.readTag()) {
            int field = tag >>> 3;
            if (field == 1) {
                long value = decoder.readInt64();
                roomId = value;
                hasId = true;
            } else if (field == 2) {
                int value = decoder.readEnum();
                state = value;
                hasState = true;
            } else if (field == 3) {
                name = decoder.readString();
            } else if (field == 4) {
                Integer playerId = new Integer(decoder.readInt32());
                count = playerId;
            } else if (field == 5) {
                Pair location = new Pair();
                location.mergeFrom(decoder.readByteArray());
                tokens.addElement(location);
            } else if (field == 6) {
                token = decoder.readString();
            } else if (field == 7) {
                Integer score = new Integer(decoder.readInt32());
                remaining = score;
            } else {
                decoder.skipField(tag);
            }
        }
        // The message is rejected only when field 1 and field 2 are both missing; with just one
        // present, the other is passed on as its default 0.
        if (!hasState && !hasId) {
            throw ProtoException.missingRequiredField();
        }
        // Each field 5 becomes one Pair, kept in arrival order.
        Pair[] tokenArray = new Pair[tokens.size()];
        for (int i = 0; i < tokens.size(); i++) {
            tokenArray[i] = (Pair) tokens.elementAt(i);
        }
        listener.onRoomUpdate(roomId, state, name, count, tokenArray, token, remaining);
    }

    /**
     * There is no required field, so an empty payload still calls onRoomBatch with a zero-length
     * array.
     */
    private void parseRoomBatch(byte[] data) throws ProtoException {
        ProtoDecoder decoder = ProtoDecoder.newInstance(data);
        int tag = decoder.readTag();
        Vector slots = new Vector();
        for (; tag != 0; tag = decoder.readTag()) {
            int field = tag >>> 3;
            if (field == 1) {
                KeyValue2 slot = new KeyValue2();
                slot.mergeFrom(decoder.readByteArray());
                slots.addElement(slot);
            } else {
                decoder.skipField(tag);
            }
        }
        KeyValue2[] slotArray = new KeyValue2[slots.size()];
        for (int i = 0; i < slots.size(); i++) {
            slotArray[i] = (KeyValue2) slots.elementAt(i);
        }
        listener.onRoomBatch(slotArray);
    }
}
