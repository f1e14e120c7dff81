package unnamed;

/** Reads a money-service entry that the client does not keep, checking that its required field 1 is there. */
public final class RequiredFieldsChecker {
    public final void checkRequired(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        boolean hasFirst = false;
        for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
            if ((tag >>> 3) == 1) {
                hasFirst = true;
            }
            input.skipField(tag);
        }
        if (!hasFirst) {
            throw ProtoException.missingRequiredField();
        }
    }
}
