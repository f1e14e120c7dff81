/*
 * Consumes a message whose fields 1 and 4 are 64-bit integers, field 2 a string, and fields 3 and
 * 5 32-bit integers, storing nothing. No field is required, so the call throws only on a decoder
 * error.
 */
package unnamed;

public final class MixedValues {
    public static void mergeFrom(byte[] data)
            throws ProtoException {
        final ProtoDecoder decoder = ProtoDecoder.newInstance(data);
        for (int tag = decoder.readTag(); tag != 0; tag = decoder.readTag()) {
            switch (tag >>> 3) {
                case 1:
                        decoder.readInt64();
                    break;
                case 2:
                        decoder.readString();
                    break;
                case 3:
                        decoder.readInt32();
                    break;
                case 4:
                        decoder.readInt64();
                    break;
                case 5:
                        decoder.readInt32();
                    break;
                // Field numbers not listed here are skipped by their wire type, so they do not
                // stop parsing.
                default:
                    decoder.skipField(tag);
            }
        }
    }
}
