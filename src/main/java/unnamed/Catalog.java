package unnamed;

import java.util.Vector;

/** A filter of the table or tournament lists: its descriptor, the sub-parameters of each choice, and parameters. */
public final class Catalog {
    public Descriptor descriptor;
    public DescriptorList[] groups;
    public Param[] params;

    public final void mergeFrom(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        Vector groupList = new Vector();
        Vector paramList = new Vector();
        for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
            switch (tag >>> 3) {
            case 1:
                descriptor = new Descriptor();
                descriptor.mergeFrom(input.readBytes());
                break;
            case 2:
                DescriptorList group = new DescriptorList();
                group.mergeFrom(input.readBytes());
                groupList.addElement(group);
                break;
            case 3:
                Param param = new Param();
                param.mergeFrom(input.readBytes());
                paramList.addElement(param);
                break;
            default:
                input.skipField(tag);
            }
        }
        groups = new DescriptorList[groupList.size()];
        groupList.copyInto(groups);
        params = new Param[paramList.size()];
        paramList.copyInto(params);
    }
}
