package unnamed;

/** The result of a ResultService request: code (1 = success) and message. */
public final class Tag {
    public int code;
    public String message;

    public final void parse(byte[] data) throws ProtoException {
        ProtoDecoder decoder = ProtoDecoder.newInstance(data);
        boolean hasCode = false;
        for (int tag = decoder.readTag(); tag != 0; tag = decoder.readTag()) {
            int field = tag >>> 3;
            if (field == 1) {
                code = decoder.readRawVarint32();
                hasCode = true;
            } else if (field == 2) {
                message = decoder.readString();
            } else {
                decoder.skipField(tag);
            }
        }
        if (!hasCode) {
            throw ProtoException.missingRequiredField();
        }
    }
}
