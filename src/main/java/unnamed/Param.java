package unnamed;

/** A named game or tournament parameter: its type (1 LONG, 2 INT, 3 STRING, 4 BOOLEAN, 5 DATE), value and labels. */
public final class Param {
    public String name;
    public int position;
    public Value type;
    public String defaultText;
    public String comment;

    public Param() {
    }

    public Param(String name, Value type, int position) {
        this.name = name;
        this.type = type;
        this.position = position;
    }

    public final void mergeFrom(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
            switch (tag >>> 3) {
            case 1:
                name = input.readString();
                break;
            case 2:
                position = input.readEnum();
                break;
            case 3:
                type = new Value();
                type.mergeFrom(input.readBytes());
                break;
            case 4:
                defaultText = input.readString();
                break;
            case 5:
                comment = input.readString();
                break;
            default:
                input.skipField(tag);
            }
        }
    }

    public final byte[] encode() {
        ProtoWriter output = ProtoWriter.create();
        if (name != null) {
            output.writeString(1, name);
        }
        output.writeInt(2, position);
        if (type != null) {
            output.writeBytes(3, type.encode());
        }
        if (defaultText != null) {
            output.writeString(4, defaultText);
        }
        if (comment != null) {
            output.writeString(5, comment);
        }
        return output.toByteArray();
    }
}
