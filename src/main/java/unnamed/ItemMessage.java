/*
 * Decodes a required priority, optional start, duration and interval values, and a nested
 * RangeValue into this object. Field 3 is read and dropped, and field 7 is parsed as a
 * LabelMessage and discarded, so those bytes are consumed without changing state. Other field
 * numbers are skipped.
 */
package unnamed;

public final class ItemMessage {
    public int priority;
    public Integer start;
    public Long duration;
    public RangeValue range;
    public Long interval;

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
                    this.start = decoder.readInt32();
                    break;
                case 3:
                        decoder.readInt32();
                    break;
                case 4:
                    this.duration = decoder.readInt64();
                    break;
                case 5:
                        // Each field 5 replaces the range with a new RangeValue, so only the last
                        // one is kept.
                        this.range = new RangeValue();
                        this.range.mergeFrom(decoder.readByteArray());
                    break;
                case 6:
                    this.interval = decoder.readInt64();
                    break;
                case 7:
                        // Nothing is kept, but parsing can still throw, for example when the
                        // nested label lacks its required field 1.
                        final LabelMessage martian_LabelMessage = new LabelMessage();
                        martian_LabelMessage.mergeFrom(decoder.readByteArray());
                    break;
                default:
                    decoder.skipField(tag);
            }
        }
        // Start, duration, range and interval may already be set when a missing priority makes
        // this throw.
        if ((bitField0_ & 0x1) == 0) {
            throw ProtoException.missingRequiredField();
        }
    }
}
