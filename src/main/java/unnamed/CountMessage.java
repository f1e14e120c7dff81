/*
 * Consumes an int32 in field 1 and an enum in field 2 and discards both. Other fields are skipped
 * by their tag, so only a decoder error makes the call throw.
 */
package unnamed;

public final class CountMessage {
    public static void mergeFrom(byte[] data)
            throws ProtoException {
        final ProtoDecoder decoder = ProtoDecoder.newInstance(data);
        for (int tag = decoder.readTag(); tag != 0; tag = decoder.readTag()) {
            switch (tag >>> 3) {
                case 1:
                        decoder.readInt32();
                    break;
                case 2:
                        decoder.readEnum();
                    break;
                default:
                    decoder.skipField(tag);
            }
        }
    }
}
