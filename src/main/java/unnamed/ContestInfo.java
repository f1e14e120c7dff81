/*
 * Decodes a protobuf-style message into one Param and three Param arrays. parse reads tags until
 * readTag returns 0 and builds a Param from each length-delimited payload. Field 1 replaces
 * primary, while fields 2, 3 and 4 are gathered into vectors that become first, second and third
 * after the loop. Other fields are skipped.
 */
package unnamed;

import java.util.Vector;

public final class ContestInfo {
    private Param primary;
    private Param[] first;
    private Param[] second;
    private Param[] third;

    public final void parse(byte[] data) throws ProtoException {
        ProtoDecoder decoder = ProtoDecoder.newInstance(data);
        int tag = decoder.readTag();
        Vector primaryList = new Vector();
        Vector secondaryList = new Vector();
        Vector tertiaryList = new Vector();
        while (tag != 0) {
            // The field number sits above the three low wire-type bits, so tag 34 gives 34 >>> 3 =
            // 4, which feeds the third list.
            int field = tag >>> 3;
            if (field == 1) {
                // Each field 1 builds a fresh Param, so a repeated field 1 leaves the last one in
                // place; if field 1 is absent, primary keeps its earlier value.
                this.primary = new Param();
                this.primary.mergeFrom(decoder.readByteArray());
            } else if (field == 2) {
                Param item = new Param();
                item.mergeFrom(decoder.readByteArray());
                primaryList.addElement(item);
            } else if (field == 3) {
                Param item2 = new Param();
                item2.mergeFrom(decoder.readByteArray());
                secondaryList.addElement(item2);
            } else if (field == 4) {
                Param item3 = new Param();
                item3.mergeFrom(decoder.readByteArray());
                tertiaryList.addElement(item3);
            } else {
                decoder.skipField(tag);
            }
            tag = decoder.readTag();
        }
        // The arrays are rebuilt on every parse in arrival order, so a message without fields 2 to
        // 4 leaves empty arrays rather than null.
        this.second = new Param[secondaryList.size()];
        for (int i = 0; i < secondaryList.size(); i++) {
            this.second[i] = (Param) secondaryList.elementAt(i);
        }
        this.first = new Param[primaryList.size()];
        for (int i2 = 0; i2 < primaryList.size(); i2++) {
            this.first[i2] = (Param) primaryList.elementAt(i2);
        }
        this.third = new Param[tertiaryList.size()];
        for (int i3 = 0; i3 < tertiaryList.size(); i3++) {
            this.third[i3] = (Param) tertiaryList.elementAt(i3);
        }
    }
}
