/*
 * Decodes a result header in which field 1 is a required varint stored in code and field 2 an
 * optional message string.
 */
package unnamed;

public final class ResultHeader {
    public int code;
    public String message;

    public final void parse(byte[] data) throws ProtoException {
        ProtoDecoder decoder = ProtoDecoder.newInstance(data);
        int tag = decoder.readTag();
        // hasMessage is set by field 1 alone, so a header carrying only field 2 still throws
        // below.
        boolean hasMessage = false;
        while (tag != 0) {
            int field = tag >>> 3;
            if (field == 1) {
                this.code = decoder.readRawVarint32();
                hasMessage = true;
            } else if (field == 2) {
                this.message = decoder.readString();
            } else {
                decoder.skipField(tag);
            }
            tag = decoder.readTag();
        }
        if (!hasMessage) {
            throw ProtoException.missingRequiredField();
        }
    }
}
