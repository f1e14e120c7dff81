package unnamed;

/**
 * Разбирает сообщение с двумя строковыми полями; значения не сохраняются.
 */
public final class Notice {
    public static void mergeFrom(byte[] buffer)
            throws ProtoException {
        ProtoDecoder protoDecoder = ProtoDecoder.newInstance(buffer);
        for (int tag = protoDecoder.readTag(); tag != 0; tag = protoDecoder.readTag()) {
            switch (tag >>> 3) {
                case 1:
                    final String content = protoDecoder.readString();
                    break;
                case 2:
                    final String author = protoDecoder.readString();
                    break;
                default:
                    protoDecoder.skipField(tag);
                    break;
            }
        }
    }
}
