package unnamed;

/** A profile-service round record; read past, the client keeps none of its fields. */
public final class RoundInfo {
    public static void mergeFrom(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
            input.skipField(tag);
        }
    }
}
