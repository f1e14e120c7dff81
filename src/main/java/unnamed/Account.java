package unnamed;

/**
 * Сообщение с обязательным полем 1 и необязательными числовыми полями 2–6.
 */
public final class Account {
    public Integer count;
    public Integer level;
    public Long startTime;
    public Long endTime;
    public Long duration;

    public final void mergeFrom(byte[] buffer)
            throws ProtoException {
        ProtoDecoder p = ProtoDecoder.newInstance(buffer);
        boolean found = false;
        for (int tag = p.readTag(); tag != 0; tag = p.readTag()) {
            int fieldNumber = tag >>> 3;
            switch (fieldNumber) {
                case 1:
                    int field1 = p.readRawVarint32();
                    found = true;
                    break;
                case 2:
                    startTime = new Long(p.readInt64());
                    break;
                case 3:
                    this.count = new Integer(p.readInt32());
                    break;
                case 4:
                    endTime = new Long(p.readInt64());
                    break;
                case 5:
                    level = new Integer(p.readInt32());
                    break;
                case 6:
                    duration = new Long(p.readInt64());
                    break;
                default:
                    p.skipField(tag);
            }
        }
        if (!found) throw ProtoException.missingRequiredField();
    }
}
