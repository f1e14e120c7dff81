/*
 * Holds a string key and value that mergeFrom overwrites from fields 1 and 2 of an encoded
 * message, skipping other fields and requiring none.
 */
package unnamed;

public final class KeyValue2 {
    public String key;
    public String value;
    public KeyValue2(String key, String value) {
        this.key = key;
        this.value = value;
    }
    public KeyValue2() {
    }
    /**
     * Merges rather than resets: new KeyValue2("a", "b") fed a message with only field 2 keeps key
     * "a".
     */
    public final void mergeFrom(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        int tag = input.readTag();
        while (tag != 0) {
            int fieldNumber = tag >>> 3;
            if (fieldNumber == 1) {
                this.key = input.readString();
            } else if (fieldNumber == 2) {
                this.value = input.readString();
            } else {
                input.skipField(tag);
            }
            tag = input.readTag();
        }
    }
}
