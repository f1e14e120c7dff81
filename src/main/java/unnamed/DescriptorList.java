package unnamed;

import java.util.Vector;

/** The sub-parameters that a filter's choice brings in. */
public final class DescriptorList {
    public Descriptor[] entries;

    public final void mergeFrom(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        Vector list = new Vector();
        for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
            if ((tag >>> 3) == 1) {
                Descriptor entry = new Descriptor();
                entry.mergeFrom(input.readBytes());
                list.addElement(entry);
            } else {
                input.skipField(tag);
            }
        }
        entries = new Descriptor[list.size()];
        list.copyInto(entries);
    }
}
