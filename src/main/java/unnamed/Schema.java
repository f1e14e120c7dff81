package unnamed;

import java.util.Vector;

/** One player's result at the end of a game: name, outcome ("win", "draw", "lose"), score per party and result parameters. */
public final class Schema {
    public String title;
    public String owner;
    public int[] indexes;
    public Param[] columns;

    public final void mergeFrom(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        Vector scores = new Vector();
        Vector params = new Vector();
        for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
            switch (tag >>> 3) {
            case 1:
                title = input.readString();
                break;
            case 2:
                owner = input.readString();
                break;
            case 3:
                scores.addElement(new Integer(input.readInt32()));
                break;
            case 4:
                Param param = new Param();
                param.mergeFrom(input.readBytes());
                params.addElement(param);
                break;
            default:
                input.skipField(tag);
            }
        }
        indexes = new int[scores.size()];
        for (int i = 0; i < indexes.length; i++) {
            indexes[i] = ((Integer) scores.elementAt(i)).intValue();
        }
        columns = new Param[params.size()];
        params.copyInto(columns);
    }
}
