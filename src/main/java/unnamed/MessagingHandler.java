package unnamed;

/** The handler of the messaging service (24): its replies 2 and 4 end the pending nc and nd operations. */
public final class MessagingHandler implements Listener {
    private MessagingService service;

    public MessagingHandler(MessagingService service) {
        this.service = service;
    }

    public final void dispatch(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
            int type = tag >>> 3;
            input.skipField(tag);
            if (type == 2) {
                service.removeNcHandler();
            } else if (type == 4) {
                service.removeNdHandler();
            }
        }
    }
}
