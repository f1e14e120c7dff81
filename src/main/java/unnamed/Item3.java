package unnamed;

public final class Item3 {
    public String title;
    public String description;
    public Long price;
    public Long discount;
    public int code;
    public Long time;

    public final void mergeFrom(byte[] buffer)
            throws ProtoException {
        ProtoDecoder protoDecoder = ProtoDecoder.newInstance(buffer);
        for (int tag = protoDecoder.readTag(); tag != 0; tag = protoDecoder.readTag()) {
            int fieldNumber = tag >>> 3;
            switch (fieldNumber) {
                case 1:
                    code = protoDecoder.readRawVarint32();
                    break;
                case 2:
                    price = new Long(protoDecoder.readInt64());
                    break;
                case 3:
                    title = protoDecoder.readString();
                    break;
                case 4:
                    discount = new Long(protoDecoder.readInt64());
                    break;
                case 5:
                    description = protoDecoder.readString();
                    break;
                case 6:
                    time = new Long(protoDecoder.readInt64());
                    break;
                default:
                    protoDecoder.skipField(tag);
            }
        }
    }
}
