/*
 * Decodes a statistics record with up to 28 numbered fields. Field 2 is stored as id, and fields 3
 * to 6 as the boxed wins, losses, draws and points. Fields 1 and 7 to 28 are read with the reader
 * matching their type, which moves the decoder past them, and numbers above 28 are skipped by
 * their tag. The record is rejected only when fields 1 and 2 are both absent.
 */
package unnamed;

public final class StatisticsInfo {
    /**
     * id is 0 unless field 2 is present; the four boxed counters stay null when their fields are
     * missing, so 0 stays distinct from absent.
     */
    public int id;
    public Integer wins;
    public Integer losses;
    public Integer draws;
    public Integer points;

    /**
     * parse overwrites only the fields present, so a reused instance carries over values from
     * earlier calls.
     */
    public final void parse(byte[] data) throws ProtoException {
        ProtoDecoder decoder = ProtoDecoder.newInstance(data);
        int tag = decoder.readTag();
        boolean hasName = false;
        boolean hasId = false;
        while (tag != 0) {
            int field = tag >>> 3;
            if (field == 1) {
                // Field 1 only sets hasName, but it must still be read so that the next tag lines
                // up.
                int key = decoder.readRawVarint32();
                hasName = true;
            } else if (field == 2) {
                this.id = decoder.readRawVarint32();
                hasId = true;
            } else if (field == 3) {
                this.wins = new Integer(decoder.readInt32());
            } else if (field == 4) {
                this.losses = new Integer(decoder.readInt32());
            } else if (field == 5) {
                this.draws = new Integer(decoder.readInt32());
            } else if (field == 6) {
                this.points = new Integer(decoder.readInt32());
            } else if (field == 7) {
                Integer levelPoints = new Integer(decoder.readInt32());
            } else if (field == 8) {
                Integer kills = new Integer(decoder.readInt32());
            } else if (field == 9) {
                Integer wins2 = new Integer(decoder.readInt32());
            } else if (field == 10) {
                Integer losses2 = new Integer(decoder.readInt32());
            } else if (field == 11) {
                Integer kills2 = new Integer(decoder.readInt32());
            } else if (field == 12) {
                Integer points2 = new Integer(decoder.readInt32());
            } else if (field == 13) {
                // Fields 13 and 14 differ in type from their neighbours and are read with
                // readInt64 and readString respectively.
                Long timestamp = new Long(decoder.readInt64());
            } else if (field == 14) {
                String name = decoder.readString();
            } else if (field == 15) {
                Integer streak = new Integer(decoder.readInt32());
            } else if (field == 16) {
                Integer mode = new Integer(decoder.readInt32());
            } else if (field == 17) {
                Integer level = new Integer(decoder.readInt32());
            } else if (field == 18) {
                Integer region = new Integer(decoder.readInt32());
            } else if (field == 19) {
                Integer badge = new Integer(decoder.readInt32());
            } else if (field == 20) {
                Integer team = new Integer(decoder.readInt32());
            } else if (field == 21) {
                Integer skill = new Integer(decoder.readInt32());
            } else if (field == 22) {
                Integer season = new Integer(decoder.readInt32());
            } else if (field == 23) {
                Integer streak2 = new Integer(decoder.readInt32());
            } else if (field == 24) {
                Integer bonus = new Integer(decoder.readInt32());
            } else if (field == 25) {
                Integer power = new Integer(decoder.readInt32());
            } else if (field == 26) {
                Integer rating = new Integer(decoder.readInt32());
            } else if (field == 27) {
                Integer streakb = new Integer(decoder.readInt32());
            } else if (field == 28) {
                Integer rankb = new Integer(decoder.readInt32());
            } else {
                decoder.skipField(tag);
            }
            tag = decoder.readTag();
        }
        // Either field 1 or field 2 is enough. A record with neither throws only after the whole
        // payload is read, so the members already stored keep their new values.
        if (!hasName && !hasId) {
            throw ProtoException.missingRequiredField();
        }
    }
}
