package unnamed;

import java.util.Vector;

/** The definition of a filter parameter: key, data type, editor kind, flags, choices and default, bounds and step. */
public final class Descriptor {
    public String name;
    public int minVersion;
    public int maxVersion;
    public int precision;
    public Boolean indexed;
    public Boolean nullable;
    public Boolean unique;
    public String[] aliases;
    public Value[] ranges;
    public Value min;
    public Value max;
    public Value step;
    public String description;

    public final void mergeFrom(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        Vector aliasList = new Vector();
        Vector rangeList = new Vector();
        for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
            switch (tag >>> 3) {
            case 1:
                name = input.readString();
                break;
            case 2:
                minVersion = input.readEnum();
                break;
            case 3:
                maxVersion = input.readEnum();
                break;
            case 4:
                precision = input.readInt32();
                break;
            case 5:
                indexed = new Boolean(input.readBool());
                break;
            case 6:
                nullable = new Boolean(input.readBool());
                break;
            case 7:
                unique = new Boolean(input.readBool());
                break;
            case 8:
                aliasList.addElement(input.readString());
                break;
            case 9:
                Value range = new Value();
                range.mergeFrom(input.readBytes());
                rangeList.addElement(range);
                break;
            case 10:
                min = readValue(input);
                break;
            case 11:
                max = readValue(input);
                break;
            case 12:
                step = readValue(input);
                break;
            case 13:
                description = input.readString();
                break;
            default:
                input.skipField(tag);
            }
        }
        aliases = new String[aliasList.size()];
        aliasList.copyInto(aliases);
        ranges = new Value[rangeList.size()];
        rangeList.copyInto(ranges);
    }

    private static Value readValue(ProtoDecoder input) throws ProtoException {
        Value value = new Value();
        value.mergeFrom(input.readBytes());
        return value;
    }
}
