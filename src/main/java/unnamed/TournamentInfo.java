/*
 * Mutable holder for one tournament record decoded from protobuf-style bytes. parseFrom walks the
 * tags and assigns a public field only for the field numbers it recognizes, skipping unknown ones
 * by wire type, so anything missing from the input keeps its prior value.
 */
package unnamed;

public final class TournamentInfo {
    
    public String title;
    public String description;
    public Long startTime;
    public Long endTime;
    public Long id;
    /**
     * count is a primitive and stays 0 when field 4 is absent, while the boxed fields such as
     * enabled stay null, letting callers tell absence apart from zero or false.
     */
    public int count;
    public Long ownerId;
    public String label;
    public Boolean enabled;

    /**
     * Nothing is reset first: calling parseFrom twice on one instance keeps values from the first
     * input for fields the second lacks, and within one input a repeated field keeps its last
     * value.
     */
    public final void parseFrom(byte[] input)
                        throws ProtoException {
        ProtoDecoder decoder = ProtoDecoder.newInstance(input);
        for (int tag = decoder.readTag(); tag != 0; tag = decoder.readTag()) {
            int field_number = tag >>> 3;
            if (field_number == 1) {
                this.label = decoder.readString();
            } else if (field_number == 4) {
                this.count = decoder.readRawVarint32();
            } else if (field_number == 5) {
                this.id = new Long(decoder.readInt64());
            } else if (field_number == 6) {
                this.title = decoder.readString();
            } else if (field_number == 9) {
                this.description = decoder.readString();
            } else if (field_number == 10) {
                this.startTime = new Long(decoder.readInt64());
            } else if (field_number == 11) {
                this.endTime = new Long(decoder.readInt64());
            } else if (field_number == 13) {
                new Integer(decoder.readInt32());
            } else if (field_number == 14) {
                this.ownerId = new Long(decoder.readInt64());
            } else if (field_number == 15) {
                decoder.readString();
            } else if (field_number == 16) {
                decoder.readString();
            } else if (field_number == 18) {
                decoder.readString();
            } else if (field_number == 17) {
                this.enabled = new Boolean(decoder.readBool());
            } else {
                decoder.skipField(tag);
            }
        }
    }

    
}
