/*
 * Reads fields 1 and 2 as strings and field 3 as a 64-bit integer, keeping none of them, and
 * throws when field 1 is absent. Callers use it to consume a nested label and check that its
 * required field appears.
 */
package unnamed;

public final class LabelMessage {
    public static void mergeFrom(byte[] data)
            throws ProtoException {
        final ProtoDecoder decoder = ProtoDecoder.newInstance(data);
        int bitField0_ = 0;
        for (int tag = decoder.readTag(); tag != 0; tag = decoder.readTag()) {
            switch (tag >>> 3) {
                case 1:
                        decoder.readString();
                        // Only the presence of field 1 counts, not its content.
                        bitField0_ |= 0x1;
                    break;
                case 2:
                        decoder.readString();
                    break;
                case 3:
                        decoder.readInt64();
                    break;
                default:
                    decoder.skipField(tag);
            }
        }
        if ((bitField0_ & 0x1) == 0) {
            throw ProtoException.missingRequiredField();
        }
    }
}
