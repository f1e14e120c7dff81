package unnamed;

/** A player at a tournament table: nick, chip stack and score. */
public final class PlayerSlot {
    public String nick;
    public Long stack;
    public Long value;

    public final void mergeFrom(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
            switch (tag >>> 3) {
            case 1:
                nick = input.readString();
                break;
            case 2:
                stack = new Long(input.readInt64());
                break;
            case 3:
                value = new Long(input.readInt64());
                break;
            default:
                input.skipField(tag);
            }
        }
    }
}
