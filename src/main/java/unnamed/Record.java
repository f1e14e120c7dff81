package unnamed;

import java.util.Vector;

/** A game table as the game service describes it: id, name, parameters, places, players and owner. */
public final class Record {
    public Long timestamp;
    public String name;
    public Bundle bundle;
    public Query[] items;
    public Integer count;
    public Integer limit;
    public String ownerName;
    public Long ownerId;
    public String caption;
    public Boolean active;
    public Long stamp;
    public Integer rank;
    public Integer score;
    public Boolean enabled;
    public Boolean flagged;
    public Long offset;
    public Integer freePlaces;
    public String teamName;
    public Catalog[] catalogs;
    public Param[] parts;
    public Integer tableNumber;
    public Integer tableCount;

    public final void mergeFrom(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        Vector places = new Vector();
        Vector catalogList = new Vector();
        Vector partList = new Vector();
        for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
            switch (tag >>> 3) {
            case 1:
                timestamp = new Long(input.readInt64());
                break;
            case 2:
                name = input.readString();
                break;
            case 3:
                bundle = new Bundle();
                bundle.mergeFrom(input.readBytes());
                break;
            case 4:
                Query place = new Query();
                place.mergeFrom(input.readBytes());
                places.addElement(place);
                break;
            case 5:
                count = new Integer(input.readInt32());
                break;
            case 6:
                limit = new Integer(input.readInt32());
                break;
            case 7:
                ownerName = input.readString();
                break;
            case 8:
                ownerId = new Long(input.readInt64());
                break;
            case 9:
                caption = input.readString();
                break;
            case 10:
                active = new Boolean(input.readBool());
                break;
            case 11:
                stamp = new Long(input.readInt64());
                break;
            case 12:
                rank = new Integer(input.readInt32());
                break;
            case 13:
                score = new Integer(input.readInt32());
                break;
            case 14:
                enabled = new Boolean(input.readBool());
                break;
            case 15:
                flagged = new Boolean(input.readBool());
                break;
            case 16:
                offset = new Long(input.readInt64());
                break;
            case 17:
                freePlaces = new Integer(input.readInt32());
                break;
            case 18:
                teamName = input.readString();
                break;
            case 19:
                Catalog catalog = new Catalog();
                catalog.mergeFrom(input.readBytes());
                catalogList.addElement(catalog);
                break;
            case 20:
                Param part = new Param();
                part.mergeFrom(input.readBytes());
                partList.addElement(part);
                break;
            case 21:
                tableNumber = new Integer(input.readInt32());
                break;
            case 22:
                tableCount = new Integer(input.readInt32());
                break;
            default:
                input.skipField(tag);
            }
        }
        items = new Query[places.size()];
        places.copyInto(items);
        catalogs = new Catalog[catalogList.size()];
        catalogList.copyInto(catalogs);
        parts = new Param[partList.size()];
        partList.copyInto(parts);
    }
}
