/*
 * Decodes a top-level message whose field number picks one of many event kinds, and reports some
 * of them to a Listener. Field 2 is decoded inline into an Item4 plus a list of Samples; each
 * other known field's bytes go to a private method that builds its own ProtoDecoder, enforces that
 * message's required fields and, in the instance methods, calls the matching listener callback.
 * The static methods cannot reach the listener, so their visible effect is a ProtoException on bad
 * input. Callbacks fire while reading, so a later failure leaves earlier callbacks already
 * delivered; send wraps outgoing payloads for the Transport.
 */
package unnamed;

import java.util.Vector;

public final class RpcHandler implements Listener {
    private Transport transport;
    /**
     * Receives the instance-method callbacks; the static handlers never reach it.
     */
    private Listener listener;
    public RpcHandler(Transport transport, Listener listener) {
        this.listener = listener;
        this.transport = transport;
    }
    /**
     * Same as EventHandler.send: wraps data under the given tag with a new ProtoWriter and passes
     * the bytes to the transport along with this handler.
     */
    public final void send(int tag, byte[] data) {
        ProtoWriter output = ProtoWriter.create();
        output.writeBytes(tag, data);
        transport.send(this, output.toByteArray());
    }
    /**
     * Each loop turn reads one top-level field, and the loop stops once readTag returns 0.
     */
    public final void dispatch(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        int tag = input.readTag();
        while (tag != 0) {
            // For example, field 25 arrives as tag 202 (25 << 3 | 2), and 202 >>> 3 = 25 selects
            // onSessionIds.
            int fieldNumber = tag >>> 3;
            if (fieldNumber == 2) {
                // The nested bytes get their own ProtoDecoder below, so reading them does not move
                // the outer input, which resumes at the next top-level tag after the batch is
                // delivered.
                byte[] bytes = input.readBytes();
                RpcHandler self = this;
                // Holds the last Item4 seen in nested field 1, or null if none arrived; a repeated
                // field 1 replaces it.
                Item4 left = null;
                // Collects the Samples from nested field 3 in arrival order; each is decoded by
                // Sample.mergeFrom, which throws when both of its first two fields are missing,
                // and that aborts the whole dispatch.
                Vector<Sample> vector = new Vector<Sample>();
                // field 2 carries a nested message that is decoded inline
                {
                    Item4 item = null;
                    Sample sample = null;
                    ProtoDecoder nested = ProtoDecoder.newInstance(bytes);
                    int nestedTag = nested.readTag();
                    while (nestedTag != 0) {
                        int nestedField = nestedTag >>> 3;
                        // Nested field numbers are independent of the outer ones: here field 1 is
                        // an Item4 and field 3 a Sample.
                        if (nestedField == 1) {
                            item = new Item4();
                            item.mergeFrom(nested.readByteArray());
                            left = item;
                        } else if (nestedField == 2) {
                            Long value = new Long(nested.readInt64());
                        } else if (nestedField == 3) {
                            sample = new Sample();
                            sample.mergeFrom(nested.readByteArray());
                            vector.addElement(sample);
                        } else {
                            nested.skipField(nestedTag);
                        }
                        nestedTag = nested.readTag();
                    }
                }
                // Copies the collected samples into an array of exactly their count, so no samples
                // gives an empty array rather than null.
                Sample[] right = new Sample[vector.size()];
                for (int i = 0; i < vector.size(); i++) {
                    right[i] = (Sample) vector.elementAt(i);
                }
                // left may be null here, while right is never null.
                self.listener.onBatch(left, right);
            } else if (fieldNumber == 5) {
                onRecordUpdate(input.readByteArray());
            } else if (fieldNumber == 7) {
                onPing(input.readByteArray());
            } else if (fieldNumber == 25) {
                onSessionIds(input.readByteArray());
            } else if (fieldNumber == 12) {
                onNotice(input.readByteArray());
            } else if (fieldNumber == 8) {
                onTimeout(input.readByteArray());
            } else if (fieldNumber == 10) {
                handleItemList(input.readByteArray());
            } else if (fieldNumber == 20) {
                onSummaries(input.readByteArray());
            } else if (fieldNumber == 22) {
                onAck(input.readByteArray());
            } else if (fieldNumber == 43) {
                handleSync(input.readByteArray());
            } else if (fieldNumber == 23) {
                onDetails(input.readByteArray());
            } else if (fieldNumber == 29) {
                onOptions(input.readByteArray());
            } else if (fieldNumber == 27) {
                onItem(input.readByteArray());
            } else if (fieldNumber == 31) {
                handleItemPair(input.readByteArray());
            } else if (fieldNumber == 33) {
                handleItemPairRemove(input.readByteArray());
            } else if (fieldNumber == 35) {
                onHeartbeat(input.readByteArray());
            } else if (fieldNumber == 37) {
                handleItemRemove(input.readByteArray());
            } else if (fieldNumber == 39) {
                onInfos(input.readByteArray());
            } else if (fieldNumber == 41) {
                onClose(input.readByteArray());
            } else {
                // Unknown field numbers are skipped, so event kinds not handled here are passed
                // over rather than rejected.
                input.skipField(tag);
            }
            tag = input.readTag();
        }
    }
    /**
     * Requires field 1, a raw varint 64, yet hands onRecord only the Sample from field 2, so a
     * message with field 1 but no field 2 calls onRecord(null).
     */
    private void onRecordUpdate(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        int tag = input.readTag();
        boolean hasRecord = false;
        Sample record = null;
        while (tag != 0) {
            int fieldNumber = tag >>> 3;
            if (fieldNumber == 1) {
                long id = input.readRawVarint64();
                hasRecord = true;
            } else if (fieldNumber == 2) {
                record = new Sample();
                // A second field 2 replaces the first record.
                record.mergeFrom(input.readBytes());
            } else {
                input.skipField(tag);
            }
            tag = input.readTag();
        }
        if (!hasRecord)
            throw ProtoException.missingRequiredField();
        this.listener.onRecord(record);
    }
    /**
     * Decodes an optional Item4 in field 1 and an int64 in field 2; with no required field an
     * empty payload passes, and only a malformed Item4 throws.
     */
    private static void onPing(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        int tag = input.readTag();
        while (tag != 0) {
            int fieldNumber = tag >>> 3;
            if (fieldNumber == 1) {
                Item4 success = new Item4();
                success.mergeFrom(input.readBytes());
            } else if (fieldNumber == 2) {
                Long time = new Long(input.readInt64());
            } else {
                input.skipField(tag);
            }
            tag = input.readTag();
        }
    }
    /**
     * Gathers every int64 of repeated field 2 into a long array in arrival order, while field 1 is
     * decoded as an Item4, so a bad one throws; no field here is required.
     */
    private static void onSessionIds(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        int tag = input.readTag();
        Vector<Long> vector = new Vector<Long>();
        while (tag != 0) {
            int fieldNumber = tag >>> 3;
            if (fieldNumber == 1) {
                Item4 success = new Item4();
                success.mergeFrom(input.readByteArray());
            } else if (fieldNumber == 2) {
                vector.addElement(new Long(input.readInt64()));
            } else if (fieldNumber == 3) {
                Integer intValue = new Integer(input.readInt32());
            } else if (fieldNumber == 4) {
                Long clientId = new Long(input.readInt64());
            } else {
                input.skipField(tag);
            }
            tag = input.readTag();
        }
        // One slot per field 2 occurrence: values 5, 9, 5 give length 3, with the duplicate kept.
        long[] ids = new long[vector.size()];
        for (int i = 0; i < vector.size(); i++) {
            ids[i] = ((Long) vector.elementAt(i)).longValue();
        }
    }
    /**
     * Each field 1 is decoded as an Item4, so one lacking its code makes the whole dispatch throw.
     */
    private static void onNotice(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        int tag = input.readTag();
        while (tag != 0) {
            int fieldNumber = tag >>> 3;
            if (fieldNumber == 1) {
                Item4 notice = new Item4();
                notice.mergeFrom(input.readBytes());
            } else {
                input.skipField(tag);
            }
            tag = input.readTag();
        }
    }
    /**
     * Field 1 is a required raw varint 64 and fields 2 and 3 are optional, so a payload carrying
     * only field 2 still throws.
     */
    private static void onTimeout(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        int tag = input.readTag();
        boolean hasId = false;
        String label = null;
        while (tag != 0) {
            int fieldNumber = tag >>> 3;
            if (fieldNumber == 1) {
                long requestId = input.readRawVarint64();
                hasId = true;
            } else if (fieldNumber == 2) {
                label = input.readString();
            } else if (fieldNumber == 3) {
                Integer durationMs = new Integer(input.readInt32());
            } else {
                input.skipField(tag);
            }
            tag = input.readTag();
        }
        if (!hasId)
            throw ProtoException.missingRequiredField();
    }
    /**
     * Field 1 gives the last Item4 or null, field 3 repeats one RecordInfo per occurrence, and
     * onItemList receives both, with the infos in arrival order.
     */
    private void handleItemList(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        int tag = input.readTag();
        Item4 item = null;
        Vector<RecordInfo> vector = new Vector<RecordInfo>();
        while (tag != 0) {
            int fieldNumber = tag >>> 3;
            if (fieldNumber == 1) {
                // Each occurrence builds a new Item4, so an earlier one is replaced rather than
                // merged into.
                item = new Item4();
                item.mergeFrom(input.readByteArray());
            } else if (fieldNumber == 2) {
                Integer count = new Integer(input.readInt32());
            } else if (fieldNumber == 3) {
                RecordInfo info = new RecordInfo();
                info.mergeFrom(input.readByteArray());
                vector.addElement(info);
            } else {
                input.skipField(tag);
            }
            tag = input.readTag();
        }
        // The array length equals the number of field 3 entries; none gives an empty array.
        RecordInfo[] info = new RecordInfo[vector.size()];
        for (int i = 0; i < vector.size(); i++) {
            info[i] = (RecordInfo) vector.elementAt(i);
        }
        this.listener.onItemList(item, info);
    }
    /**
     * Field 1 is a required Item4; each field 2 entry is run through MixedSkipper.skipMixed and
     * collected, and field 3 goes through NumericSkipper.skipNumeric.
     */
    private static void onSummaries(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        int tag = input.readTag();
        boolean hasItem = false;
        Vector<MixedSkipper> vector = new Vector<MixedSkipper>();
        while (tag != 0) {
            int fieldNumber = tag >>> 3;
            if (fieldNumber == 1) {
                Item4 item = new Item4();
                item.mergeFrom(input.readByteArray());
                hasItem = true;
            } else if (fieldNumber == 2) {
                MixedSkipper summary = new MixedSkipper();
                summary.skipMixed(input.readByteArray());
                vector.addElement(summary);
            } else if (fieldNumber == 3) {
                NumericSkipper desc = new NumericSkipper();
                desc.skipNumeric(input.readByteArray());
            } else {
                input.skipField(tag);
            }
            tag = input.readTag();
        }
        // The check runs after the loop, so field 1 may appear anywhere in the message, even last.
        if (!hasItem)
            throw ProtoException.missingRequiredField();
        // Sized from the vector, so zero field 2 entries give a zero-length array.
        MixedSkipper[] summary = new MixedSkipper[vector.size()];
        for (int i = 0; i < vector.size(); i++) {
            summary[i] = (MixedSkipper) vector.elementAt(i);
        }
    }
    /**
     * onAck, handleSync, onHeartbeat and onClose share one shape: a required Item4 in field 1,
     * with every other field skipped.
     */
    private static void onAck(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        int tag = input.readTag();
        boolean hasItem = false;
        while (tag != 0) {
            int fieldNumber = tag >>> 3;
            if (fieldNumber == 1) {
                Item4 item = new Item4();
                item.mergeFrom(input.readBytes());
                hasItem = true;
            } else {
                input.skipField(tag);
            }
            tag = input.readTag();
        }
        if (!hasItem)
            throw ProtoException.missingRequiredField();
    }
    /**
     * Same required-Item4 check as onAck, reached through field 43.
     */
    private static void handleSync(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        int tag = input.readTag();
        boolean hasItem = false;
        while (tag != 0) {
            int fieldNumber = tag >>> 3;
            if (fieldNumber == 1) {
                Item4 item = new Item4();
                item.mergeFrom(input.readBytes());
                hasItem = true;
            } else {
                input.skipField(tag);
            }
            tag = input.readTag();
        }
        if (!hasItem)
            throw ProtoException.missingRequiredField();
    }
    /**
     * Field 1 is a required raw varint 32 and field 2 is passed to MixedSkipper.skipMixed; only a
     * missing field 1 fails, not a missing field 2.
     */
    private static void onDetails(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        int tag = input.readTag();
        boolean hasId = false;
        while (tag != 0) {
            int fieldNumber = tag >>> 3;
            if (fieldNumber == 1) {
                int id = input.readRawVarint32();
                hasId = true;
            } else if (fieldNumber == 2) {
                MixedSkipper detail = new MixedSkipper();
                detail.skipMixed(input.readBytes());
            } else {
                input.skipField(tag);
            }
            tag = input.readTag();
        }
        if (!hasId)
            throw ProtoException.missingRequiredField();
    }
    /**
     * Requires an Item4 in field 1 and forwards four optional values to onOptionData: field 2 as
     * enabled, field 4 as left, field 6 as right and field 7 as count. Each stays null when its
     * field is absent, so a payload with only field 1 calls onOptionData(null, null, null, null).
     */
    private void onOptions(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        int tag = input.readTag();
        boolean hasItem = false;
        // Boxed types let null stand for absent, which a primitive default such as false or 0
        // could not express.
        Boolean enabled = null;
        Long left = null;
        Long right = null;
        Integer count = null;
        while (tag != 0) {
            int fieldNumber = tag >>> 3;
            if (fieldNumber == 1) {
                Item4 item = new Item4();
                item.mergeFrom(input.readBytes());
                hasItem = true;
            } else if (fieldNumber == 2) {
                // A repeated field 2 is read again on each occurrence, so the last value wins.
                enabled = new Boolean(input.readBool());
            } else if (fieldNumber == 3) {
                Boolean strict = new Boolean(input.readBool());
            } else if (fieldNumber == 4) {
                left = new Long(input.readInt64());
            } else if (fieldNumber == 6) {
                right = new Long(input.readInt64());
            } else if (fieldNumber == 7) {
                count = new Integer(input.readInt32());
            } else if (fieldNumber == 8) {
                Integer delay = new Integer(input.readInt32());
            } else {
                input.skipField(tag);
            }
            tag = input.readTag();
        }
        if (!hasItem)
            throw ProtoException.missingRequiredField();
        this.listener.onOptionData(enabled, left, right, count);
    }
    /**
     * Requires field 1 and passes the last Item4 decoded from it to onItemInfo, which therefore
     * never receives null.
     */
    private void onItem(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        int tag = input.readTag();
        Item4 item = null;
        boolean hasItem = false;
        while (tag != 0) {
            int fieldNumber = tag >>> 3;
            if (fieldNumber == 1) {
                item = new Item4();
                item.mergeFrom(input.readBytes());
                hasItem = true;
            } else {
                input.skipField(tag);
            }
            tag = input.readTag();
        }
        if (!hasItem)
            throw ProtoException.missingRequiredField();
        this.listener.onItemInfo(item);
    }
    /**
     * Field 1 is a required Item4 and field 2 an optional NumericValues, so onItemPair always gets
     * a non-null item but may get a null datas.
     */
    private void handleItemPair(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        int tag = input.readTag();
        Item4 item = null;
        boolean hasItem = false;
        NumericValues datas = null;
        while (tag != 0) {
            int fieldNumber = tag >>> 3;
            if (fieldNumber == 1) {
                item = new Item4();
                item.mergeFrom(input.readBytes());
                hasItem = true;
            } else if (fieldNumber == 2) {
                datas = new NumericValues();
                // The NumericValues is decoded as soon as field 2 appears, so its errors surface
                // even when field 1 turns out to be missing.
                datas.mergeFrom(input.readBytes());
            } else {
                input.skipField(tag);
            }
            tag = input.readTag();
        }
        if (!hasItem)
            throw ProtoException.missingRequiredField();
        this.listener.onItemPair(item, datas);
    }
    /**
     * Decodes exactly as handleItemPair does; only the callback differs, onItemPairRemove.
     */
    private void handleItemPairRemove(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        int tag = input.readTag();
        Item4 item = null;
        boolean hasItem = false;
        NumericValues datas = null;
        while (tag != 0) {
            int fieldNumber = tag >>> 3;
            if (fieldNumber == 1) {
                item = new Item4();
                item.mergeFrom(input.readBytes());
                hasItem = true;
            } else if (fieldNumber == 2) {
                datas = new NumericValues();
                datas.mergeFrom(input.readBytes());
            } else {
                input.skipField(tag);
            }
            tag = input.readTag();
        }
        if (!hasItem)
            throw ProtoException.missingRequiredField();
        this.listener.onItemPairRemove(item, datas);
    }
    /**
     * Another message with only a required Item4, like onAck.
     */
    private static void onHeartbeat(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        int tag = input.readTag();
        boolean hasItem = false;
        while (tag != 0) {
            int fieldNumber = tag >>> 3;
            if (fieldNumber == 1) {
                Item4 item = new Item4();
                item.mergeFrom(input.readBytes());
                hasItem = true;
            } else {
                input.skipField(tag);
            }
            tag = input.readTag();
        }
        if (!hasItem)
            throw ProtoException.missingRequiredField();
    }
    /**
     * A required Item4 in field 1, passed non-null to onItemRemove.
     */
    private void handleItemRemove(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        int tag = input.readTag();
        Item4 item = null;
        boolean hasItem = false;
        while (tag != 0) {
            int fieldNumber = tag >>> 3;
            if (fieldNumber == 1) {
                item = new Item4();
                item.mergeFrom(input.readBytes());
                hasItem = true;
            } else {
                input.skipField(tag);
            }
            tag = input.readTag();
        }
        if (!hasItem)
            throw ProtoException.missingRequiredField();
        this.listener.onItemRemove(item);
    }
    /**
     * Requires an Item4 in field 1 and runs each field 2 through
     * RequiredFieldsChecker.checkRequired, gathering the checkers in arrival order.
     */
    private static void onInfos(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        int tag = input.readTag();
        boolean hasItem = false;
        Vector<RequiredFieldsChecker> vector = new Vector<RequiredFieldsChecker>();
        while (tag != 0) {
            int fieldNumber = tag >>> 3;
            if (fieldNumber == 1) {
                Item4 item = new Item4();
                item.mergeFrom(input.readByteArray());
                hasItem = true;
            } else if (fieldNumber == 2) {
                RequiredFieldsChecker entry = new RequiredFieldsChecker();
                entry.checkRequired(input.readByteArray());
                vector.addElement(entry);
            } else {
                input.skipField(tag);
            }
            tag = input.readTag();
        }
        if (!hasItem)
            throw ProtoException.missingRequiredField();
        // Built after the required check, so a missing field 1 throws before any array is made.
        RequiredFieldsChecker[] entry = new RequiredFieldsChecker[vector.size()];
        for (int i = 0; i < vector.size(); i++) {
            entry[i] = (RequiredFieldsChecker) vector.elementAt(i);
        }
    }
    /**
     * Same check as onAck: throws unless field 1 holds an Item4.
     */
    private static void onClose(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        int tag = input.readTag();
        boolean hasItem = false;
        while (tag != 0) {
            int fieldNumber = tag >>> 3;
            if (fieldNumber == 1) {
                Item4 item = new Item4();
                item.mergeFrom(input.readBytes());
                hasItem = true;
            } else {
                input.skipField(tag);
            }
            tag = input.readTag();
        }
        if (!hasItem)
            throw ProtoException.missingRequiredField();
    }
}
