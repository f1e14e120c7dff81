/*
 * Decodes an int code from field 1 (raw varint) and a description string from field 2 into this
 * object, skipping other fields. Input without field 1 is rejected.
 */
package unnamed;

public final class IdNameMessage {
    public int code;
    public String description;

    public final void mergeFrom(byte[] data)
            throws ProtoException {
        final ProtoDecoder decoder = ProtoDecoder.newInstance(data);
        int bitField0_ = 0;
        for (int tag = decoder.readTag(); tag != 0; tag = decoder.readTag()) {
            switch (tag >>> 3) {
                case 1:
                    this.code = decoder.readRawVarint32();
                    bitField0_ |= 0x1;
                    break;
                case 2:
                        this.description = decoder.readString();
                    break;
                default:
                    decoder.skipField(tag);
            }
        }
        // Checked only after the whole input is read. Input holding only field 2 therefore stores
        // the description and still throws.
        if ((bitField0_ & 0x1) == 0) {
            throw ProtoException.missingRequiredField();
        }
    }
}
