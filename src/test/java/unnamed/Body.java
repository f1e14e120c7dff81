package unnamed;

/** Test helper: a message body in the program's own encoding (its ProtoWriter), from field-value pairs. */
final class Body {
    /** Pairs of field number and value: Integer or Long (varint), Boolean, String, byte[] (nested message or bytes). */
    static byte[] of(Object... pairs) {
        ProtoWriter out = ProtoWriter.create();
        for (int i = 0; i < pairs.length; i += 2) {
            int field = ((Integer) pairs[i]).intValue();
            Object value = pairs[i + 1];
            if (value instanceof Integer) {
                out.writeInt(field, ((Integer) value).intValue());
            } else if (value instanceof Long) {
                out.writeLong(field, ((Long) value).longValue());
            } else if (value instanceof Boolean) {
                out.writeBool(field, (Boolean) value);
            } else if (value instanceof String) {
                out.writeString(field, (String) value);
            } else {
                out.writeBytes(field, (byte[]) value);
            }
        }
        return out.toByteArray();
    }

    /** The result header that the services read: {1: code, 2: text}. */
    static byte[] result(int code) {
        return of(1, code);
    }
}
