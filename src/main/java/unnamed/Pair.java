/*
 * Holds a name and a value decoded from string fields 1 and 2, with every other field skipped.
 */
package unnamed;

public final class Pair {
    public String name;
    public String value;
    public Pair(String name, String value) {
        this.name = name;
        this.value = value;
    }
    public Pair() {
    }
    /**
     * Fields absent from data keep their current values, so constructor arguments survive unless
     * the message overwrites them.
     */
    public final void mergeFrom(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        int tag = input.readTag();
        boolean hasName = false;
        boolean hasValue = false;
        while (tag != 0) {
            int fieldNumber = tag >>> 3;
            if (fieldNumber == 1) {
                this.name = input.readString();
                hasName = true;
            } else if (fieldNumber == 2) {
                this.value = input.readString();
                hasValue = true;
            } else {
                input.skipField(tag);
            }
            tag = input.readTag();
        }
        // Fails only when both fields are missing: a message carrying just field 2 passes, with
        // name left as it was.
        if (!hasName && !hasValue)
            throw ProtoException.missingRequiredField();
    }
}
