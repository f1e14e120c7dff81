/*
 * Decodes a serialized message into this object's fields, with one switch case per field number.
 * Scalars and single nested messages are written onto the object as their tags arrive. Repeated
 * nested messages are gathered in local vectors and copied into fresh arrays only after the loop
 * and the required-field check. Some field numbers are read and dropped, and unlisted ones go to
 * skipField, so each field's bytes are consumed before the next tag is read.
 */
package unnamed;

public final class DocumentMessage {
    /**
     * Field 1. Together with name (field 2) it forms the pair checked after parsing; one of the
     * two must appear.
     */
    public long createdAt;
    public String name;
    /**
     * Boxed fields like this one stay null on a new object until their tag is read, so absence can
     * be told from zero. Primitive fields such as pageCount read as 0 instead.
     */
    public Integer revision;
    /**
     * Rebuilt from field 6 on every call. It is empty, not null, when the input has no field 6,
     * and earlier elements are not kept.
     */
    public Param[] items;
    /**
     * Set from field 7 through ContestInfo.parse rather than mergeFrom.
     */
    private ContestInfo header;
    /**
     * Holds the raw number returned by readEnum; no check against a known set of values is made
     * here.
     */
    public int pageCount;
    public int width;
    public int height;
    public Integer scale;
    public Integer quality;
    public Long total;
    public RangeMessage meta;
    public RecordEntry[] records;
    public SectionMessage[] sections;
    public ItemMessage[] details;
    public String title;
    public Boolean published;
    public Long startTime;
    public Long endTime;
    public Long lastModified;
    public Long expiresAt;
    public int version;
    public Long checksum;
    public Boolean archived;
    public int flags;
    private RecordEntry summary;
    private Param[] extras;
    private RangeValue bounds;
    public Integer minLevel;
    public Integer maxLevel;
    private SectionMessage footer;

    public final void mergeFrom(byte[] data)
            throws ProtoException {
        final ProtoDecoder decoder = ProtoDecoder.newInstance(data);
        // Bit 0x1 marks field 1 and bit 0x2 marks field 2. No other field is tracked, because only
        // these two feed the check after the loop.
        int bitField0_ = 0;
        // Elements go into vectors first because their count is unknown until the input ends; the
        // arrays are sized from these afterwards.
        java.util.Vector vector_items = new java.util.Vector();
        java.util.Vector vector_records = new java.util.Vector();
        java.util.Vector vector_sections = new java.util.Vector();
        java.util.Vector vector_details = new java.util.Vector();
        java.util.Vector vector_extras = new java.util.Vector();
        // Each pass handles one field, and a tag of 0 ends the loop.
        for (int tag = decoder.readTag(); tag != 0; tag = decoder.readTag()) {
            // For example, tag 50 gives field 6 (a nested Param) with wire type 2.
            switch (tag >>> 3) {
                case 1:
                    this.createdAt = decoder.readInt64();
                    bitField0_ |= 0x1;
                    break;
                case 2:
                    this.name = decoder.readString();
                    bitField0_ |= 0x2;
                    break;
                // Field 4 is read only to move past it; its value is not kept.
                case 4:
                        decoder.readInt32();
                    break;
                case 5:
                    this.revision = decoder.readInt32();
                    break;
                case 6:
                        // Each occurrence of field 6 adds one Param, kept in input order.
                        final Param martian_Param = new Param();
                        martian_Param.mergeFrom(decoder.readByteArray());
                        vector_items.addElement(martian_Param);
                    break;
                case 7:
                        // A repeated field 7 replaces the earlier header with a fresh object
                        // instead of merging into it, so the last occurrence wins. The same holds
                        // for fields 14, 35, 37 and 41.
                        this.header = new ContestInfo();
                        this.header.parse(decoder.readByteArray());
                    break;
                case 8:
                        this.pageCount = decoder.readEnum();
                    break;
                case 9:
                        this.width = decoder.readEnum();
                    break;
                case 10:
                        this.height = decoder.readEnum();
                    break;
                case 11:
                        this.scale = decoder.readInt32();
                    break;
                case 12:
                        this.quality = decoder.readInt32();
                    break;
                case 13:
                    this.total = decoder.readInt64();
                    break;
                case 14:
                        this.meta = new RangeMessage();
                        this.meta.mergeFrom(decoder.readByteArray());
                    break;
                case 15:
                        // Read and discarded.
                        decoder.readString();
                    break;
                case 16:
                        final RecordEntry martian_RecordEntry = new RecordEntry();
                        martian_RecordEntry.mergeFrom(decoder.readByteArray());
                        vector_records.addElement(martian_RecordEntry);
                    break;
                case 17:
                        final SectionMessage martian_SectionMessage = new SectionMessage();
                        martian_SectionMessage.mergeFrom(decoder.readByteArray());
                        vector_sections.addElement(martian_SectionMessage);
                    break;
                case 18:
                        final ItemMessage martian_ItemMessage = new ItemMessage();
                        martian_ItemMessage.mergeFrom(decoder.readByteArray());
                        vector_details.addElement(martian_ItemMessage);
                    break;
                case 19:
                        this.title = decoder.readString();
                    break;
                // Fields 20 and 21 are read and discarded.
                case 20:
                        decoder.readBool();
                    break;
                case 21:
                        decoder.readBool();
                    break;
                case 22:
                    this.published = decoder.readBool();
                    break;
                case 23:
                    this.startTime = decoder.readInt64();
                    break;
                case 24:
                    this.endTime = decoder.readInt64();
                    break;
                case 25:
                    this.lastModified = decoder.readInt64();
                    break;
                case 27:
                    this.expiresAt = decoder.readInt64();
                    break;
                case 28:
                        this.version = decoder.readEnum();
                    break;
                case 29:
                    this.checksum = decoder.readInt64();
                    break;
                case 30:
                    this.archived = decoder.readBool();
                    break;
                case 33:
                        this.flags = decoder.readEnum();
                    break;
                case 34:
                        // Read and discarded.
                        decoder.readEnum();
                    break;
                case 35:
                        this.summary = new RecordEntry();
                        this.summary.mergeFrom(decoder.readByteArray());
                    break;
                case 36:
                        final Param martian_Param2 = new Param();
                        martian_Param2.mergeFrom(decoder.readByteArray());
                        vector_extras.addElement(martian_Param2);
                    break;
                case 37:
                        this.bounds = new RangeValue();
                        this.bounds.mergeFrom(decoder.readByteArray());
                    break;
                case 38:
                        // Field 38 is parsed and then dropped, so its bytes are consumed and a
                        // decoding error inside it still makes this call throw.
                        final BooleanSettings martian_BooleanSettings = new BooleanSettings();
                        martian_BooleanSettings.mergeFrom(decoder.readByteArray());
                    break;
                case 39:
                    this.minLevel = decoder.readInt32();
                    break;
                case 40:
                    this.maxLevel = decoder.readInt32();
                    break;
                case 41:
                        this.footer = new SectionMessage();
                        this.footer.mergeFrom(decoder.readByteArray());
                    break;
                default:
                    decoder.skipField(tag);
            }
        }
        // Throws only when neither field 1 nor field 2 was seen. For example, input with only
        // field 2 leaves bitField0_ at 0x2 and passes. Because this runs after the loop, scalars
        // and single nested messages set above stay on the object even when it throws, while the
        // five arrays keep their previous values.
        if ((bitField0_ & 0x1) == 0 && (bitField0_ & 0x2) == 0) {
            throw ProtoException.missingRequiredField();
        }
        // Copied in insertion order. A second mergeFrom replaces these arrays rather than
        // appending to them.
        this.sections = new SectionMessage[vector_sections.size()];
        for (int i_sections = 0; i_sections < vector_sections.size(); i_sections++) {
            this.sections[i_sections] = (SectionMessage)vector_sections.elementAt(i_sections);
        }
        this.extras = new Param[vector_extras.size()];
        for (int i_extras = 0; i_extras < vector_extras.size(); i_extras++) {
            this.extras[i_extras] = (Param)vector_extras.elementAt(i_extras);
        }
        this.items = new Param[vector_items.size()];
        for (int i_items = 0; i_items < vector_items.size(); i_items++) {
            this.items[i_items] = (Param)vector_items.elementAt(i_items);
        }
        this.records = new RecordEntry[vector_records.size()];
        for (int i_records = 0; i_records < vector_records.size(); i_records++) {
            this.records[i_records] = (RecordEntry)vector_records.elementAt(i_records);
        }
        this.details = new ItemMessage[vector_details.size()];
        for (int i_details = 0; i_details < vector_details.size(); i_details++) {
            this.details[i_details] = (ItemMessage)vector_details.elementAt(i_details);
        }
    }
}
