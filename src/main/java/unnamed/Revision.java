package unnamed;

/** The result header of a game-service reply: a code (1 = OK) and its text. */
public final class Revision {
    public int number;
    public String hash;

    public final void mergeFrom(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        boolean hasNumber = false;
        for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
            switch (tag >>> 3) {
            case 1:
                number = input.readInt32();
                hasNumber = true;
                break;
            case 2:
                hash = input.readString();
                break;
            default:
                input.skipField(tag);
            }
        }
        if (!hasNumber) {
            throw ProtoException.missingRequiredField();
        }
    }
}
