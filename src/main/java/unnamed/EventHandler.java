/*
 * Routes incoming encoded messages to Listener callbacks and wraps outgoing payloads for a
 * Transport. dispatch reads a top-level message whose field numbers select the event. Most fields
 * hold a nested message that a private handler decodes with its own ProtoDecoder before calling
 * the listener, while field 1 is decoded inline. Callbacks fire as each field is read, so if a
 * later field fails to decode, the listener has already seen the earlier events.
 */
package unnamed;

import java.util.Vector;

public final class EventHandler implements Listener {
    private Transport transport;
    /**
     * Receives every decoded event; it is set once, in the constructor.
     */
    private Listener listener;
    public EventHandler(Transport transport, Listener listener) {
        this.listener = listener;
        this.transport = transport;
    }
    /**
     * Wraps data under the given tag with a fresh ProtoWriter and hands the encoded bytes to the
     * transport, passing this handler along with them.
     */
    public final void send(int tag, byte[] data) {
        ProtoWriter output = ProtoWriter.create();
        output.writeBytes(tag, data);
        transport.send(this, output.toByteArray());
    }
    public final void dispatch(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        int tag = input.readTag();
        while (tag != 0) {
            // The low three bits of a tag hold the wire type, so shifting them away leaves the
            // field number: tag 34 gives 34 >>> 3 = 4, which selects the text branch.
            int fieldNumber = tag >>> 3;
            if (fieldNumber == 1) {
                byte[] bytes = input.readBytes();
                EventHandler self = this;
                // field 1 carries a nested message that is decoded inline
                {
                    // The nested message is walked to its end before onSync is called, so a
                    // malformed payload throws and the callback never runs.
                    ProtoDecoder nested = ProtoDecoder.newInstance(bytes);
                    int nestedTag = nested.readTag();
                    while (nestedTag != 0) {
                        int fieldNumber_0 = nestedTag >>> 3;
                        if (fieldNumber_0 == 1) {
                            Boolean ok = new Boolean(nested.readBool());
                        } else {
                            nested.skipField(nestedTag);
                        }
                        nestedTag = nested.readTag();
                    }
                }
                self.listener.onSync();
            } else if (fieldNumber == 4) {
                handleText(input.readByteArray());
            } else if (fieldNumber == 3) {
                handleNumber(input.readByteArray());
            } else if (fieldNumber == 5) {
                onServiceUnavailable(input.readByteArray());
            } else if (fieldNumber == 6) {
                onServiceAvailable(input.readByteArray());
            } else if (fieldNumber == 8) {
                handleIntList(input.readByteArray());
            } else {
                input.skipField(tag);
            }
            // Reading the next tag after each branch is what advances the loop, so every branch
            // must consume its field's value or the decoder would read that value as a tag.
            tag = input.readTag();
        }
    }
    private void handleText(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        int tag = input.readTag();
        // Stays null when field 1 is absent, and onText is then called with null rather than
        // failing.
        String value = null;
        while (tag != 0) {
            int fieldNumber = tag >>> 3;
            if (fieldNumber == 1) {
                value = input.readString();
            } else if (fieldNumber == 2) {
                int flags = input.readRawVarint32();
            } else if (fieldNumber == 3) {
                Integer position = new Integer(input.readInt32());
            } else {
                input.skipField(tag);
            }
            tag = input.readTag();
        }
        this.listener.onText(value);
    }
    private void handleNumber(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        int tag = input.readTag();
        int value = 0;
        boolean hasValue = false;
        while (tag != 0) {
            int fieldNumber = tag >>> 3;
            if (fieldNumber == 1) {
                value = input.readRawVarint32();
                hasValue = true;
            } else {
                input.skipField(tag);
            }
            tag = input.readTag();
        }
        // Field 1 is required here, so an empty payload throws before onNumber is reached.
        if (!hasValue)
            throw ProtoException.missingRequiredField();
        this.listener.onNumber(value);
    }
    /**
     * Same shape as handleNumber: field 1 is a required raw varint code, and serviceUnavailable is
     * called only once it has been seen.
     */
    private void onServiceUnavailable(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        int tag = input.readTag();
        int code = 0;
        boolean hasCode = false;
        while (tag != 0) {
            int fieldNumber = tag >>> 3;
            if (fieldNumber == 1) {
                code = input.readRawVarint32();
                hasCode = true;
            } else {
                input.skipField(tag);
            }
            tag = input.readTag();
        }
        if (!hasCode)
            throw ProtoException.missingRequiredField();
        this.listener.serviceUnavailable(code);
    }
    /**
     * Mirrors onServiceUnavailable but reports through serviceAvailable instead.
     */
    private void onServiceAvailable(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        int tag = input.readTag();
        int code = 0;
        boolean hasCode = false;
        while (tag != 0) {
            int fieldNumber = tag >>> 3;
            if (fieldNumber == 1) {
                code = input.readRawVarint32();
                hasCode = true;
            } else {
                input.skipField(tag);
            }
            tag = input.readTag();
        }
        if (!hasCode)
            throw ProtoException.missingRequiredField();
        this.listener.serviceAvailable(code);
    }
    /**
     * Field 1 is repeated: each occurrence is appended in arrival order, then copied into an int
     * array for onIntList. An empty payload yields a zero-length array, not null.
     */
    private void handleIntList(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        int tag = input.readTag();
        Vector<Integer> vector = new Vector<Integer>();
        while (tag != 0) {
            int fieldNumber = tag >>> 3;
            if (fieldNumber == 1) {
                vector.addElement(new Integer(input.readInt32()));
            } else {
                input.skipField(tag);
            }
            tag = input.readTag();
        }
        int[] values = new int[vector.size()];
        for (int i = 0; i < vector.size(); i++) {
            values[i] = ((Integer) vector.elementAt(i)).intValue();
        }
        this.listener.onIntList(values);
    }
}
