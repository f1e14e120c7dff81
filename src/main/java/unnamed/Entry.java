/*
 * Decodes a message into code and message, reading field 1 as a varint and field 2 as a string,
 * skipping any other field and rejecting input that lacks field 1.
 */
package unnamed;

public final class Entry {
    public int code;
    public String message;
    public final void mergeFrom(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        int tag = input.readTag();
        boolean hasCode = false;
        while (tag != 0) {
            int fieldNumber = tag >>> 3;
            if (fieldNumber == 1) {
                this.code = input.readRawVarint32();
                hasCode = true;
            } else if (fieldNumber == 2) {
                this.message = input.readString();
            } else {
                input.skipField(tag);
            }
            tag = input.readTag();
        }
        // Fields already assigned stay set on this object when this throws.
        if (!hasCode)
            throw ProtoException.missingRequiredField();
    }
}
