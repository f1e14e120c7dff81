/*
 * Decodes one room description from a protobuf-style message into boxed fields, so each member is
 * null unless its field number appeared on the wire. Fields 1 to 5 and 7 are int32 values, fields
 * 6 and 8 to 13 are strings, and field 14 is a boolean. There is no required field, so an empty
 * payload yields an entry with every member null.
 */
package unnamed;

public final class RoomEntry {
    public Integer roomId;
    public Integer capacity;
    public Integer playerCount;
    public Integer maxPlayers;
    public Integer minLevel;
    public String roomName;
    public Integer status;
    public String region;
    public String hostName;
    public String password;
    public Boolean locked;
    public String tag;
    public String mode;
    public String extra;

    /**
     * Calling parse again keeps the values from the previous call for any field the new input does
     * not carry.
     */
    public final void parse(byte[] data) throws ProtoException {
        ProtoDecoder decoder = ProtoDecoder.newInstance(data);
        // The local tag shadows the member of the same name, which is why field 11 is stored
        // through this.tag.
        int tag = decoder.readTag();
        while (tag != 0) {
            int field = tag >>> 3;
            if (field == 1) {
                this.roomId = new Integer(decoder.readInt32());
            } else if (field == 2) {
                this.capacity = new Integer(decoder.readInt32());
            } else if (field == 3) {
                this.playerCount = new Integer(decoder.readInt32());
            } else if (field == 4) {
                this.maxPlayers = new Integer(decoder.readInt32());
            } else if (field == 5) {
                this.minLevel = new Integer(decoder.readInt32());
            } else if (field == 6) {
                this.roomName = decoder.readString();
            } else if (field == 7) {
                this.status = new Integer(decoder.readInt32());
            } else if (field == 8) {
                this.region = decoder.readString();
            } else if (field == 9) {
                this.hostName = decoder.readString();
            } else if (field == 10) {
                this.password = decoder.readString();
            } else if (field == 14) {
                this.locked = new Boolean(decoder.readBool());
            } else if (field == 15) {
                Boolean flagA = new Boolean(decoder.readBool());
            } else if (field == 16) {
                Boolean flagB = new Boolean(decoder.readBool());
            } else if (field == 11) {
                this.tag = decoder.readString();
            } else if (field == 12) {
                this.mode = decoder.readString();
            } else if (field == 13) {
                this.extra = decoder.readString();
            } else {
                decoder.skipField(tag);
            }
            tag = decoder.readTag();
        }
    }
}
