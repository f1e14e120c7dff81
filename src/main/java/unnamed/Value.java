package unnamed;

/** A parameter value: one of long, int, text or flag, by the parameter's type (1 LONG, 2 INT, 3 STRING, 4 BOOLEAN). */
public final class Value {
    public Long longValue;
    public Integer intValue;
    public String text;
    public Boolean flag;

    public Value() {
    }

    public Value(String text) {
        this.text = text;
    }

    public final void mergeFrom(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
            switch (tag >>> 3) {
            case 1:
                longValue = new Long(input.readInt64());
                break;
            case 2:
                intValue = new Integer(input.readInt32());
                break;
            case 3:
                text = input.readString();
                break;
            case 4:
                flag = new Boolean(input.readBool());
                break;
            default:
                input.skipField(tag);
            }
        }
    }

    public final byte[] encode() {
        ProtoWriter output = ProtoWriter.create();
        if (longValue != null) {
            output.writeLong(1, longValue.longValue());
        }
        if (intValue != null) {
            output.writeInteger(2, intValue);
        }
        if (text != null) {
            output.writeString(3, text);
        }
        if (flag != null) {
            output.writeBool(4, flag);
        }
        return output.toByteArray();
    }
}
