/*
 * Decodes incoming protocol-buffer messages into calls on a wrapped listener, and encodes outgoing
 * messages for a transport. dispatch walks the outer message tag by tag. For each known field
 * number it reads the payload and decodes it, either inline or in a private handler that opens its
 * own decoder over those bytes. That handler gathers the inner fields into locals, checks that the
 * required ones are present, and calls one listener method. Outgoing traffic goes through send,
 * which nests a payload under one field number and hands it to the transport with this handler as
 * the sender.
 */
package unnamed;

import java.util.Vector;

/**
 * Keeps no decoding state between calls. Every dispatch and handler builds fresh decoders and
 * locals, so the only shared state is the two references set in the constructor.
 */
public final class MessageHandler implements Listener {
    /**
     * Target of the decoded events. Handlers call it synchronously as soon as their payload is
     * parsed, on whatever thread called dispatch.
     */
    private Listener listener;
    /**
     * Outgoing side. send gives it finished bytes together with this handler.
     */
    private Transport connection;
    
    /**
     * Neither argument is checked. A null listener fails only when the first forwarding handler
     * runs, and a null transport fails only on the first send.
     */
    public MessageHandler(Transport connection, Listener listener) {
        this.listener = listener;
        this.connection = connection;
    }

    // Wrap the message under the given field number and pass it to the transport
    public final void send(int field, byte[] message) {
        // Builds a fresh outer message holding exactly one field, the given payload, so each send
        // produces an independent byte array.
        ProtoWriter pb = ProtoWriter.create();
        pb.writeBytes(field, message);
        // The transport receives this handler as the sender along with the wrapped bytes, not the
        // caller's raw payload.
        connection.send(this, pb.toByteArray());
    }

    /**
     * A null status leaves the inner message empty, but a field-33 message is still sent. For
     * example, status 7 becomes an inner message holding field 1 = 7, which send then nests under
     * field 33.
     */
    public final void sendStatus(Integer status) {
        ProtoWriter pb = ProtoWriter.create();
        if (status != null) { pb.writeInteger(1, status); }
        send(33, pb.toByteArray());
    }

    // Route messages based on protocol buffer field
    public final void dispatch(byte[] msg) throws ProtoException {
        // A new decoder is created over msg on every call, so each incoming message is processed
        // on its own, with nothing carried over from earlier ones.
        ProtoDecoder pd = ProtoDecoder.newInstance(msg);

        // readTag returning 0 marks the end of input, so the loop visits every top-level field in
        // wire order. A message carrying several known fields triggers several listener calls. An
        // exception from any handler stops the loop, but the listener calls for earlier fields
        // have already been made.
        for(int tag = pd.readTag(); tag != 0; tag = pd.readTag()) {
            // The low three bits of a protobuf tag hold the wire type, so the unsigned shift
            // leaves the field number. Tag 18 (binary 10010) gives field 2 with wire type 2. The
            // chain below sends each listed field number to one private handler. Any unlisted
            // number, including 33 used by sendStatus, goes to skipField with the full tag, so its
            // wire type decides how many bytes to drop.
            int field = tag >>> 3;

            // Nested message: required revision plus two lists of ints
            if (field == 2) {
                // Field 2 is decoded inline rather than by a handler. Its payload gets a second
                // decoder, which leaves the outer decoder positioned just after the field.
                byte[] inner = pd.readBytes();
                ProtoDecoder inner_pd = ProtoDecoder.newInstance(inner);

                // has_rev records presence separately, so the Revision can be required even though
                // rev starts as null.
                Revision rev = null; boolean has_rev = false;
                // Repeated int fields arrive one tag per value, and the Vectors keep wire order.
                // Values 3, 1, 3 under inner field 2 give inserts {3, 1, 3}, with duplicates kept.
                Vector inserts = new Vector();
                Vector replaces = new Vector();

                // This loop stops at tag 0 from the inner decoder, which is the end of the nested
                // payload. It does not affect the outer loop.
                for(int inner_tag = inner_pd.readTag(); inner_tag != 0; inner_tag = inner_pd.readTag()) {
                    int inner_field = inner_tag >>> 3;

                    // A repeated field 1 creates a new Revision each time, so the last one on the
                    // wire replaces earlier ones instead of merging with them.
                    if (inner_field == 1) { rev = new Revision(); rev.mergeFrom(inner_pd.readByteArray()); has_rev = true; } else
                    if (inner_field == 2) { inserts.addElement(new Integer(inner_pd.readInt32())); } else
                    if (inner_field == 3) {  replaces.addElement(new Integer(inner_pd.readInt32())); } else {
                        // Unknown inner fields are skipped according to their wire type, so extra
                        // fields do not stop decoding.
                        inner_pd.skipField(inner_tag);
                    }
                }
                // The check runs only after the whole inner message is read. A missing Revision
                // therefore throws before the listener is called, but after any earlier top-level
                // fields in the same message were already dispatched.
                if (!has_rev) { throw ProtoException.missingRequiredField(); }

                // Unboxes each Integer into a plain array sized to the Vector. An empty list
                // yields a zero-length array, never null.
                int[] inserts_out = new int[inserts.size()];
                for (int i = 0; i < inserts.size(); i++) { inserts_out[i] = (Integer) inserts.elementAt(i); }

                int[] replaces_out = new int[replaces.size()];
                for (int i = 0; i < replaces.size(); i++) { replaces_out[i] = (Integer) replaces.elementAt(i); }

                // rev is non-null here because of the check above. Either array may be empty.
                listener.onInsertsAndReplaces(rev, inserts_out, replaces_out);
            } else

            // Handle packet (deserialize protobuffer)
            if (field == 4) { this.handleReset(pd.readByteArray()); } else
            if (field == 10) { this.handleBatchLoad(pd.readByteArray()); } else
            if (field == 12) { this.handleUpdate(pd.readByteArray()); } else
            if (field == 5) { this.handleFullState(pd.readByteArray()); } else
            if (field == 7) { this.handleTimestamp(pd.readByteArray()); } else
            if (field == 28) { this.handleSegments(pd.readByteArray()); } else
            if (field == 14) { this.handleRemoveOne(pd.readByteArray()); } else
            if (field == 16) { this.handleList(pd.readByteArray()); } else
            if (field == 18) { this.handleRename(pd.readByteArray()); } else
            if (field == 20) { this.handleMove(pd.readByteArray()); } else
            if (field == 22) { this.handleSetLimit(pd.readByteArray()); } else
            if (field == 24) { this.handleQuery(pd.readByteArray()); } else
            if (field == 50) { this.handleQueryExtended(pd.readByteArray()); } else
            if (field == 26) { this.handleCounter(pd.readByteArray()); } else

            if (field == 30) { this.handleDelete(pd.readByteArray()); } else
            if (field == 40) { this.handleCapacity(pd.readByteArray()); } else
            if (field == 54) { this.handleClose(pd.readByteArray()); } else
            if (field == 42) { this.handleExpire(pd.readByteArray()); } else
            if (field == 32) { this.handleBatchReplace(pd.readByteArray()); } else
            if (field == 34) { this.handleBatchMerge(pd.readByteArray()); } else
            if (field == 46) { this.handleStatusQuery(pd.readByteArray()); } else
            if (field == 48) { this.handleEvent(pd.readByteArray()); } else
            if (field == 52) { this.handleCancel(pd.readByteArray()); } else
            if (field == 56) { this.handleBulkUpdate(pd.readByteArray()); } else
            if (field == 58) { this.handleDisconnect(pd.readByteArray()); } else
            if (field == 60) { this.skipRecord(pd.readByteArray()); } else
            if (field == 64) { this.handlePing(pd.readByteArray()); } else
            if (field == 68) { this.handleSync(pd.readByteArray()); } else
            if (field == 70) { this.skipCount(pd.readByteArray()); } else
            if (field == 72) { this.validateFirst(pd.readByteArray()); } else
            if (field == 74) { this.validateSecond(pd.readByteArray()); } else
            if (field == 76) { this.validateThird(pd.readByteArray()); } else

            if (field == 78) { this.handleIndexList(pd.readByteArray()); } else
                pd.skipField(tag);
        }
    }


    /**
     * Field 1 is optional here. With no Revision in the payload the listener gets onReset(null).
     * If field 1 appears more than once, only the last Revision is kept.
     */
    private void handleReset(byte[] msg) throws ProtoException {
        ProtoDecoder pd = ProtoDecoder.newInstance(msg);
        Revision rev = null;

        for(int tag = pd.readTag(); tag != 0; tag = pd.readTag()) {
            int field = tag >>> 3;

            if (field == 1) { rev = new Revision(); rev.mergeFrom(pd.readBytes()); } else
                pd.skipField(tag);
        }
        listener.onReset(rev);
    }

    /**
     * Requires field 1. Field 3 may repeat, and each occurrence is decoded into its own Record and
     * appended in wire order.
     */
    private void handleBatchLoad(byte[] msg) throws ProtoException {
        ProtoDecoder pd = ProtoDecoder.newInstance(msg);

        Revision rev = null; boolean has_rev = false;
        Vector matching = new Vector();

        for(int tag = pd.readTag(); tag != 0; tag = pd.readTag()) {
            int field = tag >>> 3;

            if (field == 1) { rev = new Revision(); rev.mergeFrom(pd.readByteArray()); has_rev = true; } else
            if (field == 2) { new Integer(pd.readInt32()); } else
            if (field == 3) { Record rec = new Record(); rec.mergeFrom(pd.readByteArray()); matching.addElement(rec); } else
                pd.skipField(tag);
        }
        // Without field 1 the whole payload is rejected and onBatchLoad is never called, even if
        // Records were already decoded.
        if (!has_rev) { throw ProtoException.missingRequiredField(); }

        // Zero Records give an empty array, not null, so the listener can iterate without a null
        // check.
        Record[] matching_out = new Record[matching.size()];
        for (int i = 0; i < matching.size(); i++) { matching_out[i] = (Record) matching.elementAt(i); }
        listener.onBatchLoad(rev, matching_out);
    }

    /**
     * The Revision is required. The Record is optional and reaches onUpdate as null when field 2
     * is absent.
     */
    private void handleUpdate(byte[] msg) throws ProtoException {
        ProtoDecoder pd = ProtoDecoder.newInstance(msg);

        Revision rev = null; boolean has_rev = false; Record rec = null;

        for(int tag = pd.readTag(); tag != 0; tag = pd.readTag()) {
            int field = tag >>> 3;

            if (field == 1) { rev = new Revision(); rev.mergeFrom(pd.readBytes()); has_rev = true; } else
            if (field == 2) { rec = new Record(); rec.mergeFrom(pd.readBytes()); } else
                pd.skipField(tag);
        }
        if (!has_rev) { throw ProtoException.missingRequiredField(); }
        listener.onUpdate(rev, rec);
    }

    /**
     * Only field 1, read as an enum, is required. Every other value passed on is optional and
     * reaches onFullState as null when absent, except key1_datatype, which is 0.
     */
    private void handleFullState(byte[] msg) throws ProtoException {
        ProtoDecoder pd = ProtoDecoder.newInstance(msg);

        // direction is a primitive, so has_direction is what distinguishes "absent" from an enum
        // value of 0.
        int direction = 0; boolean has_direction = false;
        Long identifier = null; String host = null; Integer port = null; Long seq = null;
        Record get_key = null; Snapshot snapshot = null; Vector spaces = new Vector();
        Meta meta = null; Integer dimensions = null;
        // key1_datatype is a primitive int, unlike the boxed locals. An absent field 13 and an
        // explicit 0 therefore look the same to the listener.
        String key1 = null; int key1_datatype = 0;
        byte[] key1_bytes = null; Long key1_num = null;
        Param param1 = null; Long key2 = null; Long key2_num = null;
        Integer key2_datatype = null;
        Integer hash = null;

        for(int tag = pd.readTag(); tag != 0; tag = pd.readTag()) {
            int field = tag >>> 3;

            // Scalar fields overwrite on repeat, so the last value on the wire wins. Field 9 is
            // the only one that accumulates, giving one Schema per occurrence.
            if (field == 1) { direction = pd.readEnum(); has_direction = true; } else
            if (field == 2) { identifier = new Long(pd.readInt64()); } else
            if (field == 3) { host = pd.readString(); } else
            if (field == 4) { port = new Integer(pd.readInt32()); } else
            if (field == 5) { seq = new Long(pd.readInt64()); } else
            if (field == 6) { get_key = new Record(); get_key.mergeFrom(pd.readByteArray()); } else
            if (field == 7) { Bundle bundle = new Bundle(); bundle.mergeFrom(pd.readByteArray()); } else
            if (field == 8) { snapshot = new Snapshot(); snapshot.mergeFrom(pd.readByteArray()); } else
            if (field == 9) { Schema schema = new Schema(); schema.mergeFrom(pd.readByteArray()); spaces.addElement(schema); } else
            if (field == 10) { meta = new Meta(); meta.mergeFrom(pd.readByteArray()); } else
            if (field == 11) { dimensions = new Integer(pd.readInt32()); } else
            if (field == 12) { key1 = pd.readString(); } else
            if (field == 13) { key1_datatype = pd.readEnum(); } else
            if (field == 14) { key1_bytes = pd.readBytes(); } else
            if (field == 15) { key1_num = new Long(pd.readInt64()); } else
            if (field == 16) { param1 = new Param(); param1.mergeFrom(pd.readByteArray()); } else
            if (field == 17) { key2 = new Long(pd.readInt64()); } else
            if (field == 18) { new Integer(pd.readInt32()); } else
            if (field == 19) { pd.readString(); } else
            if (field == 20) { key2_num = new Long(pd.readInt64()); } else
            if (field == 21) { new Integer(pd.readInt32()); } else
            if (field == 22) { new Integer(pd.readInt32()); } else
            if (field == 23) { key2_datatype = new Integer(pd.readInt32()); } else
            if (field == 24) { hash = new Integer(pd.readInt32()); } else
                pd.skipField(tag);
        }
        // Checked after the loop, so a payload missing field 1 is rejected only after all of its
        // other fields were parsed.
        if (!has_direction) { throw ProtoException.missingRequiredField(); }

        // Copies the Schemas in wire order. No field 9 gives a zero-length array.
        Schema[] spaces_out = new Schema[spaces.size()];
        for (int i = 0; i < spaces.size(); i++) { spaces_out[i] = (Schema) spaces.elementAt(i); }
        listener.onFullState(direction, identifier, host, port, seq, get_key, snapshot, spaces_out, meta, dimensions, key1, key1_datatype, key1_bytes,  key1_num, param1, key2, key2_num, key2_datatype, hash);
    }

    /**
     * Neither field is required. An empty payload calls onTimestamp(null, null).
     */
    private void handleTimestamp(byte[] msg) throws ProtoException {
        ProtoDecoder pd = ProtoDecoder.newInstance(msg);

        Revision rev = null;  Long e = null;

        for(int tag = pd.readTag(); tag != 0; tag = pd.readTag()) {
            int field = tag >>> 3;

            if (field == 1) { rev = new Revision(); rev.mergeFrom(pd.readBytes()); } else
            if (field == 2) { e = new Long(pd.readInt64()); } else
                pd.skipField(tag);
        }
        listener.onTimestamp(rev, e);
    }

    /**
     * The Revision is required. Field 2 repeats into Meta entries in wire order, and field 3 is an
     * optional 64-bit value passed as null when absent.
     */
    private void handleSegments(byte[] msg) throws ProtoException {
        ProtoDecoder pd = ProtoDecoder.newInstance(msg);

        Revision rev = null; boolean has_rev = false;
        Vector subspaces = new Vector();
        Long e = null;

        for(int tag = pd.readTag(); tag != 0; tag = pd.readTag()) {
            int field = tag >>> 3;

            if (field == 1) { rev = new Revision(); rev.mergeFrom(pd.readByteArray()); has_rev = true; } else
            if (field == 2) { Meta subspace = new Meta(); subspace.mergeFrom(pd.readByteArray()); subspaces.addElement(subspace); } else
            if (field == 3) { e = new Long(pd.readInt64()); } else
                pd.skipField(tag);
        }
        if (!has_rev) { throw ProtoException.missingRequiredField(); }

        Meta[] subspaces_out = new Meta[subspaces.size()];
        for (int i = 0; i < subspaces.size(); i++) { subspaces_out[i] = (Meta) subspaces.elementAt(i); }
        listener.onSegments(rev, subspaces_out, e);
    }

    /**
     * Same shape as handleUpdate: a required Revision and an optional Record, forwarded to
     * onRemoveOne.
     */
    private void handleRemoveOne(byte[] msg) throws ProtoException {
        ProtoDecoder pd = ProtoDecoder.newInstance(msg);

        Revision rev = null; boolean has_rev = false;
        Record rec = null;

        for(int tag = pd.readTag(); tag != 0; tag = pd.readTag()) {
            int field = tag >>> 3;

            if (field == 1) { rev = new Revision(); rev.mergeFrom(pd.readBytes()); has_rev = true; } else
            if (field == 2) { rec = new Record(); rec.mergeFrom(pd.readBytes()); } else
                pd.skipField(tag);
        }
        if (!has_rev) { throw ProtoException.missingRequiredField(); }
        listener.onRemoveOne(rev, rec);
    }

    /**
     * Collects every field 2 as a Catalog. If field 1 is missing, the decoded catalogs are dropped
     * and the exception is thrown instead.
     */
    private void handleList(byte[] msg) throws ProtoException {
        ProtoDecoder pd = ProtoDecoder.newInstance(msg);

        Revision rev = null; boolean has_rev = false;
        Vector list = new Vector();

        for(int tag = pd.readTag(); tag != 0; tag = pd.readTag()) {
            int field = tag >>> 3;

            if (field == 1) { rev = new Revision(); rev.mergeFrom(pd.readByteArray()); has_rev = true; } else
            if (field == 2) { Catalog catalog = new Catalog(); catalog.mergeFrom(pd.readByteArray()); list.addElement(catalog); } else
                pd.skipField(tag);
        }
        if (!has_rev) { throw ProtoException.missingRequiredField(); }

        Catalog[] list_out = new Catalog[list.size()];
        for (int i = 0; i < list.size(); i++) { list_out[i] = (Catalog) list.elementAt(i); }
        listener.onList(rev, list_out);
    }

    /**
     * A Revision is required and the Record may be null, matching handleUpdate and
     * handleRemoveOne.
     */
    private void handleRename(byte[] msg) throws ProtoException {
        ProtoDecoder pd = ProtoDecoder.newInstance(msg);

        Revision rev = null; boolean has_rev = false;
        Record rec = null;

        for(int tag = pd.readTag(); tag != 0; tag = pd.readTag()) {
            int field = tag >>> 3;

            if (field == 1) { rev = new Revision(); rev.mergeFrom(pd.readBytes()); has_rev = true; } else
            if (field == 2) { rec = new Record(); rec.mergeFrom(pd.readBytes()); } else
                pd.skipField(tag);
        }
        if (!has_rev) { throw ProtoException.missingRequiredField(); }
        listener.onRename(rev, rec);
    }

    /**
     * Adds an optional Snapshot in field 3. Both rec and snapshot may be null when passed on.
     */
    private void handleMove(byte[] msg) throws ProtoException {
        ProtoDecoder pd = ProtoDecoder.newInstance(msg);

        Revision rev = null; boolean has_rev = false;
        Record rec = null; Snapshot snapshot = null;

        for(int tag = pd.readTag(); tag != 0; tag = pd.readTag()) {
            int field = tag >>> 3;

            if (field == 1) { rev = new Revision(); rev.mergeFrom(pd.readBytes()); has_rev = true; } else
            if (field == 2) { rec = new Record(); rec.mergeFrom(pd.readBytes()); } else
            if (field == 3) { snapshot = new Snapshot(); snapshot.mergeFrom(pd.readBytes()); } else
                pd.skipField(tag);
        }
        if (!has_rev) { throw ProtoException.missingRequiredField(); }
        listener.onMove(rev, rec, snapshot);
    }
    
    /**
     * stream_id stays null unless field 2 is present, so the listener can tell "absent" from zero.
     */
    private void handleSetLimit(byte[] msg) throws ProtoException {
        ProtoDecoder pd = ProtoDecoder.newInstance(msg);

        Revision rev = null; boolean has_rev = false;
        Long stream_id = null;

        for(int tag = pd.readTag(); tag != 0; tag = pd.readTag()) {
            int field = tag >>> 3;

            if (field == 1) { rev = new Revision(); rev.mergeFrom(pd.readBytes()); has_rev = true; } else
            if (field == 2) { stream_id = new Long(pd.readInt64()); } else
                pd.skipField(tag);
        }
        if (!has_rev) { throw ProtoException.missingRequiredField(); }
        listener.onSetLimit(rev, stream_id);
    }

    /**
     * Only the Revision is required. stream_id, identifier and finished are boxed and null when
     * absent, so an omitted flag differs from an explicit false.
     */
    private void handleQuery(byte[] msg) throws ProtoException {
        ProtoDecoder pd = ProtoDecoder.newInstance(msg);

        Revision rev = null; boolean has_rev = false;
        Long stream_id = null; Integer identifier = null; Boolean finished = null;

        for(int tag = pd.readTag(); tag != 0; tag = pd.readTag()) {
            int field = tag >>> 3;

            if (field == 1) {  rev = new Revision(); rev.mergeFrom(pd.readBytes()); has_rev = true; } else
            if (field == 2) { stream_id = new Long(pd.readInt64()); } else
            if (field == 3) { identifier = new Integer(pd.readInt32()); } else
            if (field == 4) { finished = new Boolean(pd.readBool()); } else
                pd.skipField(tag);
        }
        if (!has_rev) { throw ProtoException.missingRequiredField(); }
        listener.onQuery(rev, stream_id, identifier, finished);
    }

    // Same as handleQuery with an additional flag in field 5
    private void handleQueryExtended(byte[] msg) throws ProtoException {
        ProtoDecoder pd = ProtoDecoder.newInstance(msg);

        Revision rev = null; boolean has_rev = false;
        Long stream_id = null; Integer identifier = null; Boolean finished = null;
        Boolean is_transactional = null;

        for(int tag = pd.readTag(); tag != 0; tag = pd.readTag()) {
            int field = tag >>> 3;

            if (field == 1) { rev = new Revision(); rev.mergeFrom(pd.readBytes()); has_rev = true; } else
            if (field == 2) { stream_id = new Long(pd.readInt64()); } else
            if (field == 3) { identifier = new Integer(pd.readInt32()); } else
            if (field == 4) { finished = new Boolean(pd.readBool()); } else
            if (field == 5) { is_transactional = new Boolean(pd.readBool()); } else
                pd.skipField(tag);
        }
        // Same rule as handleQuery: only field 1 is mandatory, and is_transactional is null when
        // field 5 is absent.
        if (!has_rev) { throw ProtoException.missingRequiredField(); }
        listener.onQueryExtended(rev, stream_id, identifier, finished, is_transactional);
    }

    /**
     * Two-field layout: a required Revision plus an optional 64-bit stream id.
     */
    private void handleCounter(byte[] msg) throws ProtoException {
        ProtoDecoder pd = ProtoDecoder.newInstance(msg);

        Revision rev = null; boolean has_rev = false;
        Long stream_id = null;

        for(int tag = pd.readTag(); tag != 0; tag = pd.readTag()) {
            int field = tag >>> 3;

            if (field == 1) {  rev = new Revision(); rev.mergeFrom(pd.readBytes()); has_rev = true; } else
            if (field == 2) { stream_id = new Long(pd.readInt64()); } else
                pd.skipField(tag);
        }
        if (!has_rev) { throw ProtoException.missingRequiredField(); }
        listener.onCounter(rev, stream_id);
    }
    
    /**
     * Decodes the same layout as handleCounter but forwards to onDelete.
     */
    private void handleDelete(byte[] msg) throws ProtoException {
        ProtoDecoder pd = ProtoDecoder.newInstance(msg);

        Revision rev = null; boolean has_rev = false;
        Long stream_id = null;

        for(int tag = pd.readTag(); tag != 0; tag = pd.readTag()) {
            int field = tag >>> 3;

            if (field == 1) {  rev = new Revision(); rev.mergeFrom(pd.readBytes()); has_rev = true; } else
            if (field == 2) { stream_id = new Long(pd.readInt64()); } else
                pd.skipField(tag);
        }
        if (!has_rev) { throw ProtoException.missingRequiredField(); }
        listener.onDelete(rev, stream_id);
    }
    
    /**
     * search_id is read with readRawVarint32 rather than readInt32 and is a primitive defaulting
     * to 0, so an absent field 2 reaches onCapacity as 0.
     */
    private void handleCapacity(byte[] msg) throws ProtoException {
        ProtoDecoder pd = ProtoDecoder.newInstance(msg);

        Revision rev = null; boolean has_rev = false;
        int search_id = 0;

        for(int tag = pd.readTag(); tag != 0; tag = pd.readTag()) {
            int field = tag >>> 3;

            if (field == 1) { rev = new Revision(); rev.mergeFrom(pd.readBytes()); has_rev = true; } else
            if (field == 2) { search_id = pd.readRawVarint32(); } else
            if (field == 4) { new Long(pd.readInt64()); } else
            if (field == 5) { new Long(pd.readInt64()); } else
                pd.skipField(tag);
        }
        if (!has_rev) { throw ProtoException.missingRequiredField(); }
        listener.onCapacity(rev, search_id);
    }

    /**
     * Only the Revision is forwarded, and field 1 must still be present for onClose to run.
     */
    private void handleClose(byte[] msg) throws ProtoException {
        ProtoDecoder pd = ProtoDecoder.newInstance(msg);

        Revision rev = null; boolean has_rev = false;

        for(int tag = pd.readTag(); tag != 0; tag = pd.readTag()) {
            int field = tag >>> 3;

            if (field == 1) {  rev = new Revision(); rev.mergeFrom(pd.readBytes()); has_rev = true; } else
            if (field == 2) { new Integer(pd.readInt32()); } else
                pd.skipField(tag);
        }
        if (!has_rev) { throw ProtoException.missingRequiredField(); }
        listener.onClose(rev);
    }

    /**
     * The identifier comes from field 3, not field 2. A field 2 falls through to skipField.
     */
    private void handleExpire(byte[] msg) throws ProtoException {
        ProtoDecoder pd = ProtoDecoder.newInstance(msg);

        Revision rev = null; boolean has_rev = false;
        Long identifier = null;

        for(int tag = pd.readTag(); tag != 0; tag = pd.readTag()) {
            int field = tag >>> 3;

            if (field == 1) { rev = new Revision(); rev.mergeFrom(pd.readBytes()); has_rev = true; } else
            if (field == 3) { identifier = new Long(pd.readInt64()); } else
            if (field == 4) { new Long(pd.readInt64()); } else
                pd.skipField(tag);
        }
        if (!has_rev) { throw ProtoException.missingRequiredField(); }
        listener.onExpire(rev, identifier);
    }

    /**
     * Field numbers are swapped relative to handleList: catalogs arrive in field 1 and the
     * required Revision in field 2. The listener also takes the array first.
     */
    private void handleBatchReplace(byte[] msg) throws ProtoException {
        ProtoDecoder pd = ProtoDecoder.newInstance(msg);

        Vector list = new Vector();
        Revision rev = null;  boolean has_rev = false;

        for(int tag = pd.readTag(); tag != 0; tag = pd.readTag()) {
            int field = tag >>> 3;

            if (field == 1) { Catalog catalog = new Catalog(); catalog.mergeFrom(pd.readByteArray()); list.addElement(catalog); } else
            if (field == 2) {  rev = new Revision(); rev.mergeFrom(pd.readByteArray()); has_rev = true; } else
                pd.skipField(tag);
        }
        if (!has_rev) { throw ProtoException.missingRequiredField(); }

        Catalog[] list_out = new Catalog[list.size()];
        for (int i = 0; i < list.size(); i++) { list_out[i] = (Catalog) list.elementAt(i); }
        listener.onBatchReplace(list_out, rev);
    }

    /**
     * Same layout and presence rule as handleBatchReplace, forwarding to onBatchMerge.
     */
    private void handleBatchMerge(byte[] msg) throws ProtoException {
        ProtoDecoder pd = ProtoDecoder.newInstance(msg);

        Vector list = new Vector();
        Revision rev = null;  boolean has_rev = false;

        for(int tag = pd.readTag(); tag != 0; tag = pd.readTag()) {
            int field = tag >>> 3;

            if (field == 1) { Catalog catalog = new Catalog(); catalog.mergeFrom(pd.readByteArray()); list.addElement(catalog); } else
            if (field == 2) {  rev = new Revision(); rev.mergeFrom(pd.readByteArray()); has_rev = true; } else
                pd.skipField(tag);
        }
        if (!has_rev) { throw ProtoException.missingRequiredField(); }

        Catalog[] list_out = new Catalog[list.size()];
        for (int i = 0; i < list.size(); i++) { list_out[i] = (Catalog) list.elementAt(i); }
        listener.onBatchMerge(list_out, rev);
    }

    /**
     * The Revision is required. identifier, garbage and free are boxed and null when absent.
     */
    private void handleStatusQuery(byte[] msg) throws ProtoException {
        ProtoDecoder pd = ProtoDecoder.newInstance(msg);

        Revision rev = null; boolean has_rev = false;
        Long identifier =null, garbage = null; Boolean free = null;

        for(int tag = pd.readTag(); tag != 0; tag = pd.readTag()) {
            int field = tag >>> 3;

            if (field == 1) {  rev = new Revision(); rev.mergeFrom(pd.readBytes()); has_rev = true; } else
            if (field == 2) { identifier = new Long(pd.readInt64()); } else
            if (field == 3) { garbage = new Long(pd.readInt64()); } else
            if (field == 4) { free = new Boolean(pd.readBool()); } else
            if (field == 5) { new Boolean(pd.readBool()); } else
                pd.skipField(tag);
        }
        if (!has_rev) { throw ProtoException.missingRequiredField(); }
        listener.onStatusQuery(rev, identifier, garbage, free);
    }

    /**
     * No field is required here, so onEvent may receive null for all three arguments.
     */
    private void handleEvent(byte[] msg) throws ProtoException {
        ProtoDecoder pd = ProtoDecoder.newInstance(msg);

        Revision rev = null;
        Long identifier = null; Param param1 = null;

        for(int tag = pd.readTag(); tag != 0; tag = pd.readTag()) {
            int field = tag >>> 3;

            if (field == 1) { rev = new Revision(); rev.mergeFrom(pd.readBytes()); } else
            if (field == 2) { identifier = new Long(pd.readInt64()); } else
            if (field == 3) { param1 = new Param(); param1.mergeFrom(pd.readByteArray()); } else
                pd.skipField(tag);
        }
        listener.onEvent(rev, identifier, param1);
    }

    /**
     * Both values are optional, and an empty payload yields onCancel(null, null).
     */
    private void handleCancel(byte[] msg) throws ProtoException {
        ProtoDecoder pd = ProtoDecoder.newInstance(msg);

        Revision rev = null;
        Long identifier = null;

        for(int tag = pd.readTag(); tag != 0; tag = pd.readTag()) {
            int field = tag >>> 3;

            if (field == 1) { rev = new Revision(); rev.mergeFrom(pd.readBytes()); } else
            if (field == 2) { identifier = new Long(pd.readInt64()); } else
                pd.skipField(tag);
        }
        listener.onCancel(rev, identifier);
    }

    /**
     * Unlike handleList, the Revision here is optional, so onBulkUpdate can receive a null rev
     * with a non-empty array.
     */
    private void handleBulkUpdate(byte[] msg) throws ProtoException {
        ProtoDecoder pd = ProtoDecoder.newInstance(msg);

        Vector list = new Vector();
        Revision rev = null;

        for(int tag = pd.readTag(); tag != 0; tag = pd.readTag()) {
            int field = tag >>> 3;

            if (field == 1) { rev = new Revision(); rev.mergeFrom(pd.readByteArray()); } else
            if (field == 2) { Catalog catalog = new Catalog(); catalog.mergeFrom(pd.readByteArray()); list.addElement(catalog); } else
                pd.skipField(tag);
        }

        Catalog[] list_out = new Catalog[list.size()];
        for (int i = 0; i < list.size(); i++) { list_out[i] = (Catalog) list.elementAt(i); }
        listener.onBulkUpdate(rev, list_out);
    }

    /**
     * The Revision is optional, so onDisconnect(null) is possible.
     */
    private void handleDisconnect(byte[] msg) throws ProtoException {
        ProtoDecoder pd = ProtoDecoder.newInstance(msg);

        Revision rev = null;

        for(int tag = pd.readTag(); tag != 0; tag = pd.readTag()) {
            int field = tag >>> 3;

            if (field == 1) { rev = new Revision(); rev.mergeFrom(pd.readBytes()); } else
                pd.skipField(tag);
        }
        listener.onDisconnect(rev);
    }

    // Parses the message without passing anything on
    private static void skipRecord(byte[] msg) throws ProtoException {
        // Static and without listener access, so field 60 never reaches the listener. Only a
        // decoding failure can surface, as a ProtoException out of dispatch.
        ProtoDecoder pd = ProtoDecoder.newInstance(msg);

        for(int tag = pd.readTag(); tag != 0; tag = pd.readTag()) {
            int field = tag >>> 3;

            if (field == 1) { Revision rev = new Revision(); rev.mergeFrom(pd.readBytes()); } else
                pd.skipField(tag);
        }
    }

    /**
     * No value read here reaches the listener. onPing is called with no arguments once the payload
     * is walked, even for an empty payload.
     */
    private void handlePing(byte[] msg) throws ProtoException {
        ProtoDecoder pd = ProtoDecoder.newInstance(msg);

        for(int tag = pd.readTag(); tag != 0; tag = pd.readTag()) {
            int field = tag >>> 3;

            if (field == 1) { new Integer(pd.readInt32()); } else
            if (field == 2) { new Integer(pd.readInt32()); } else
                pd.skipField(tag);
        }
        listener.onPing();
    }

    /**
     * The Revision and stream_id are optional. Field 2 repeats into Records in wire order.
     */
    private void handleSync(byte[] msg) throws ProtoException {
        ProtoDecoder pd = ProtoDecoder.newInstance(msg);

        Revision rev = null; Vector records = new Vector(); Long stream_id = null;

        for(int tag = pd.readTag(); tag != 0; tag = pd.readTag()) {
            int field = tag >>> 3;

            if (field == 1) { rev = new Revision(); rev.mergeFrom(pd.readByteArray()); } else
            if (field == 2) { Record rec = new Record(); rec.mergeFrom(pd.readByteArray()); records.addElement(rec); } else
            if (field == 3) { stream_id = new Long(pd.readInt64()); } else
                pd.skipField(tag);
        }

        // Zero Records give an empty array, so onSync never sees a null array.
        Record[] records_out = new Record[records.size()];
        for (int i = 0; i < records.size(); i++) { records_out[i] = (Record) records.elementAt(i); }
        listener.onSync(rev, records_out, stream_id);
    }



    /**
     * Static and without listener access. It walks the payload and reports nothing, so field 70
     * has no effect beyond a possible decoding exception.
     */
    private static void skipCount(byte[] msg) throws ProtoException {
        ProtoDecoder pd = ProtoDecoder.newInstance(msg);

        for(int tag = pd.readTag(); tag != 0; tag = pd.readTag()) {
            int field = tag >>> 3;

            if (field == 1) { new Long(pd.readInt64()); } else
                pd.skipField(tag);
        }
    }

    /**
     * Reports nothing, but requires field 1. The exception propagates out of dispatch and stops
     * processing of the outer message.
     */
    private static void validateFirst(byte[] msg) throws ProtoException {
        ProtoDecoder pd = ProtoDecoder.newInstance(msg);
        boolean has_rev = false;

        for(int tag = pd.readTag(); tag != 0; tag = pd.readTag()) {
            int field = tag >>> 3;

            if (field == 1) { Revision rev = new Revision(); rev.mergeFrom(pd.readBytes()); has_rev = true; } else
            if (field == 2) { new Long(pd.readInt64()); } else
                pd.skipField(tag);
        }
        if (!has_rev) { throw ProtoException.missingRequiredField(); }
    }

    /**
     * Same layout and presence rule as validateFirst, applied to field 74.
     */
    private static void validateSecond(byte[] msg) throws ProtoException {
        ProtoDecoder pd = ProtoDecoder.newInstance(msg);
        boolean has_rev = false;

        for(int tag = pd.readTag(); tag != 0; tag = pd.readTag()) {
            int field = tag >>> 3;

            if (field == 1) { Revision rev = new Revision(); rev.mergeFrom(pd.readBytes()); has_rev = true; } else
            if (field == 2) { new Long(pd.readInt64()); } else
                pd.skipField(tag);
        }
        if (!has_rev) { throw ProtoException.missingRequiredField(); }
    }

    /**
     * Requires field 1 and skips every other field.
     */
    private static void validateThird(byte[] msg) throws ProtoException {
        ProtoDecoder pd = ProtoDecoder.newInstance(msg);
        boolean has_rev = false;

        for(int tag = pd.readTag(); tag != 0; tag = pd.readTag()) {
            int field = tag >>> 3;

            if (field == 1) { Revision rev = new Revision(); rev.mergeFrom(pd.readBytes()); has_rev = true; } else
                pd.skipField(tag);
        }
        if (!has_rev) { throw ProtoException.missingRequiredField(); }
    }

    /**
     * Takes no Revision at all. Every field 1 becomes a Meta, and an empty payload calls
     * onIndexList with a zero-length array.
     */
    private void handleIndexList(byte[] msg) throws ProtoException {
        ProtoDecoder pd = ProtoDecoder.newInstance(msg);

        Vector list = new Vector();

        for(int tag = pd.readTag(); tag != 0; tag = pd.readTag()) {
            int field = tag >>> 3;

            if (field == 1) { Meta meta = new Meta(); meta.mergeFrom(pd.readByteArray()); list.addElement(meta); } else
                pd.skipField(tag);
        }

        Meta[] list_out = new Meta[list.size()];
        for (int i = 0; i < list.size(); i++) { list_out[i] = (Meta) list.elementAt(i); }
        listener.onIndexList(list_out);
    }
}
