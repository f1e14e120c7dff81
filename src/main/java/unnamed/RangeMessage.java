/*
 * Decodes a required priority, an optional nested RangeValue, and optional minimum and maximum
 * into this object. Fields 5 and 6 are read as 64-bit integers and dropped. Field 7 is parsed as a
 * LabelMessage only to consume and check it. Other fields are skipped.
 */
package unnamed;

public final class RangeMessage {
    public int priority;
    public RangeValue range;
    /**
     * Boxed so that a missing bound stays null on a new object instead of reading as 0.
     */
    public Integer minimum;
    public Integer maximum;

    public final void mergeFrom(byte[] data)
            throws ProtoException {
        final ProtoDecoder decoder = ProtoDecoder.newInstance(data);
        int bitField0_ = 0;
        for (int tag = decoder.readTag(); tag != 0; tag = decoder.readTag()) {
            switch (tag >>> 3) {
                case 1:
                    this.priority = decoder.readRawVarint32();
                    bitField0_ |= 0x1;
                    break;
                case 2:
                        // Field 2 arrives through readBytes, unlike the readByteArray used for
                        // field 7. A repeated field 2 replaces the earlier range.
                        this.range = new RangeValue();
                        this.range.mergeFrom(decoder.readBytes());
                    break;
                case 3:
                    this.minimum = decoder.readInt32();
                    break;
                case 4:
                    this.maximum = decoder.readInt32();
                    break;
                case 5:
                        decoder.readInt64();
                    break;
                case 6:
                        decoder.readInt64();
                    break;
                case 7:
                        final LabelMessage martian_LabelMessage = new LabelMessage();
                        martian_LabelMessage.mergeFrom(decoder.readByteArray());
                    break;
                default:
                    decoder.skipField(tag);
            }
        }
        // Runs after every field is read, so range, minimum and maximum may already be set when a
        // missing priority throws.
        if ((bitField0_ & 0x1) == 0) {
            throw ProtoException.missingRequiredField();
        }
    }
}
