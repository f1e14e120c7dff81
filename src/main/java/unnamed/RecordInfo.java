/*
 * Decodes a record description with four optional int64 positions, an enum kind and a string
 * label, assigning each straight onto the public fields as its field number arrives.
 */
package unnamed;

public final class RecordInfo {
    /**
     * Boxed so that null marks a field absent from the message, unlike kind, which keeps its
     * current value, 0 on a new object, if field 5 never appears.
     */
    public Long startId;
    public Long endId;
    public Long startOffset;
    public Long endOffset;
    public int kind;
    public String label;
    /**
     * No field is required, so empty data returns without error and leaves every field unchanged.
     */
    public final void mergeFrom(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        int tag = input.readTag();
        while (tag != 0) {
            int fieldNumber = tag >>> 3;
            if (fieldNumber == 1) {
                this.startId = new Long(input.readInt64());
            } else if (fieldNumber == 2) {
                this.endId = new Long(input.readInt64());
            } else if (fieldNumber == 3) {
                this.startOffset = new Long(input.readInt64());
            } else if (fieldNumber == 4) {
                this.endOffset = new Long(input.readInt64());
            } else if (fieldNumber == 5) {
                this.kind = input.readEnum();
            } else if (fieldNumber == 6) {
                this.label = input.readString();
            } else {
                input.skipField(tag);
            }
            tag = input.readTag();
        }
    }
}
