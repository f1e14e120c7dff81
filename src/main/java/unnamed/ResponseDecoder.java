package unnamed;

import java.util.Vector;

/**
 * Класс разбирает входящие сообщения и передаёт результаты приёмнику.
 */
public final class ResponseDecoder
        implements Listener {

    /**
     * Ссылка на приёмник.
     */
    private Listener listener;
    /**
     * Транспорт для отправки сообщений.
     */
    private Transport transport;

    /**
     * Устанавливает {@code transport} и {@code listener}.
     */
    public ResponseDecoder(Transport transport, Listener listener) {
        this.listener = listener;
        this.transport = transport;
    }

    /**
     * Отправляет сообщение.
     *
     * @param num  номер сообщения
     * @param data массив для отправки
     */
    public final void sendMessage(int num, byte[] data) {
        ProtoWriter protoBuilder = ProtoWriter.create();
        protoBuilder.writeBytes(num, data);
        transport.send((Listener) this, protoBuilder.toByteArray());
    }

    /**
     * Расшифровывает контекст по полям.
     *
     * @param buffer сообщение
     *
     * @throws ProtoException
     */
    public final void dispatch(byte[] buffer) throws ProtoException {
        ProtoDecoder protoDecoder = ProtoDecoder.newInstance(buffer);
        for (int tag = protoDecoder.readTag(); tag != 0; tag = protoDecoder.readTag()) {
            switch (tag >>> 3) {
                case 1:
                    final byte[] rootBuffer = protoDecoder.readBytes();
                    ProtoDecoder ackDecoder = ProtoDecoder.newInstance(rootBuffer);
                    final Vector vector = new Vector();
                    for (int tag0 = ackDecoder.readTag(); tag0 != 0; tag0 = ackDecoder.readTag()) {
                        switch (tag0 >>> 3) {
                            case 1:
                                Integer field1 = new Integer(ackDecoder.readInt32());
                                break;
                            case 2:
                                Integer field2 = new Integer(ackDecoder.readInt32());
                                vector.addElement((Object) field2);
                                break;
                            default:
                                ackDecoder.skipField(tag0);
                                break;
                        }
                    }
                    final int[] values = new int[vector.size()];
                    for (int i = 0; i < vector.size(); ++i) {
                        values[i] = (Integer) vector.elementAt(i);
                    }
                    break;
                case 2:
                    final byte[] ackBuffer = protoDecoder.readByteArray();
                    handleAck(ackBuffer);
                    break;
                case 4:
                    final byte[] resultBuffer = protoDecoder.readByteArray();
                    handleResult(resultBuffer);
                    break;
                case 6:
                    final byte[] errorBuffer = protoDecoder.readByteArray();
                    handleError(errorBuffer);
                    break;
                case 8:
                    final byte[] updateBuffer = protoDecoder.readByteArray();
                    handleUpdate(updateBuffer);
                    break;
                case 9:
                    final byte[] rangeBuffer = protoDecoder.readByteArray();
                    handleRange(rangeBuffer);
                    break;
                case 11:
                    final byte[] snapshotBuffer = protoDecoder.readByteArray();
                    decodeSnapshot(snapshotBuffer);
                    break;
                case 13:
                    final byte[] resetBuffer = protoDecoder.readByteArray();
                    handleReset(resetBuffer);
                    break;
                case 14:
                    final byte[] cancelBuffer = protoDecoder.readByteArray();
                    handleCancel(cancelBuffer);
                    break;
                case 16:
                    final byte[] actionBuffer = protoDecoder.readByteArray();
                    handleAction(actionBuffer);
                    break;
                case 17:
                    final byte[] infoBuffer = protoDecoder.readByteArray();
                    handleInfo(infoBuffer);
                    break;
                case 19:
                    final byte[] progressBuffer = protoDecoder.readByteArray();
                    handleProgress(progressBuffer);
                    break;
                case 21:
                    final byte[] closeBuffer = protoDecoder.readByteArray();
                    handleClose(closeBuffer);
                    break;
                default:
                    protoDecoder.skipField(tag);
                    break;
            }
        }
    }

    /**
     * Разбирает сообщение с одним числовым полем; значение не сохраняется.
     */
    private static void handleAck(byte[] buffer) throws ProtoException {
        ProtoDecoder protoDecoder = ProtoDecoder.newInstance(buffer);
        for (int tag = protoDecoder.readTag(); tag != 0; tag = protoDecoder.readTag()) {
            switch (tag >>> 3) {
                case 1:
                    Integer field1 = new Integer(protoDecoder.readInt32());
                    break;
                default:
                    protoDecoder.skipField(tag);
                    break;
            }
        }
    }

    /**
     * Проверяет наличие обязательной ссылки на объект; значения не сохраняются.
     */
    private static void handleResult(byte[] buffer) throws ProtoException {
        ProtoDecoder protoDecoder = ProtoDecoder.newInstance(buffer);
        int tag = protoDecoder.readTag();
        boolean found = false;
        final Vector vector = new Vector();
        for (; tag != 0; tag = protoDecoder.readTag()) {
            switch (tag >>> 3) {
                case 1:
                    final byte[] rootBuffer = protoDecoder.readByteArray();
                    ObjectReference orf = new ObjectReference();
                    orf.mergeFrom(rootBuffer);
                    found = true;
                    break;
                case 2:
                    vector.addElement(new Integer(protoDecoder.readInt32()));
                    break;
                case 3:
                    Boolean field3 = new Boolean(protoDecoder.readBool());
                    break;
                default:
                    protoDecoder.skipField(tag);
                    break;
            }
        }
        if (!found) {
            throw ProtoException.missingRequiredField();
        }
        final int[] values = new int[vector.size()];
        for (int i = 0; i < vector.size(); ++i) {
            values[i] = (Integer) vector.elementAt(i);
        }
    }

    /**
     * Проверяет наличие обязательной ссылки на объект; значения не сохраняются.
     */
    private static void handleError(byte[] buffer) throws ProtoException {
        ProtoDecoder protoDecoder = ProtoDecoder.newInstance(buffer);
        int tag = protoDecoder.readTag();
        boolean found = false;
        for (; tag != 0; tag = protoDecoder.readTag()) {
            switch (tag >>> 3) {
                case 1:
                    final byte[] rootBuffer = protoDecoder.readBytes();
                    ObjectReference orf = new ObjectReference();
                    orf.mergeFrom(rootBuffer);
                    found = true;
                    break;
                case 2:
                    Integer field2 = new Integer(protoDecoder.readInt32());
                    break;
                case 3:
                    Integer field3 = new Integer(protoDecoder.readInt32());
                    break;
                case 4:
                    final String field4 = protoDecoder.readString();
                    break;
                default:
                    protoDecoder.skipField(tag);
                    break;
            }
        }
        if (!found) {
            throw ProtoException.missingRequiredField();
        }
    }

    /**
     * Проверяет наличие обязательной ссылки на объект и уведомляет приёмник.
     */
    private void handleUpdate(byte[] buffer) throws ProtoException {
        ProtoDecoder protoDecoder = ProtoDecoder.newInstance(buffer);
        int tag = protoDecoder.readTag();
        boolean found = false;
        for (; tag != 0; tag = protoDecoder.readTag()) {
            switch (tag >>> 3) {
                case 1:
                    final byte[] rootBuffer = protoDecoder.readBytes();
                    ObjectReference orf = new ObjectReference();
                    orf.mergeFrom(rootBuffer);
                    found = true;
                    break;
                case 2:
                    Long field2 = new Long(protoDecoder.readInt64());
                    break;
                case 4:
                    Long field4 = new Long(protoDecoder.readInt64());
                    break;
                case 5:
                    Long field5 = new Long(protoDecoder.readInt64());
                    break;
                default:
                    protoDecoder.skipField(tag);
                    break;
            }
        }
        if (!found) {
            throw ProtoException.missingRequiredField();
        }
        this.listener.onUpdate();
    }

    /**
     * Передаёт приёмнику обязательное число и три необязательных значения.
     */
    private void handleRange(byte[] buffer) throws ProtoException {
        int value = 0;
        Long field2 = null;
        Long field3 = null;
        Long field4 = null;
        ProtoDecoder protoDecoder = ProtoDecoder.newInstance(buffer);
        int tag = protoDecoder.readTag();
        boolean found = false;
        for (; tag != 0; tag = protoDecoder.readTag()) {
            switch (tag >>> 3) {
                case 1:
                    value = protoDecoder.readRawVarint32();
                    found = true;
                    break;
                case 2:
                    field2 = new Long(protoDecoder.readInt64());
                    break;
                case 3:
                    field3 = new Long(protoDecoder.readInt64());
                    break;
                case 4:
                    field4 = new Long(protoDecoder.readInt64());
                    break;
                default:
                    protoDecoder.skipField(tag);
                    break;
            }
        }
        if (!found) {
            throw ProtoException.missingRequiredField();
        }
        this.listener.onRange(value, field2, field3, field4);
    }

    /**
     * Передаёт приёмнику ссылку на объект и необязательный {@link Account}.
     */
    private void decodeSnapshot(byte[] buffer) throws ProtoException {
        ObjectReference orf = null;
        Account account = null;
        boolean found = false;
        ProtoDecoder protoDecoder = ProtoDecoder.newInstance(buffer);
        for (int tag = protoDecoder.readTag(); tag != 0; tag = protoDecoder.readTag()) {
            switch (tag >>> 3) {
                case 1:
                    final byte[] rootBuffer = protoDecoder.readBytes();
                    orf = new ObjectReference();
                    orf.mergeFrom(rootBuffer);
                    found = true;
                    break;
                case 2:
                    final byte[] objectBuffer = protoDecoder.readBytes();
                    account = new Account();
                    account.mergeFrom(objectBuffer);
                    break;
                default:
                    protoDecoder.skipField(tag);
                    break;
            }
        }
        if (!found) {
            throw ProtoException.missingRequiredField();
        }
        this.listener.onSnapshot(orf, account);
    }

    /**
     * Проверяет наличие обязательной ссылки на объект и уведомляет приёмник.
     */
    private void handleReset(byte[] buffer) throws ProtoException {
        boolean found = false;
        ProtoDecoder protoDecoder = ProtoDecoder.newInstance(buffer);
        for (int tag = protoDecoder.readTag(); tag != 0; tag = protoDecoder.readTag()) {
            switch (tag >>> 3) {
                case 1:
                    final byte[] rootBuffer = protoDecoder.readBytes();
                    ObjectReference orf = new ObjectReference();
                    orf.mergeFrom(rootBuffer);
                    found = true;
                    break;
                case 2:
                    final byte[] objectBuffer = protoDecoder.readBytes();
                    final Account account = new Account();
                    account.mergeFrom(objectBuffer);
                    break;
                default:
                    protoDecoder.skipField(tag);
                    break;
            }
        }
        if (!found) {
            throw ProtoException.missingRequiredField();
        }
        this.listener.onReset();
    }

    /**
     * Требует хотя бы одно из полей 1 или 2; значения не сохраняются.
     */
    private static void handleCancel(byte[] buffer) throws ProtoException {
        ProtoDecoder protoDecoder = ProtoDecoder.newInstance(buffer);
        int tag = 0;
        boolean hasCode = false;
        boolean hasAccount = false;
        for (tag = protoDecoder.readTag(); tag != 0; tag = protoDecoder.readTag()) {
            switch (tag >>> 3) {
                case 1:
                    final int code = protoDecoder.readRawVarint32();
                    hasCode = true;
                    break;
                case 2:
                    final byte[] objectBuffer = protoDecoder.readBytes();
                    final Account account = new Account();
                    account.mergeFrom(objectBuffer);
                    hasAccount = true;
                    break;
                default:
                    protoDecoder.skipField(tag);
                    break;
            }
        }
        if (!hasCode && !hasAccount) {
            throw ProtoException.missingRequiredField();
        }
    }

    /**
     * Передаёт приёмнику ссылку на объект и необязательный {@link Item3}.
     */
    private void handleAction(byte[] buffer) throws ProtoException {
        ObjectReference orf = null;
        Item3 item = null;
        boolean found = false;
        final ProtoDecoder protoDecoder = ProtoDecoder.newInstance(buffer);
        for (int tag = protoDecoder.readTag(); tag != 0; tag = protoDecoder.readTag()) {
            switch (tag >>> 3) {
                case 1:
                    final byte[] rootBuffer = protoDecoder.readBytes();
                    orf = new ObjectReference();
                    orf.mergeFrom(rootBuffer);
                    found = true;
                    break;
                case 2:
                    final byte[] objectBuffer = protoDecoder.readBytes();
                    item = new Item3();
                    item.mergeFrom(objectBuffer);
                    break;
                default:
                    protoDecoder.skipField(tag);
                    break;
            }
        }
        if (!found) {
            throw ProtoException.missingRequiredField();
        }
        this.listener.onAction(orf, item);
    }

    /**
     * Передаёт приёмнику обязательный {@link Item3}.
     */
    private void handleInfo(byte[] buffer) throws ProtoException {
        Item3 item = null;
        ProtoDecoder protoDecoder = ProtoDecoder.newInstance(buffer);
        int tag = protoDecoder.readTag();
        boolean found = false;
        for (; tag != 0; tag = protoDecoder.readTag()) {
            switch (tag >>> 3) {
                case 1:
                    final byte[] rootBuffer = protoDecoder.readBytes();
                    item = new Item3();
                    item.mergeFrom(rootBuffer);
                    found = true;
                    break;
                default:
                    protoDecoder.skipField(tag);
                    break;
            }
        }
        if (!found) {
            throw ProtoException.missingRequiredField();
        }
        this.listener.onInfo(item);
    }

    /**
     * Передаёт приёмнику ссылку на объект и два необязательных значения.
     */
    private void handleProgress(byte[] buffer) throws ProtoException {
        ObjectReference orf = null;
        Integer field2 = null;
        Long field3 = null;
        ProtoDecoder protoDecoder = ProtoDecoder.newInstance(buffer);
        int tag = protoDecoder.readTag();
        boolean found = false;
        for (; tag != 0; tag = protoDecoder.readTag()) {
            switch (tag >>> 3) {
                case 1:
                    final byte[] rootBuffer = protoDecoder.readBytes();
                    orf = new ObjectReference();
                    orf.mergeFrom(rootBuffer);
                    found = true;
                    break;
                case 2:
                    field2 = new Integer(protoDecoder.readInt32());
                    break;
                case 3:
                    field3 = new Long(protoDecoder.readInt64());
                    break;
                default:
                    protoDecoder.skipField(tag);
                    break;
            }
        }
        if (!found) {
            throw ProtoException.missingRequiredField();
        }
        this.listener.onProgress(orf, field2, field3);
    }

    /**
     * Проверяет наличие обязательной ссылки на объект и уведомляет приёмник.
     */
    private void handleClose(byte[] buffer) throws ProtoException {
        ProtoDecoder protoDecoder = ProtoDecoder.newInstance(buffer);
        int tag = protoDecoder.readTag();
        boolean found = false;
        for (; tag != 0; tag = protoDecoder.readTag()) {
            switch (tag >>> 3) {
                case 1:
                    final byte[] rootBuffer = protoDecoder.readBytes();
                    ObjectReference orf = new ObjectReference();
                    orf.mergeFrom(rootBuffer);
                    found = true;
                    break;
                case 2:
                    Integer code = new Integer(protoDecoder.readInt32());
                    break;
                case 3:
                    final String field3 = protoDecoder.readString();
                    break;
                default:
                    protoDecoder.skipField(tag);
                    break;
            }
        }
        if (!found) {
            throw ProtoException.missingRequiredField();
        }
        listener.onClose();
    }
}
