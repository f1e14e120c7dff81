/*
 * Decodes a label, timestamp, count, optional size and a nested ItemMessage detail into this
 * object. Field 5 is dropped and unknown fields are skipped. Fields 1 and 2 are tracked in a bit
 * mask, and the message is rejected only when both are missing.
 */
package unnamed;

public final class RecordEntry {
    public String label;
    public long timestamp;
    public int count;
    public Long size;
    public ItemMessage detail;
    
    public final void mergeFrom(byte[] data)
            throws ProtoException {
        final ProtoDecoder decoder = ProtoDecoder.newInstance(data);
        int bitField0_ = 0;
        for (int tag = decoder.readTag(); tag != 0; tag = decoder.readTag()) {
            switch (tag >>> 3) {
                case 1:
                    this.label = decoder.readString();
                    bitField0_ |= 0x1;
                    break;
                case 2:
                    this.timestamp = decoder.readRawVarint64();
                    bitField0_ |= 0x2;
                    break;
                case 3:
                    this.count = decoder.readRawVarint32();
                    break;
                case 4:
                    this.size = decoder.readInt64();
                    break;
                case 5:
                    // Read only to move past it.
                    decoder.readInt64();
                    break;
                case 6:
                    // ItemMessage requires its own priority, so a detail without field 1 makes
                    // this whole call throw.
                    this.detail = new ItemMessage();
                    this.detail.mergeFrom(decoder.readByteArray());
                    break;
                default:
                    decoder.skipField(tag);
            }
        }
        // Both tests must hold for the throw. Input with only field 2 sets the mask to 0x2 and
        // passes, while input with field 3 alone leaves it at 0 and throws.
        if ((bitField0_ & 0x2) == 0 && (bitField0_ & 0x1) == 0) {
            throw ProtoException.missingRequiredField();
        }
    }
}
