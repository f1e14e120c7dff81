package unnamed;

public final class AuthResponseDecoder
        implements Listener {

    private Listener listener;
    public Transport transport;

    public AuthResponseDecoder(Transport transport, Listener listener) {
        this.listener = listener;
        this.transport = transport;
    }

    public final void dispatch(byte[] buffer)
            throws ProtoException {
        ProtoDecoder protoDecoder = ProtoDecoder.newInstance(buffer);
        for (int tag = protoDecoder.readTag(); tag != 0; tag = protoDecoder.readTag()) {
            switch (tag >>> 3) {
                case 2:
                    final byte[] rootBuffer = protoDecoder.readBytes();
                    int code = 0;
                    boolean found = false;
                    String status = null;
                    String location = null;
                    String userId = null;
                    String error = null;
                    final ProtoDecoder entryDecoder = ProtoDecoder.newInstance(rootBuffer);
                    for (int tag2 = entryDecoder.readTag(); tag2 != 0; tag2 = entryDecoder.readTag()) {
                        switch (tag2 >>> 3) {
                            case 1:
                                code = entryDecoder.readRawVarint32();
                                found = true;
                                break;
                            case 2:
                                status = entryDecoder.readString();
                                break;
                            case 3:
                                location = entryDecoder.readString();
                                break;
                            case 4:
                                userId = entryDecoder.readString();
                                break;
                            case 5:
                                error = entryDecoder.readString();
                                break;
                            default:
                                entryDecoder.skipField(tag2);
                                break;
                        }
                    }
                    if (!found) {
                        throw ProtoException.missingRequiredField();
                    }
                    this.listener.onAuthResponse(code, status, location, userId, error);
                    break;
                default:
                    protoDecoder.skipField(tag);
                    break;
            }
        }
    }
}
