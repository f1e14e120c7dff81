package unnamed;

/** The chips numbers of a refill or chips-info reply: an amount and a count. */
public final class NumericValues {
    public Long longValue;
    public Integer intValue;

    public final void mergeFrom(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
            switch (tag >>> 3) {
            case 1:
                longValue = new Long(input.readInt64());
                break;
            case 2:
                intValue = new Integer(input.readInt32());
                break;
            default:
                input.skipField(tag);
            }
        }
    }
}
