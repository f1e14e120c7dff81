package unnamed;

import java.util.Vector;

/** A place at a table: its index, the user sitting there, whether they are ready, locked, and their session parameters. */
public final class Query {
    public Integer kind;
    public Meta options;
    public Boolean ascending;
    public Boolean locked;
    public Param[] selectors;

    public final void mergeFrom(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        Vector params = new Vector();
        for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
            switch (tag >>> 3) {
            case 1:
                kind = new Integer(input.readInt32());
                break;
            case 2:
                options = new Meta();
                options.mergeFrom(input.readBytes());
                break;
            case 3:
                ascending = new Boolean(input.readBool());
                break;
            case 4:
                locked = new Boolean(input.readBool());
                break;
            case 5:
                Param param = new Param();
                param.mergeFrom(input.readBytes());
                params.addElement(param);
                break;
            default:
                input.skipField(tag);
            }
        }
        if (params.size() > 0) {
            selectors = new Param[params.size()];
            params.copyInto(selectors);
        }
    }
}
