package unnamed;

import java.util.Vector;

/** ResultService's messages: sends requests, decodes replies 4 {1: Tag, 2*: Lease}, 6 (done) and 8 {1*: Lease}. */
public final class ResponseDispatcher implements Listener {

    private ResultService service;

    private Transport transport;

    public ResponseDispatcher(Transport transport, ResultService service) {
        this.service = service;
        this.transport = transport;
    }

    public final void send(int n, byte[] data) {
        ProtoWriter writer = ProtoWriter.create();
        writer.writeBytes(n, data);
        transport.send(this, writer.toByteArray());
    }

    public final void dispatch(byte[] buffer) throws ProtoException {
        ProtoDecoder decoder = ProtoDecoder.newInstance(buffer);
        for (int tag = decoder.readTag(); tag != 0; tag = decoder.readTag()) {
            switch (tag >>> 3) {
                case 4: {
                    ProtoDecoder body = ProtoDecoder.newInstance(decoder.readByteArray());
                    Tag result = null;
                    Vector entries = new Vector();
                    for (int t = body.readTag(); t != 0; t = body.readTag()) {
                        switch (t >>> 3) {
                            case 1:
                                result = new Tag();
                                result.parse(body.readByteArray());
                                break;
                            case 2:
                                Lease entry = new Lease();
                                entry.parse(body.readByteArray());
                                entries.addElement(entry);
                                break;
                            default:
                                body.skipField(t);
                                break;
                        }
                    }
                    if (result == null) {
                        throw ProtoException.missingRequiredField();
                    }
                    service.onResults(result, toArray(entries));
                    break;
                }
                case 6:
                    decoder.skipField(tag);
                    service.onUpdate();
                    break;
                case 8: {
                    ProtoDecoder body = ProtoDecoder.newInstance(decoder.readByteArray());
                    Vector entries = new Vector();
                    for (int t = body.readTag(); t != 0; t = body.readTag()) {
                        if ((t >>> 3) == 1) {
                            Lease entry = new Lease();
                            entry.parse(body.readByteArray());
                            entries.addElement(entry);
                        } else {
                            body.skipField(t);
                        }
                    }
                    service.onEntries(toArray(entries));
                    break;
                }
                default:
                    decoder.skipField(tag);
                    break;
            }
        }
    }

    private static Lease[] toArray(Vector entries) {
        Lease[] array = new Lease[entries.size()];
        entries.copyInto(array);
        return array;
    }
}
