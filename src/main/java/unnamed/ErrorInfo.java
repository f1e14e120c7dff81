package unnamed;

/** The result of an avatar-service request: a code (1 = OK) and its message. */
public final class ErrorInfo {
    public int code;
    public String message;

    public final void mergeFrom(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        boolean hasCode = false;
        for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
            switch (tag >>> 3) {
            case 1:
                code = input.readInt32();
                hasCode = true;
                break;
            case 2:
                message = input.readString();
                break;
            default:
                input.skipField(tag);
            }
        }
        if (!hasCode) {
            throw ProtoException.missingRequiredField();
        }
    }
}
