package unnamed;

import java.util.Vector;

/** The state of a table's places at one event. */
public final class Snapshot {
    public Long timestamp;
    public Query[] seats;

    public final void mergeFrom(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        Vector places = new Vector();
        for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
            switch (tag >>> 3) {
            case 1:
                timestamp = new Long(input.readInt64());
                break;
            case 2:
                Query place = new Query();
                place.mergeFrom(input.readBytes());
                places.addElement(place);
                break;
            default:
                input.skipField(tag);
            }
        }
        seats = new Query[places.size()];
        places.copyInto(seats);
    }
}
