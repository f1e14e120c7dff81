package unnamed;

/** A tournament preference; its fields are read past, the client keeps none of them. */
public final class PreferenceMessage {
    public final void mergeFrom(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
            input.skipField(tag);
        }
    }
}
