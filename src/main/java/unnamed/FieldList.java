package unnamed;

import java.util.Vector;

/** The parameters a filter screen stores and sends: one Param per field. */
public final class FieldList {
    public Param[] fields;

    public FieldList() {
        fields = new Param[0];
    }

    public FieldList(Vector params) {
        fields = new Param[params.size()];
        params.copyInto(fields);
    }

    public final void mergeFrom(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        Vector list = new Vector();
        for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
            if ((tag >>> 3) == 1) {
                Param field = new Param();
                field.mergeFrom(input.readBytes());
                list.addElement(field);
            } else {
                input.skipField(tag);
            }
        }
        fields = new Param[list.size()];
        list.copyInto(fields);
    }

    public final byte[] toBytes() {
        ProtoWriter output = ProtoWriter.create();
        for (int i = 0; i < fields.length; i++) {
            output.writeBytes(1, fields[i].encode());
        }
        return output.toByteArray();
    }
}
