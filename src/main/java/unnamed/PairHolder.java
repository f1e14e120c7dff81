/*
 * Its static mergeFrom reads a message whose fields 1 and 2 both carry nested payloads and hands
 * each payload to IntTripleParser.parse in wire order. Other fields are skipped, and exceptions
 * propagate.
 */
package unnamed;

public final class PairHolder {
    public IntTripleParser[] first;
    public IntTripleParser[] second;

    public static void mergeFrom(byte[] data) throws ProtoException {
        ProtoDecoder decoder = ProtoDecoder.newInstance(data);
        for (int tag = decoder.readTag(); tag != 0; tag = decoder.readTag()) {
            int field = tag >>> 3;
            if (field == 1 || field == 2) {
                IntTripleParser.parse(decoder.readBytes());
            } else {
                decoder.skipField(tag);
            }
        }
    }
}
