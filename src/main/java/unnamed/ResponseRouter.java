package unnamed;

import java.util.Vector;

/**
 * Маршрутизатор пакетов ответов.
 */
public final class ResponseRouter
        implements Listener {

    private Listener listener;

    private Transport transport;

    public ResponseRouter(Transport transport, Listener listener) {
        this.listener = listener;
        this.transport = transport;
    }

    public final void send(int n, byte[] data) {
        ProtoWriter protoBuilder = ProtoWriter.create();
        protoBuilder.writeBytes(n, data);
        transport.send(this, protoBuilder.toByteArray());
    }

    public final void dispatch(byte[] buffer)
            throws ProtoException {
        ProtoDecoder protoDecoder = ProtoDecoder.newInstance(buffer);
        for (int tag = protoDecoder.readTag(); tag != 0; tag = protoDecoder.readTag()) {
            switch (tag >>> 3) {
                case 2:
                    final byte[] rootBuffer = protoDecoder.readBytes();
                    final ProtoDecoder responseDecoder = ProtoDecoder.newInstance(rootBuffer);
                    Profile profile = null;
                    for (int tag2 = responseDecoder.readTag(); tag2 != 0; tag2 = responseDecoder.readTag()) {
                        switch (tag2 >>> 3) {
                            case 1:
                                final byte[] profileBuffer = responseDecoder.readBytes();
                                profile = new Profile();
                                profile.mergeFrom(profileBuffer);
                                break;
                            default:
                                responseDecoder.skipField(tag2);
                                break;
                        }
                    }
                    listener.onProfile(profile);
                    break;
                case 4:
                    final byte[] groupBuffer = protoDecoder.readBytes();
                    final ProtoDecoder groupDecoder = ProtoDecoder.newInstance(groupBuffer);
                    final Vector vector = new Vector();
                    for (int tag3 = groupDecoder.readTag(); tag3 != 0; tag3 = groupDecoder.readTag()) {
                        switch (tag3 >>> 3) {
                            case 1:
                                final byte[] itemBuffer = groupDecoder.readByteArray();
                                final Profile item = new Profile();
                                item.mergeFrom(itemBuffer);
                                vector.addElement(item);
                                break;
                            default:
                                groupDecoder.skipField(tag3);
                                break;
                        }
                    }
                    final Profile[] items = new Profile[vector.size()];
                    for (int i = 0; i < vector.size(); ++i) {
                        items[i] = (Profile) vector.elementAt(i);
                    }
                    listener.onProfiles(items);
                    break;
                case 6:
                    final byte[] recordsBuffer = protoDecoder.readByteArray();
                    handleRecords(recordsBuffer);
                    break;
                case 8:
                    final byte[] statusesBuffer = protoDecoder.readByteArray();
                    handleStatuses(statusesBuffer);
                    break;
                default:
                    protoDecoder.skipField(tag);
                    break;
            }
        }
    }

    private void handleRecords(byte[] data) throws ProtoException {
        final ProtoDecoder dataDecoder = ProtoDecoder.newInstance(data);
        final Vector recordVector = new Vector();
        for (int tag = dataDecoder.readTag(); tag != 0; tag = dataDecoder.readTag()) {
            switch (tag >>> 3) {
                case 1:
                    final byte[] rootBuffer = dataDecoder.readByteArray();
                    final Notice recordItem = new Notice();
                    Notice.mergeFrom(rootBuffer);
                    recordVector.addElement(recordItem);
                    break;
                default:
                    dataDecoder.skipField(tag);
                    break;
            }
        }
        final Notice[] records = new Notice[recordVector.size()];
        for (int i = 0; i < recordVector.size(); ++i) {
            records[i] = (Notice) recordVector.elementAt(i);
        }
        listener.onNotices(records);
    }

    private void handleStatuses(byte[] data) throws ProtoException {
        final ProtoDecoder dataDecoder = ProtoDecoder.newInstance(data);
        final Vector statusVector = new Vector();
        for (int tag = dataDecoder.readTag(); tag != 0; tag = dataDecoder.readTag()) {
            switch (tag >>> 3) {
                case 1:
                    final byte[] rootBuffer = dataDecoder.readByteArray();
                    final StatusMessage s = new StatusMessage();
                    StatusMessage.mergeFrom(rootBuffer);
                    statusVector.addElement(s);
                    break;
                default:
                    dataDecoder.skipField(tag);
                    break;
            }
        }
        final StatusMessage[] statuses = new StatusMessage[statusVector.size()];
        for (int i = 0; i < statusVector.size(); ++i) {
            statuses[i] = (StatusMessage) statusVector.elementAt(i);
        }
        listener.onStatuses(statuses);
    }
}
