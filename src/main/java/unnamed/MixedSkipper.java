package unnamed;

/** Reads past a money-service summary record, whose fields the client does not keep. */
public final class MixedSkipper {
    public final void skipMixed(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
            input.skipField(tag);
        }
    }
}
