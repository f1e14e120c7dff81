/*
 * Holds one player's profile, either decoded from a protobuf-style message or supplied through the
 * nine-argument constructor. parse overwrites only the fields whose numbers appear in the input.
 * Members absent from the wire keep their previous values, which on a new instance are null, or 0
 * for level.
 */
package unnamed;

public final class PlayerEntry {
    public String name;
    public String nickname;
    public String avatar;
    public Integer rank;
    public Integer score;
    public int level;
    public String region;
    public Boolean online;
    public Boolean verified;

    /**
     * Assigns the nine values exactly as given, with no checks, and boxed arguments may be null.
     */
    public PlayerEntry(String name, String nickname, String avatar, Integer rank, Integer score, int level, String region, Boolean online, Boolean verified) {
        this.name = name;
        this.nickname = nickname;
        this.avatar = avatar;
        this.rank = rank;
        this.score = score;
        this.level = level;
        this.region = region;
        this.online = online;
        this.verified = verified;
    }

    public PlayerEntry() {
    }

    /**
     * Fields 1 to 9 map in order to name through verified, and a field that repeats overwrites the
     * earlier value. Unknown numbers are skipped by their tag.
     */
    public final void parse(byte[] data) throws ProtoException {
        ProtoDecoder decoder = ProtoDecoder.newInstance(data);
        int tag = decoder.readTag();
        while (tag != 0) {
            int field = tag >>> 3;
            if (field == 1) {
                this.name = decoder.readString();
            } else if (field == 2) {
                this.nickname = decoder.readString();
            } else if (field == 3) {
                this.avatar = decoder.readString();
            } else if (field == 4) {
                this.rank = new Integer(decoder.readInt32());
            } else if (field == 5) {
                this.score = new Integer(decoder.readInt32());
            } else if (field == 6) {
                // level takes the raw enum number, which is not checked against any set of known
                // values.
                this.level = decoder.readEnum();
            } else if (field == 7) {
                this.region = decoder.readString();
            } else if (field == 8) {
                this.online = new Boolean(decoder.readBool());
            } else if (field == 9) {
                this.verified = new Boolean(decoder.readBool());
            } else if (field == 10) {
                Long total = new Long(decoder.readInt64());
            } else {
                decoder.skipField(tag);
            }
            tag = decoder.readTag();
        }
    }
}
