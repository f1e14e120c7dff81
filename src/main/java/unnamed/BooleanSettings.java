/*
 * Reads a serialized message field by field, consuming fields 1, 2 and 4 as booleans and fields 3
 * and 5 as 32-bit integers without keeping any value. Field numbers not listed are skipped.
 */
package unnamed;

public final class BooleanSettings {
    public static void mergeFrom(byte[] data)
            throws ProtoException {
        final ProtoDecoder decoder = ProtoDecoder.newInstance(data);
        for (int tag = decoder.readTag(); tag != 0; tag = decoder.readTag()) {
            // Shifting off the tag's low three bits, which hold the wire type, leaves the field
            // number. For example, tag 40 gives field 5 with wire type 0.
            switch (tag >>> 3) {
                case 1:
                        decoder.readBool();
                    break;
                case 2:
                        decoder.readBool();
                    break;
                case 3:
                        decoder.readInt32();
                    break;
                case 4:
                        decoder.readBool();
                    break;
                case 5:
                        decoder.readInt32();
                    break;
                default:
                    decoder.skipField(tag);
            }
        }
    }
}
