/*
 * Its static parse walks one message, reading fields 1 and 4 as int64 and fields 2, 3 and 5 as
 * strings. Any other field is skipped by its tag until readTag returns 0, and nothing is returned
 * or kept.
 */
package unnamed;

public final class StatsRequestParser {
    public static void parse(byte[] data) throws ProtoException {
        ProtoDecoder decoder = ProtoDecoder.newInstance(data);
        for (int tag = decoder.readTag(); tag != 0; tag = decoder.readTag()) {
            int field = tag >>> 3;
            if (field == 1) {
                Long id = new Long(decoder.readInt64());
            } else if (field == 2) {
                String name = decoder.readString();
            } else if (field == 3) {
                String period = decoder.readString();
            } else if (field == 4) {
                Long id2 = new Long(decoder.readInt64());
            } else if (field == 5) {
                String rankBy = decoder.readString();
            } else {
                decoder.skipField(tag);
            }
        }
    }
}
