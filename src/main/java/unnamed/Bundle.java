package unnamed;

import java.util.Vector;

/** The parameters of a game or table: the game type header, then the game, extra and party parameters. */
public final class Bundle {
    public Param header;
    public Param[] items;
    public Param[] extras;
    public Param[] parts;

    public final void mergeFrom(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        Vector itemList = new Vector();
        Vector extraList = new Vector();
        Vector partList = new Vector();
        for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
            int field = tag >>> 3;
            if (field == 1) {
                header = new Param();
                header.mergeFrom(input.readBytes());
            } else if (field >= 2 && field <= 4) {
                Param param = new Param();
                param.mergeFrom(input.readBytes());
                (field == 2 ? itemList : field == 3 ? extraList : partList).addElement(param);
            } else {
                input.skipField(tag);
            }
        }
        items = new Param[itemList.size()];
        itemList.copyInto(items);
        extras = new Param[extraList.size()];
        extraList.copyInto(extras);
        parts = new Param[partList.size()];
        partList.copyInto(parts);
    }

    public final byte[] encode() {
        ProtoWriter output = ProtoWriter.create();
        if (header != null) {
            output.writeBytes(1, header.encode());
        }
        writeParams(output, 2, items);
        writeParams(output, 3, extras);
        writeParams(output, 4, parts);
        return output.toByteArray();
    }

    private static void writeParams(ProtoWriter output, int field, Param[] params) {
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                output.writeBytes(field, params[i].encode());
            }
        }
    }
}
