package unnamed;

/**
 * Проставляет полученные значения полям {@code slot, name}.
 */
public final class ObjectReference {
    public int slot;
    public String name;

    public final void mergeFrom(byte[] buffer)
            throws ProtoException {
        ProtoDecoder protoDecoder = ProtoDecoder.newInstance(buffer);
        boolean t = false;
        for (int tag = protoDecoder.readTag(); tag != 0; tag = protoDecoder.readTag()) {
            int fieldNumber = tag >>> 3;
            switch (fieldNumber) {
                case 1:
                    slot = protoDecoder.readRawVarint32();
                    t = true;
                    break;
                case 2:
                    name = protoDecoder.readString();
                    break;
                default:
                    protoDecoder.skipField(tag);
            }
        }
        if (!t) throw ProtoException.missingRequiredField();
    }
}
