package unnamed;

public final class KeyValue {
    public String key;
    public String value;

    public final void mergeFrom(byte[] buffer)
            throws ProtoException {
        ProtoDecoder protoDecoder = ProtoDecoder.newInstance(buffer);
        for (int tag = protoDecoder.readTag(); tag != 0; tag = protoDecoder.readTag()) {
            int fieldNumber = tag >>> 3;
            switch (fieldNumber) {
                case 1:
                    key = protoDecoder.readString();
                    continue;
                case 2:
                    value = protoDecoder.readString();
                    continue;
                default:
                    protoDecoder.skipField(tag);
                    continue;
            }
        }
    }
}
