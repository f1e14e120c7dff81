/*
 * Decodes one top-list row: field 1 sets id, field 2 the name and field 3 an optional boxed score,
 * while each field 4 appends a long to history in wire order.
 */
package unnamed;

import java.util.Vector;

public final class PlayerTopEntry {
    public long id;
    public String name;
    public Long score;
    public long[] history;

    public final void parse(byte[] data) throws ProtoException {
        ProtoDecoder decoder = ProtoDecoder.newInstance(data);
        int tag = decoder.readTag();
        boolean hasRank = false;
        boolean hasName = false;
        Vector values = new Vector();
        while (tag != 0) {
            int field = tag >>> 3;
            if (field == 1) {
                this.id = decoder.readInt64();
                hasRank = true;
            } else if (field == 2) {
                this.name = decoder.readString();
                hasName = true;
            } else if (field == 3) {
                this.score = new Long(decoder.readInt64());
            } else if (field == 4) {
                values.addElement(new Long(decoder.readInt64()));
            } else {
                decoder.skipField(tag);
            }
            tag = decoder.readTag();
        }
        // Throws only when field 1 and field 2 are both missing; either one alone is enough.
        if (!hasRank && !hasName) {
            throw ProtoException.missingRequiredField();
        }
        // history is rebuilt on every parse, so it is an empty array rather than null when no
        // field 4 appears.
        this.history = new long[values.size()];
        for (int i = 0; i < values.size(); i++) {
            this.history[i] = ((Long) values.elementAt(i)).longValue();
        }
    }
}
