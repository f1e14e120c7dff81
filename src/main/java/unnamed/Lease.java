package unnamed;

/** A friend in a ResultService list: user id, nick (label), score (offset) and last visit time in ms (length). */
public final class Lease {
    public Long id;
    public String label;
    public Long offset;
    public long length;

    public final void parse(byte[] data) throws ProtoException {
        ProtoDecoder decoder = ProtoDecoder.newInstance(data);
        for (int tag = decoder.readTag(); tag != 0; tag = decoder.readTag()) {
            int field = tag >>> 3;
            if (field == 1) {
                id = new Long(decoder.readInt64());
            } else if (field == 2) {
                label = decoder.readString();
            } else if (field == 3) {
                offset = new Long(decoder.readInt64());
            } else if (field == 4) {
                length = decoder.readInt64();
            } else {
                decoder.skipField(tag);
            }
        }
        if (id == null) {
            throw ProtoException.missingRequiredField();
        }
    }
}
