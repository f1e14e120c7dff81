package unnamed;

import java.util.Vector;

/** One player's result at the end of a game: name, outcome ("win", "draw", "lose") and score per party. */
public final class Schema {
    public String title;
    public String owner;
    public int[] indexes;

    public final void mergeFrom(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        Vector scores = new Vector();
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
            default:
                input.skipField(tag);
            }
        }
        indexes = new int[scores.size()];
        for (int i = 0; i < indexes.length; i++) {
            indexes[i] = ((Integer) scores.elementAt(i)).intValue();
        }
    }
}
