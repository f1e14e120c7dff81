package unnamed;

/** A titled bound of a tournament prize or fee range. */
public final class RangeValue {
    public String title;

    public final void mergeFrom(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
            if ((tag >>> 3) == 1) {
                title = input.readString();
            } else {
                input.skipField(tag);
            }
        }
    }
}
