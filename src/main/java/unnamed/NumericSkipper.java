package unnamed;

/** Reads past a money-service record of numbers, which the client does not keep. */
public final class NumericSkipper {
    public final void skipNumeric(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
            if ((tag & 7) == 0) {
                input.readInt64();
            } else {
                input.skipField(tag);
            }
        }
    }
}
