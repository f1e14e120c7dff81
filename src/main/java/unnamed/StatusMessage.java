package unnamed;

/**
 * Разбирает сообщение с числовым и строковым полями; значения не сохраняются.
 */
public final class StatusMessage {
    public static void mergeFrom(byte[] buffer)
            throws ProtoException {
        ProtoDecoder protoDecoder = ProtoDecoder.newInstance(buffer);
        for (int tag = protoDecoder.readTag(); tag != 0; tag = protoDecoder.readTag()) {
            int fieldNumber = tag >>> 3;
            switch (fieldNumber) {
                case 1:
                    Integer field1 = new Integer(protoDecoder.readInt32());
                    continue;
                case 2:
                    final String field2 = protoDecoder.readString();
                    continue;
                default:
                    protoDecoder.skipField(tag);
                    continue;
            }
        }
    }
}
