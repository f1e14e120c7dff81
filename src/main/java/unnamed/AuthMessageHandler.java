package unnamed;

/** The handler of the authentication service (3): sends login requests and decodes their replies 4, 12 and 16. */
public final class AuthMessageHandler implements Listener {
    private Listener listener;
    private Transport transport;

    public AuthMessageHandler(Transport transport, Listener listener) {
        this.listener = listener;
        this.transport = transport;
    }

    public final void send(int type, byte[] message) {
        ProtoWriter output = ProtoWriter.create();
        output.writeBytes(type, message);
        transport.send(this, output.toByteArray());
    }

    public final void dispatch(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
            switch (tag >>> 3) {
            case 4:
            case 16:
                handleLoginResult(input.readBytes());
                break;
            case 12:
                handleSessionResult(input.readBytes());
                break;
            case 14:
                handleRegisterResult(input.readBytes());
                break;
            default:
                input.skipField(tag);
            }
        }
    }

    private void handleLoginResult(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        int code = 0;
        boolean hasCode = false;
        String text = null;
        byte[] sessionData = null;
        Long userId = null;
        String nick = null;
        String password = null;
        for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
            switch (tag >>> 3) {
            case 1:
                code = input.readInt32();
                hasCode = true;
                break;
            case 2:
                text = input.readString();
                break;
            case 3:
                sessionData = input.readBytes();
                break;
            case 4:
                userId = new Long(input.readInt64());
                break;
            case 5:
                nick = input.readString();
                break;
            case 6:
                password = input.readString();
                break;
            default:
                input.skipField(tag);
            }
        }
        if (!hasCode) {
            throw ProtoException.missingRequiredField();
        }
        listener.onLoginResult(code, text, sessionData, userId, nick, password);
    }

    private void handleSessionResult(byte[] data) throws ProtoException {
        ErrorInfo result = new ErrorInfo();
        result.mergeFrom(data);
        listener.onLoginFailed(result.code, result.message);
    }

    private void handleRegisterResult(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        int code = 0;
        boolean hasCode = false;
        String nick = null;
        String text = null;
        Long userId = null;
        for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
            switch (tag >>> 3) {
            case 1:
                code = input.readInt32();
                hasCode = true;
                break;
            case 2:
                nick = input.readString();
                break;
            case 3:
                text = input.readString();
                break;
            case 4:
                userId = new Long(input.readInt64());
                break;
            default:
                input.skipField(tag);
            }
        }
        if (!hasCode) {
            throw ProtoException.missingRequiredField();
        }
        listener.onRegisterResult(code, nick, text, userId);
    }
}
