package unnamed;

/** The handler of the application service (11): its replies 2 (action) and 4 (query) end the pending operations. */
public final class PacketHandler implements Listener {
    private AppService service;

    public PacketHandler(AppService service) {
        this.service = service;
    }

    public final void dispatch(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
            int type = tag >>> 3;
            input.skipField(tag);
            if (type == 2) {
                service.onAppActionResponse();
            } else if (type == 4) {
                service.onAppQueryResponse();
            }
        }
    }
}
