/*
 * Decodes a rating record: field 1 is a required raw varint stored as id, and field 2 is a double
 * stored as value, which stays null when absent.
 */
package unnamed;

public final class RatingInfo {
    public int id;
    public Double value;

    public final void parse(byte[] data) throws ProtoException {
        ProtoDecoder decoder = ProtoDecoder.newInstance(data);
        int tag = decoder.readTag();
        boolean hasId = false;
        while (tag != 0) {
            int field = tag >>> 3;
            if (field == 1) {
                this.id = decoder.readRawVarint32();
                hasId = true;
            } else if (field == 2) {
                this.value = new Double(decoder.readDouble());
            } else if (field == 3) {
                Double extra = new Double(decoder.readDouble());
            } else {
                decoder.skipField(tag);
            }
            tag = decoder.readTag();
        }
        // A record lacking field 1 throws, even if value was already read.
        if (!hasId) {
            throw ProtoException.missingRequiredField();
        }
    }
}
