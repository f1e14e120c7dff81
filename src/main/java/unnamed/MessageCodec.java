package unnamed;

import java.util.Vector;

/** The handler of the IM service (5): encodes presence, messages, roster, bookmarks and the ignore list, and decodes the server's. */
public final class MessageCodec implements Listener {
    private IMService listener;
    private Transport transport;

    public MessageCodec(Transport transport, IMService listener) {
        this.listener = listener;
        this.transport = transport;
    }

    public final void send(int type, byte[] message) {
        ProtoWriter output = ProtoWriter.create();
        output.writeBytes(type, message);
        transport.send(this, output.toByteArray());
    }

    public final void sendRecord(String from, String to, String probe, int caps, int type, Descriptor2 error,
            String status, SegmentInfo segment) {
        ProtoWriter output = ProtoWriter.create();
        output.writeInt(1, type);
        writeString(output, 2, to);
        writeString(output, 3, from);
        writeString(output, 4, probe);
        output.writeInt(5, caps);
        writeError(output, 6, error);
        writeString(output, 7, status);
        if (segment != null) {
            ProtoWriter item = ProtoWriter.create();
            item.writeInt(1, segment.role);
            writeString(item, 2, segment.label);
            writeString(item, 3, segment.statusText);
            item.writeInt(4, segment.length);
            output.writeBytes(8, item.toByteArray());
        }
        send(13, output.toByteArray());
    }

    public final void sendHeader(String to, String thread, String body, int type) {
        ProtoWriter output = ProtoWriter.create();
        output.writeInt(1, type);
        writeString(output, 2, to);
        writeString(output, 4, thread);
        writeString(output, 5, body);
        send(3, output.toByteArray());
    }

    public final void sendMemberList(int type, Account2[] bookmarks, Descriptor2 error) {
        ProtoWriter output = ProtoWriter.create();
        output.writeInt(1, type);
        if (bookmarks != null) {
            for (int i = 0; i < bookmarks.length; i++) {
                ProtoWriter item = ProtoWriter.create();
                writeString(item, 1, bookmarks[i].name);
                writeString(item, 2, bookmarks[i].jid);
                if (bookmarks[i].autojoin != null) {
                    item.writeBool(3, bookmarks[i].autojoin);
                }
                writeString(item, 4, bookmarks[i].token);
                output.writeBytes(2, item.toByteArray());
            }
        }
        writeError(output, 3, error);
        send(5, output.toByteArray());
    }

    public final void sendMethodList(int type, MethodInfo[] items, Descriptor2 error) {
        ProtoWriter output = ProtoWriter.create();
        output.writeInt(1, type);
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                ProtoWriter item = ProtoWriter.create();
                writeString(item, 1, items[i].owner);
                writeString(item, 2, items[i].name);
                if (items[i].paramTypes != null) {
                    for (int j = 0; j < items[i].paramTypes.length; j++) {
                        item.writeString(3, items[i].paramTypes[j]);
                    }
                }
                item.writeInt(4, items[i].flags);
                item.writeInt(5, items[i].index);
                output.writeBytes(2, item.toByteArray());
            }
        }
        writeError(output, 3, error);
        send(7, output.toByteArray());
    }

    public final void setIgnoreList(ConfigRecord[] records) {
        ProtoWriter output = ProtoWriter.create();
        for (int i = 0; i < records.length; i++) {
            ProtoWriter item = ProtoWriter.create();
            if (records[i].flag1 != null) {
                item.writeBool(1, records[i].flag1);
            }
            if (records[i].flag2 != null) {
                item.writeBool(2, records[i].flag2);
            }
            if (records[i].flag3 != null) {
                item.writeBool(3, records[i].flag3);
            }
            writeString(item, 4, records[i].tag);
            if (records[i].count != null) {
                item.writeInteger(5, records[i].count);
            }
            item.writeInt(6, records[i].mode);
            output.writeBytes(1, item.toByteArray());
        }
        send(19, output.toByteArray());
    }

    public final void dispatch(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
            int type = tag >>> 3;
            if (type == 2 || type == 4 || type == 6 || type == 8 || type == 10 || type == 12 || type == 14
                    || type == 15 || type == 18 || type == 20 || type == 21 || type == 23) {
                decode(type, input.readBytes());
            } else {
                input.skipField(tag);
            }
        }
    }

    private void decode(int type, byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        String[] texts = new String[11];
        int[] ints = new int[11];
        Boolean flag = null;
        Integer count = null;
        Descriptor2 error = null;
        VersionInfo delay = null;
        SegmentInfo segment = null;
        Vector items = new Vector();
        Vector names = new Vector();
        for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
            int field = tag >>> 3;
            int wireType = tag & 7;
            if (field == errorField(type)) {
                error = readError(input.readBytes());
            } else if (type == 4 && field == 8) {
                ProtoDecoder stamp = ProtoDecoder.newInstance(input.readBytes());
                for (int t = stamp.readTag(); t != 0; t = stamp.readTag()) {
                    if ((t >>> 3) == 1) {
                        delay = new VersionInfo(stamp.readInt64());
                    } else {
                        stamp.skipField(t);
                    }
                }
            } else if (type == 4 && field == 9) {
                items.addElement(readExchange(input.readBytes()));
            } else if (type == 14 && field == 8) {
                segment = readSegment(input.readBytes());
            } else if ((type == 6 || type == 8 || type == 18) && field == listField(type)) {
                byte[] item = input.readBytes();
                items.addElement(type == 6 ? (Object) readBookmark(item) : type == 8 ? (Object) readRosterItem(item) : readIgnoreItem(item));
            } else if (type == 10 && (field == 2 || field == 3)) {
                (field == 2 ? items : names).addElement(input.readString());
            } else if (field > 0 && field < 11 && wireType == 2) {
                texts[field] = input.readString();
            } else if (field > 0 && field < 11 && wireType == 0) {
                ints[field] = input.readInt32();
                if (type == 23 && field == 6) {
                    flag = new Boolean(ints[field] != 0);
                } else if (type == 12 && field == 3) {
                    count = new Integer(ints[field]);
                }
            } else {
                input.skipField(tag);
            }
        }
        switch (type) {
        case 2:
            listener.onAuthorizationResponse(texts[1], error);
            break;
        case 4:
            TypeInfo[] exchange = new TypeInfo[items.size()];
            items.copyInto(exchange);
            listener.handleMessage(texts[3], texts[4], texts[6], texts[5], ints[1], error, delay, exchange, texts[10]);
            break;
        case 6:
            Account2[] bookmarks = new Account2[items.size()];
            items.copyInto(bookmarks);
            listener.handleBookmarkResult(ints[1], bookmarks, error);
            break;
        case 8:
            MethodInfo[] roster = new MethodInfo[items.size()];
            items.copyInto(roster);
            listener.handleRosterResult(ints[1], roster, error);
            break;
        case 10:
            String[] jids = new String[items.size()];
            items.copyInto(jids);
            String[] roomNames = new String[names.size()];
            names.copyInto(roomNames);
            listener.onHostedRooms(error, jids, roomNames);
            break;
        case 12:
            listener.onRoomInfo(texts[1], texts[2], count, error);
            break;
        case 14:
            listener.handlePresence(texts[3], texts[2], texts[4], ints[5], ints[1], error, texts[7], segment);
            break;
        case 15:
            listener.onClientInfoRequest(ints[1], texts[2], texts[3], error);
            break;
        case 18:
            ConfigRecord[] ignored = new ConfigRecord[items.size()];
            items.copyInto(ignored);
            listener.setIgnoreList(ignored, error);
            break;
        case 20:
            listener.onDeauthorizationResponse(error);
            break;
        case 21:
            listener.onRoomError(texts[1], texts[2], error);
            break;
        default:
            listener.onInvitation(texts[1], texts[2], texts[3], texts[4], texts[5], flag, ints[7], error);
        }
    }

    private static int errorField(int type) {
        switch (type) {
        case 2:
        case 10:
        case 20:
            return type == 2 ? 2 : 1;
        case 4:
            return 7;
        case 14:
            return 6;
        case 12:
        case 15:
            return 4;
        case 18:
            return 2;
        case 23:
            return 8;
        default:
            return 3;
        }
    }

    private static int listField(int type) {
        return type == 18 ? 1 : 2;
    }

    private static Descriptor2 readError(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        int kind = 0;
        String category = null;
        for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
            if ((tag >>> 3) == 1) {
                kind = input.readInt32();
            } else if ((tag >>> 3) == 2) {
                category = input.readString();
            } else {
                input.skipField(tag);
            }
        }
        return new Descriptor2(kind, category);
    }

    private static TypeInfo readExchange(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        int kind = 0;
        String jid = null;
        String name = null;
        for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
            switch (tag >>> 3) {
            case 1:
                kind = input.readInt32();
                break;
            case 2:
                jid = input.readString();
                break;
            case 3:
                name = input.readString();
                break;
            default:
                input.skipField(tag);
            }
        }
        return new TypeInfo(kind, jid, name);
    }

    private static SegmentInfo readSegment(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        int role = 0;
        String label = null;
        String status = null;
        int length = 0;
        for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
            switch (tag >>> 3) {
            case 1:
                role = input.readInt32();
                break;
            case 2:
                label = input.readString();
                break;
            case 3:
                status = input.readString();
                break;
            case 4:
                length = input.readInt32();
                break;
            default:
                input.skipField(tag);
            }
        }
        return new SegmentInfo(role, label, status, length);
    }

    private static Account2 readBookmark(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        String name = null;
        String jid = null;
        Boolean autojoin = null;
        String nick = null;
        for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
            switch (tag >>> 3) {
            case 1:
                name = input.readString();
                break;
            case 2:
                jid = input.readString();
                break;
            case 3:
                autojoin = new Boolean(input.readBool());
                break;
            case 4:
                nick = input.readString();
                break;
            default:
                input.skipField(tag);
            }
        }
        return new Account2(name, jid, autojoin, nick);
    }

    private static MethodInfo readRosterItem(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        String jid = null;
        String name = null;
        Vector groups = new Vector();
        int subscription = 0;
        int ask = 0;
        for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
            switch (tag >>> 3) {
            case 1:
                jid = input.readString();
                break;
            case 2:
                name = input.readString();
                break;
            case 3:
                groups.addElement(input.readString());
                break;
            case 4:
                subscription = input.readInt32();
                break;
            case 5:
                ask = input.readInt32();
                break;
            default:
                input.skipField(tag);
            }
        }
        String[] groupNames = new String[groups.size()];
        groups.copyInto(groupNames);
        return new MethodInfo(jid, name, groupNames, subscription, ask);
    }

    private static ConfigRecord readIgnoreItem(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        Boolean[] flags = new Boolean[4];
        String jid = null;
        Integer order = null;
        int mode = 1;
        for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
            int field = tag >>> 3;
            if (field >= 1 && field <= 3) {
                flags[field] = new Boolean(input.readBool());
            } else if (field == 4) {
                jid = input.readString();
            } else if (field == 5) {
                order = new Integer(input.readInt32());
            } else if (field == 6) {
                mode = input.readInt32();
            } else {
                input.skipField(tag);
            }
        }
        ConfigRecord record = new ConfigRecord(flags[1], flags[2], flags[3], jid, order);
        record.mode = mode;
        return record;
    }

    private static void writeString(ProtoWriter output, int field, String value) {
        if (value != null) {
            output.writeString(field, value);
        }
    }

    private static void writeError(ProtoWriter output, int field, Descriptor2 error) {
        if (error != null) {
            ProtoWriter item = ProtoWriter.create();
            item.writeInt(1, error.kind);
            writeString(item, 2, error.category);
            output.writeBytes(field, item.toByteArray());
        }
    }
}
