package unnamed;

/** The handler of the avatar service (13): sends image requests and uploads, and decodes their replies 2, 4, 6 and 8. */
public final class Session implements Listener {
    private Listener listener;
    private Transport transport;

    public Session(Transport transport, Listener listener) {
        this.listener = listener;
        this.transport = transport;
    }

    public final void send(int type, byte[] message) {
        ProtoWriter output = ProtoWriter.create();
        output.writeBytes(type, message);
        transport.send(this, output.toByteArray());
    }

    public final void sendEvent(Integer imageId, long requestId) {
        ProtoWriter output = ProtoWriter.create();
        if (imageId != null) {
            output.writeInteger(1, imageId);
        }
        output.writeLong(2, requestId);
        send(1, output.toByteArray());
    }

    public final void sendStatus(int requestId, Integer imageId) {
        ProtoWriter output = ProtoWriter.create();
        output.writeInt(1, requestId);
        if (imageId != null) {
            output.writeInteger(2, imageId);
        }
        send(5, output.toByteArray());
    }

    public final void dispatch(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
            switch (tag >>> 3) {
            case 2:
            case 6:
                handleImage(tag >>> 3, input.readBytes());
                break;
            case 4:
            case 8:
                handleResult(tag >>> 3, input.readBytes());
                break;
            default:
                input.skipField(tag);
            }
        }
    }

    private void handleImage(int type, byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        byte[] image = null;
        int requestId = 0;
        for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
            switch (tag >>> 3) {
            case 1:
                image = input.readBytes();
                break;
            case 2:
                requestId = input.readInt32();
                break;
            default:
                input.skipField(tag);
            }
        }
        if (type == 2) {
            listener.onImageData(image, requestId);
        } else {
            listener.onDownloadedData(image, requestId);
        }
    }

    private void handleResult(int type, byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        ErrorInfo result = null;
        byte[] image = null;
        for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
            switch (tag >>> 3) {
            case 1:
                result = new ErrorInfo();
                result.mergeFrom(input.readBytes());
                break;
            case 2:
                image = input.readBytes();
                break;
            default:
                input.skipField(tag);
            }
        }
        if (result == null) {
            throw ProtoException.missingRequiredField();
        }
        if (type == 4) {
            listener.onResult(result);
        } else {
            listener.onResponse(result, image);
        }
    }
}
