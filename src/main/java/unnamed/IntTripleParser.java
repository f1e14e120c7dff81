/*
 * Its static parse walks one message: fields 1, 2 and 3 are each read as an int32, and any other
 * field is skipped by its tag until readTag returns 0. No value is returned or stored.
 */
package unnamed;

public final class IntTripleParser {
    public static void parse(byte[] data) throws ProtoException {
        ProtoDecoder decoder = ProtoDecoder.newInstance(data);
        for (int tag = decoder.readTag(); tag != 0; tag = decoder.readTag()) {
            int field = tag >>> 3;
            if (field == 1) {
                Integer id = new Integer(decoder.readInt32());
            } else if (field == 2) {
                Integer score = new Integer(decoder.readInt32());
            } else if (field == 3) {
                Integer rank = new Integer(decoder.readInt32());
            } else {
                decoder.skipField(tag);
            }
        }
    }
}
