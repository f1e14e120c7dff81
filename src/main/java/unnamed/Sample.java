/*
 * Decodes one sample message: field 1 as the sequence and field 2 as the timestamp, both raw
 * varints, field 3 as an int64 start time and field 5 as an enabled flag, with unknown fields
 * skipped.
 */
package unnamed;

public final class Sample {
    public int sequence;
    public long timestamp;
    /**
     * Boxed fields stay null when their field is absent, while sequence and timestamp keep their
     * current values.
     */
    public Long startTime;
    public Boolean enabled;
    public final void mergeFrom(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        int tag = input.readTag();
        boolean hasTimestamp = false;
        boolean hasSequence = false;
        while (tag != 0) {
            // For example, tag 16 gives 16 >>> 3 = 2, so the timestamp branch runs.
            int fieldNumber = tag >>> 3;
            if (fieldNumber == 1) {
                this.sequence = input.readRawVarint32();
                hasSequence = true;
            } else if (fieldNumber == 2) {
                this.timestamp = input.readRawVarint64();
                hasTimestamp = true;
            } else if (fieldNumber == 3) {
                this.startTime = new Long(input.readInt64());
            } else if (fieldNumber == 4) {
                Long value = new Long(input.readInt64());
            } else if (fieldNumber == 5) {
                this.enabled = new Boolean(input.readBool());
            } else {
                input.skipField(tag);
            }
            tag = input.readTag();
        }
        // only fails when neither of the first two fields was present
        if (!hasTimestamp && !hasSequence)
            throw ProtoException.missingRequiredField();
    }
}
