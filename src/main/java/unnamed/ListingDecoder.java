package unnamed;

import java.util.Vector;

public final class ListingDecoder
        implements Listener {

    private Listener listener;
    public Transport transport;

    public ListingDecoder(Transport transport, Listener listener) {
        this.listener = listener;
        this.transport = transport;
    }

    public final void dispatch(byte[] buffer)
            throws ProtoException {
        ProtoDecoder protoDecoder = ProtoDecoder.newInstance(buffer);
        for (int tag = protoDecoder.readTag(); tag != 0; tag = protoDecoder.readTag()) {
            switch (tag >>> 3) {
                case 2:
                    final byte[] rootBuffer = protoDecoder.readBytes();
                    int code = 0;
                    String status = null;
                    Long timestamp = null;
                    String content = null;
                    final Vector pairVector = new Vector();
                    Boolean hasMore = null;
                    Integer number = null;
                    ProtoDecoder entryDecoder = ProtoDecoder.newInstance(rootBuffer);
                    for (int tag2 = entryDecoder.readTag(); tag2 != 0; tag2 = entryDecoder.readTag()) {
                        switch (tag2 >>> 3) {
                            case 1:
                                code = entryDecoder.readEnum();
                                break;
                            case 2:
                                status = entryDecoder.readString();
                                break;
                            case 3:
                                timestamp = new Long(entryDecoder.readInt64());
                                break;
                            case 4:
                                content = entryDecoder.readString();
                                break;
                            case 5:
                                final KeyValue kv = new KeyValue();
                                final byte[] objectBuffer = entryDecoder.readByteArray();
                                kv.mergeFrom(objectBuffer);
                                pairVector.addElement(kv);
                                break;
                            case 6:
                                hasMore = new Boolean(entryDecoder.readBool());
                                break;
                            case 7:
                                number = new Integer(entryDecoder.readInt32());
                                break;
                            default:
                                entryDecoder.skipField(tag2);
                                break;
                        }
                    }
                    final KeyValue[] kvl = new KeyValue[pairVector.size()];
                    for (int i = 0; i < pairVector.size(); ++i) {
                        kvl[i] = (KeyValue) pairVector.elementAt(i);
                    }
                    this.listener.onEntry(code, status, timestamp, content, kvl, hasMore, number);
                    break;
                case 3:
                    final byte[] doneBuffer = protoDecoder.readByteArray();
                    handleDone(doneBuffer);
                    break;
                default:
                    protoDecoder.skipField(tag);
                    break;
            }
        }
    }

    private void handleDone(byte[] buffer)
            throws ProtoException {
        ProtoDecoder protoDecoder = ProtoDecoder.newInstance(buffer);
        for (int tag = protoDecoder.readTag(); tag != 0; tag = protoDecoder.readTag()) {
            int fieldNumber = tag >>> 3;
            switch (fieldNumber) {
                case 1:
                    Boolean field1 = new Boolean(protoDecoder.readBool());
                    continue;
                default:
                    protoDecoder.skipField(tag);
                    continue;
            }
        }
        this.listener.onDone();
    }
}
