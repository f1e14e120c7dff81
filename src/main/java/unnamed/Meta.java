package unnamed;

/** A user as the game service lists them: name, id, rating and status. */
public final class Meta {
    public String name;
    public Long offset;
    public Integer flags;
    public int elementCount;

    public final void mergeFrom(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
            switch (tag >>> 3) {
            case 1:
                name = input.readString();
                break;
            case 2:
                offset = new Long(input.readInt64());
                break;
            case 3:
                flags = new Integer(input.readInt32());
                break;
            case 4:
                elementCount = input.readInt32();
                break;
            default:
                input.skipField(tag);
            }
        }
    }
}
