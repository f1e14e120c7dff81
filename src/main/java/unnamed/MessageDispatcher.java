/*
 * Decodes inbound protobuf-style messages whose top-level fields each wrap one event, and passes
 * the decoded values to the Listener supplied at construction. Outbound, send wraps a payload in a
 * one-field message and gives it to the Transport. dispatch reads the outer fields in order and,
 * for each known field number, parses the embedded bytes inline or through a private parse method
 * before calling the matching listener method. Most event kinds require a key in embedded field 1
 * and throw ProtoException when it is missing, and unknown fields at either level are skipped.
 */
package unnamed;

import java.util.Vector;

/**
 * The dispatcher is itself a Listener and passes itself to Transport.send as the first argument of
 * every outgoing message.
 */
public final class MessageDispatcher implements Listener {

// private
    private Listener listener;
    /**
     * Transport that receives every encoded outgoing message from send.
     */
    private Transport  writer;

// constructor
    public MessageDispatcher(Transport writer, Listener listener) {
        // Both references are stored as given without checks; dispatch calls methods on listener
        // for most events, so a null listener fails with NullPointerException at the first such
        // event.
        this.listener = listener;
        this.writer = writer;
    }

// methods
    public final void send(int fieldId, byte[] message) {
        // This local writer shadows the Transport field of the same name, so the field is reached
        // below only through this.writer.
        ProtoWriter writer = ProtoWriter.create();
        // The whole payload becomes one bytes field numbered fieldId, the same outer framing
        // dispatch reads on input, where each top-level field holds one embedded event.
        writer.writeBytes(fieldId, message);
        // toByteArray yields the encoded outer message, which the Transport receives together with
        // this dispatcher as the sender.
        this.writer.send(this, writer.toByteArray());
    }



    /**
     * Listener calls happen while decoding proceeds, one per recognized event. If a later field is
     * malformed or lacks its required key, the ProtoException leaves the earlier events already
     * delivered and the rest unread.
     */
    public final void dispatch(byte[] input)
                throws ProtoException {
        ProtoDecoder decoder = ProtoDecoder.newInstance(input);
        // A tag of 0 ends the loop; it can never be a real tag because field numbers start at 1.
        for (int tag = decoder.readTag(); tag != 0; tag = decoder.readTag()) {
            // The low three bits of a tag hold the wire type, so shifting them off gives the field
            // number: tag 18 (binary 10010) is field 2 with wire type 2, a length-delimited
            // embedded message.
            int field_number = tag >>> 3;
            // Field 2 carries a tournament info event: embedded field 1 is the required key and
            // embedded field 2 is an optional TournamentInfo snapshot.
            if (field_number == 2) {
                boolean keyValue_parsed = false;
                KeyValueMessage keyValue = null;
                // Stays null when the embedded message has no field 2, and onTournamentInfo then
                // receives null as its snapshot.
                TournamentInfo snapshot = null;
                {
                    // Each embedded event gets its own decoder over exactly the bytes read from
                    // the outer one, so the inner loop stops at the end of that event and the
                    // outer decoder resumes at the next top-level field.
                    ProtoDecoder embedded = ProtoDecoder.newInstance(decoder.readBytes());
                    for (int tag1 = embedded.readTag(); tag1 != 0; tag1 = embedded.readTag()) {
                        int field_number1 = tag1 >>> 3;
                        if (field_number1 == 1) {
                            // A new key object is built for every field-1 occurrence, so when the
                            // field repeats only the last one survives instead of being merged
                            // with earlier ones.
                            keyValue = new KeyValueMessage();
                            {
                                keyValue.mergeFrom(embedded.readBytes());
                            }
                            keyValue_parsed = true;
                        } else if (field_number1 == 2) {
                            snapshot = new TournamentInfo();
                            // A repeated field 2 likewise keeps only the last snapshot.
                            snapshot.parseFrom(embedded.readBytes());
                        } else {
                            // Unrecognized inner fields are skipped by their wire type, which
                            // keeps the decoder aligned on the next tag.
                            embedded.skipField(tag1);
                        }
                    }
                }
                // The required check runs after the inner loop, so field order inside the embedded
                // message does not matter and the key may follow the snapshot.
                if (!keyValue_parsed) {
                    throw ProtoException.missingRequiredField();
                }
                
                // Called once per field-2 event, only after the embedded message is fully read and
                // validated.
                listener.onTournamentInfo(keyValue, snapshot);
            } else if (field_number == 14) {
                boolean keyValue_parsed = false;
                KeyValueMessage keyValue = null;
                {
                    ProtoDecoder embedded = ProtoDecoder.newInstance(decoder.readBytes());
                    for (int tag1 = embedded.readTag(); tag1 != 0; tag1 = embedded.readTag()) {
                        int field_number1 = tag1 >>> 3;
                        if (field_number1 == 1) {
                            keyValue = new KeyValueMessage();
                            {
                                keyValue.mergeFrom(embedded.readBytes());
                            }
                            keyValue_parsed = true;
                        } else {
                            embedded.skipField(tag1);
                        }
                    }
                }
                // A missing key throws here, before onEntry, so the listener never gets a null key
                // from this branch.
                if (!keyValue_parsed) {
                    throw ProtoException.missingRequiredField();
                }
                listener.onEntry(keyValue);
            } else if (field_number == 41) {
                boolean keyValue_parsed = false;
                KeyValueMessage keyValue = null;
                {
                    ProtoDecoder embedded = ProtoDecoder.newInstance(decoder.readBytes());
                    for (int tag1 = embedded.readTag(); tag1 != 0; tag1 = embedded.readTag()) {
                        int field_number1 = tag1 >>> 3;
                        if (field_number1 == 1) {
                            keyValue = new KeyValueMessage();
                            {
                                keyValue.mergeFrom(embedded.readBytes());
                            }
                            keyValue_parsed = true;
                        } else {
                            embedded.skipField(tag1);
                        }
                    }
                }
                if (!keyValue_parsed) {
                    throw ProtoException.missingRequiredField();
                }
                
                // onRemove receives the last field-1 key of the event, never null, since a missing
                // key threw just above.
                listener.onRemove(keyValue);
            } else if (field_number == 43) {
                boolean keyValue_parsed = false;
                KeyValueMessage keyValue = null;
                {
                    ProtoDecoder embedded = ProtoDecoder.newInstance(decoder.readBytes());
                    for (int tag1 = embedded.readTag(); tag1 != 0; tag1 = embedded.readTag()) {
                        int field_number1 = tag1 >>> 3;
                        if (field_number1 == 1) {
                            keyValue = new KeyValueMessage();
                            {
                                keyValue.mergeFrom(embedded.readBytes());
                            }
                            keyValue_parsed = true;
                        } else {
                            embedded.skipField(tag1);
                        }
                    }
                }
                if (!keyValue_parsed) {
                    throw ProtoException.missingRequiredField();
                }
                
                // The same validation as for field 41 applies; onUpdate gets the freshly built
                // last occurrence of the key.
                listener.onUpdate(keyValue);
            } else if (field_number == 6) {
                {
                    ProtoDecoder embedded = ProtoDecoder.newInstance(decoder.readBytes());
                    boolean keyValue_parsed = false;
                    for (int tag1 = embedded.readTag(); tag1 != 0; tag1 = embedded.readTag()) {
                        int field_number1 = tag1 >>> 3;
                        if (field_number1 == 1) {
                            KeyValueMessage keyValue = new KeyValueMessage();
                            {
                                keyValue.mergeFrom(embedded.readBytes());
                            }
                            keyValue_parsed = true;
                        } else {
                            embedded.skipField(tag1);
                        }
                    }
                    if (!keyValue_parsed) {
                        throw ProtoException.missingRequiredField();
                    }
                }
                // XXX no listener
                ((UserProfileService) listener).onLocaleUpdated();
                
            } else if (field_number == 8) {
                boolean keyValue_parsed = false;
                KeyValueMessage keyValue = null;
                String text = null;
                {
                    ProtoDecoder embedded = ProtoDecoder.newInstance(decoder.readBytes());
                    for (int tag1 = embedded.readTag(); tag1 != 0; tag1 = embedded.readTag()) {
                        int field_number1 = tag1 >>> 3;
                        if (field_number1 == 1) {
                            keyValue = new KeyValueMessage();
                            {
                                keyValue.mergeFrom(embedded.readBytes());
                            }
                            keyValue_parsed = true;
                        } else if (field_number1 == 2) {
                            // Repeated text fields replace each other, so only the last string is
                            // kept.
                            text = embedded.readString();
                        } else {
                            embedded.skipField(tag1);
                        }
                    }
                }
                if (!keyValue_parsed) {
                    throw ProtoException.missingRequiredField();
                }
                
                // text is null when the event had no field 2, so onEntryWithText must accept null
                // there.
                listener.onEntryWithText(keyValue, text);
            } else if (field_number == 10) {
                {
                    ProtoDecoder embedded = ProtoDecoder.newInstance(decoder.readBytes());
                    boolean keyValue_parsed = false;
                    for (int tag1 = embedded.readTag(); tag1 != 0; tag1 = embedded.readTag()) {
                        int field_number1 = tag1 >>> 3;
                        if (field_number1 == 1) {
                            KeyValueMessage keyValue = new KeyValueMessage();
                            {
                                keyValue.mergeFrom(embedded.readBytes());
                            }
                            keyValue_parsed = true;
                        } else {
                            embedded.skipField(tag1);
                        }
                    }
                    if (!keyValue_parsed) {
                        throw ProtoException.missingRequiredField();
                    }
                }
                // XXX no listener
                
            } else if (field_number == 33) {
                {
                    ProtoDecoder embedded = ProtoDecoder.newInstance(decoder.readBytes());
                    boolean keyValue_parsed = false;
                    for (int tag1 = embedded.readTag(); tag1 != 0; tag1 = embedded.readTag()) {
                        int field_number1 = tag1 >>> 3;
                        if (field_number1 == 1) {
                            KeyValueMessage keyValue = new KeyValueMessage();
                            {
                                keyValue.mergeFrom(embedded.readBytes());
                            }
                            keyValue_parsed = true;
                        } else {
                            embedded.skipField(tag1);
                        }
                    }
                    if (!keyValue_parsed) {
                        throw ProtoException.missingRequiredField();
                    }
                }
                
                // onRefresh takes no arguments, but the event still needs field 1: a missing key
                // throws above and this call is then skipped.
                listener.onRefresh();
            } else if (field_number == 39) {
                boolean keyValue_parsed = false;
                KeyValueMessage keyValue = null;
                {
                    ProtoDecoder embedded = ProtoDecoder.newInstance(decoder.readBytes());
                    for (int tag1 = embedded.readTag(); tag1 != 0; tag1 = embedded.readTag()) {
                        int field_number1 = tag1 >>> 3;
                        if (field_number1 == 1) {
                            keyValue = new KeyValueMessage();
                            {
                                keyValue.mergeFrom(embedded.readBytes());
                            }
                            keyValue_parsed = true;
                        } else {
                            embedded.skipField(tag1);
                        }
                    }
                }
                if (!keyValue_parsed) {
                    throw ProtoException.missingRequiredField();
                }
                
                // onClear is reached only when the key was present, the same rule as for field 33.
                listener.onClear();
            } else if (field_number == 12) {
                {
                    ProtoDecoder embedded = ProtoDecoder.newInstance(decoder.readBytes());
                    java.util.Vector/*<TournamentInfo>*/ snapshot_list =
                                new Vector/*<TournamentInfo>*/();
                    boolean keyValue_parsed = false;
                    for (int tag1 = embedded.readTag(); tag1 != 0; tag1 = embedded.readTag()) {
                        int field_number1 = tag1 >>> 3;
                        if (field_number1 == 1) {
                            KeyValueMessage keyValue = new KeyValueMessage();
                            {
                                keyValue.mergeFrom(embedded.readByteArray());
                            }
                            keyValue_parsed = true;
                        } else if (field_number1 == 2) {
                            TournamentInfo tournamentInfo = new TournamentInfo();
                            tournamentInfo.parseFrom(embedded.readByteArray());
                            snapshot_list.addElement(tournamentInfo);
                        } else {
                            embedded.skipField(tag1);
                        }
                    }
                    if (!keyValue_parsed) {
                        throw ProtoException.missingRequiredField();
                    }
                    TournamentInfo[] snapshot = new TournamentInfo[snapshot_list.size()];
                    for (int i = 0; i < snapshot_list.size(); i++) {
                        snapshot[i] = (TournamentInfo) snapshot_list.elementAt(i);
                    }
                }
                
            } else if (field_number == 16) {
                // Field 16 is decoded by parseTournaments, which ends in onTournaments with every
                // snapshot of the event.
                parseTournaments(decoder.readByteArray());
            } else if (field_number == 37) {
                // XXX no listener
                parseSeatAck(decoder.readByteArray());
            } else if (field_number == 35) {
                // XXX no listener
                parseEntry(decoder.readByteArray());
            } else if (field_number == 17) {
                // Field 17 goes to parseRoomUpdate, which has no required field and always reaches
                // onRoomUpdate.
                parseRoomUpdate(decoder.readByteArray());
            } else if (field_number == 19) {
                // XXX no listener
                parseLeave(decoder.readByteArray());
            } else if (field_number == 27) {
                parseRoundList(decoder.readByteArray());
            } else if (field_number == 29) {
                // XXX no listener
                parseMinimal(decoder.readByteArray());
            } else if (field_number == 30) {
                // XXX no listener
                parseRefList(decoder.readByteArray());
            } else if (field_number == 47) {
                // Fields 47 and 45 use parseStart and parseFinish; each requires a key and ends in
                // onStart or onFinish.
                parseStart(decoder.readByteArray());
            } else if (field_number == 45) {
                parseFinish(decoder.readByteArray());
            } else {
                // An unknown top-level field is skipped whole, using the wire type in its tag, so
                // one unfamiliar event does not stop the ones after it.
                decoder.skipField(tag);
            }
        }
    }

    /**
     * Decodes a tournament list: every field-2 entry becomes a TournamentInfo kept in arrival
     * order, and field 1 must be present or ProtoException is thrown before the listener runs.
     * onTournaments receives only the snapshots, and with no field 2 it gets an empty array, not
     * null.
     */
    private void parseTournaments(byte[] input)
                throws ProtoException {
        ProtoDecoder decoder = ProtoDecoder.newInstance(input);
        boolean keyValue_parsed = false;
        KeyValueMessage keyValue = null;
        java.util.Vector/*<TournamentInfo>*/ snapshot_list =
                    new Vector();
        for (int tag = decoder.readTag(); tag != 0; tag = decoder.readTag()) {
            int field_number = tag >>> 3;
            if (field_number == 1) {
                keyValue = new KeyValueMessage();
                keyValue.mergeFrom(decoder.readByteArray());
                keyValue_parsed = true;
            } else if (field_number == 2) {
                TournamentInfo tournamentInfo = new TournamentInfo();
                // Each entry is parsed into a new object, so entries never share values even when
                // their inputs omit some fields.
                tournamentInfo.parseFrom(decoder.readByteArray());
                snapshot_list.addElement(tournamentInfo);
            } else {
                decoder.skipField(tag);
            }
        }
        if (!keyValue_parsed) {
            throw ProtoException.missingRequiredField();
        }
        // Copies into a typed array of exactly the collected size: three field-2 entries give an
        // array of length 3, in the order they were read.
        TournamentInfo[] snapshot = new TournamentInfo[snapshot_list.size()];
        for (int i = 0; i < snapshot_list.size(); i++) {
            snapshot[i] = (TournamentInfo) snapshot_list.elementAt(i);
        }
        
        listener.onTournaments(snapshot);
    }

    private static void parseSeatAck(byte[] input)
                throws ProtoException {
        ProtoDecoder decoder = ProtoDecoder.newInstance(input);
        boolean keyValue_parsed = false;
        for (int tag = decoder.readTag(); tag != 0; tag = decoder.readTag()) {
            int field_number = tag >>> 3;
            if (field_number == 1) {
                KeyValueMessage keyValue = new KeyValueMessage();
                keyValue.mergeFrom(decoder.readBytes());
                keyValue_parsed = true;
            } else if (field_number == 2) {
                decoder.readRawVarint32();
            } else if (field_number == 3) {
                decoder.readRawVarint32();
            } else if (field_number == 4) {
                decoder.readRawVarint32();
            } else if (field_number == 5) {
                decoder.readRawVarint32();
            } else if (field_number == 6) {
                decoder.readRawVarint32();
            } else if (field_number == 7) {
                decoder.readRawVarint32();
            } else if (field_number == 8) {
                decoder.readRawVarint32();
            } else {
                decoder.skipField(tag);
            }
        }
        if (!keyValue_parsed) {
            throw ProtoException.missingRequiredField();
        }
    }

    private static void parseEntry(byte[] input)
                throws ProtoException {
        ProtoDecoder decoder = ProtoDecoder.newInstance(input);
        boolean keyValue_parsed = false;
        for (int tag = decoder.readTag(); tag != 0; tag = decoder.readTag()) {
            int field_number = tag >>> 3;
            if (field_number == 1) {
                KeyValueMessage keyValue = new KeyValueMessage();
                keyValue.mergeFrom(decoder.readBytes());
                keyValue_parsed = true;
            } else {
                decoder.skipField(tag);
            }
        }
        if (!keyValue_parsed) {
            throw ProtoException.missingRequiredField();
        }
    }

    /**
     * Every room field is optional: absent Long and String values stay null, absent ints stay 0,
     * and a repeated field keeps its last value. Nothing here throws for missing fields, so an
     * empty input still calls onRoomUpdate with all nulls and zeros.
     */
    private void parseRoomUpdate(byte[] input)
                throws ProtoException {
        ProtoDecoder decoder = ProtoDecoder.newInstance(input);
        Long     id = null;
        Long     ownerId = null;
        int      minPlayers = 0;
        int      maxPlayers = 0;
        Long     startTime = null;
        String   title = null;
        String   description = null;
        int      state = 0;
        String   reason = null;
        for (int tag = decoder.readTag(); tag != 0; tag = decoder.readTag()) {
            int field_number = tag >>> 3;
            if (field_number == 1) {
                // Boxing the int64 lets null mean absent, as distinct from an id of 0.
                id = new Long(decoder.readInt64());
            } else if (field_number == 2) {
                ownerId = new Long(decoder.readInt64());
            } else if (field_number == 3) {
                // minPlayers and maxPlayers are read with readEnum, as is state below, and default
                // to 0 when missing.
                minPlayers = decoder.readEnum();
            } else if (field_number == 4) {
                maxPlayers = decoder.readEnum();
            } else if (field_number == 5) {
                startTime = new Long(decoder.readInt64());
            } else if (field_number == 6) {
                title = decoder.readString();
            } else if (field_number == 7) {
                description = decoder.readString();
            } else if (field_number == 8) {
                state = decoder.readEnum();
            } else if (field_number == 9) {
                reason = decoder.readString();
            } else {
                decoder.skipField(tag);
            }
        }
        
        // The argument order here must match the parameter order of onRoomUpdate; for input
        // holding only field 6, the listener gets that title with every other argument null or 0.
        listener.onRoomUpdate(id, ownerId, minPlayers, maxPlayers,
                                startTime, title, description, state, reason);
    }

    private static void parseLeave(byte[] input)
                throws ProtoException {
        ProtoDecoder decoder = ProtoDecoder.newInstance(input);
        boolean keyValue_parsed = false;
        for (int tag = decoder.readTag(); tag != 0; tag = decoder.readTag()) {
            int field_number = tag >>> 3;
            if (field_number == 1) {
                KeyValueMessage keyValue = new KeyValueMessage();
                keyValue.mergeFrom(decoder.readBytes());
                keyValue_parsed = true;
            } else {
                decoder.skipField(tag);
            }
        }
        if (!keyValue_parsed) {
            throw ProtoException.missingRequiredField();
        }
    }

    private static void parseRoundList(byte[] input)
                throws ProtoException {
        ProtoDecoder decoder = ProtoDecoder.newInstance(input);
        boolean keyValue_parsed = false;
        KeyValueMessage keyValue = null;
        java.util.Vector/*<RoundInfo>*/ round_list =
                    new Vector();
        for (int tag = decoder.readTag(); tag != 0; tag = decoder.readTag()) {
            int field_number = tag >>> 3;
            if (field_number == 1) {
                keyValue = new KeyValueMessage();
                keyValue.mergeFrom(decoder.readByteArray());
                keyValue_parsed = true;
            } else if (field_number == 2) {
                RoundInfo round = new RoundInfo();
                RoundInfo.mergeFrom(decoder.readByteArray());
                round_list.addElement(round);
            } else {
                decoder.skipField(tag);
            }
        }
        if (!keyValue_parsed) {
            throw ProtoException.missingRequiredField();
        }
        RoundInfo[] round = new RoundInfo[round_list.size()];
        for (int i = 0; i < round_list.size(); i++) {
            round[i] = (RoundInfo) round_list.elementAt(i);
        }
    }

    private static void parseMinimal(byte[] input)
                throws ProtoException {
        ProtoDecoder decoder = ProtoDecoder.newInstance(input);
        boolean keyValue_parsed = false;
        for (int tag = decoder.readTag(); tag != 0; tag = decoder.readTag()) {
            int field_number = tag >>> 3;
            if (field_number == 1) {
                KeyValueMessage keyValue = new KeyValueMessage();
                keyValue.mergeFrom(decoder.readBytes());
                keyValue_parsed = true;
            } else {
                decoder.skipField(tag);
            }
        }
        if (!keyValue_parsed) {
            throw ProtoException.missingRequiredField();
        }
    }

    private static void parseRefList(byte[] input)
                throws ProtoException {
        ProtoDecoder decoder = ProtoDecoder.newInstance(input);
        for (int tag = decoder.readTag(); tag != 0; tag = decoder.readTag()) {
            int field_number = tag >>> 3;
            if (field_number == 1) {
                RoundInfo roundInfo = new RoundInfo();
                RoundInfo.mergeFrom(decoder.readBytes());
            } else {
                decoder.skipField(tag);
            }
        }
    }

    /**
     * Reads a start event whose key in field 1 is required, skipping any other field, then passes
     * the last key read to onStart.
     */
    private void parseStart(byte[] input)
                throws ProtoException {
        ProtoDecoder decoder = ProtoDecoder.newInstance(input);
        boolean keyValue_parsed = false;
        KeyValueMessage keyValue = null;
        for (int tag = decoder.readTag(); tag != 0; tag = decoder.readTag()) {
            int field_number = tag >>> 3;
            if (field_number == 1) {
                keyValue = new KeyValueMessage();
                keyValue.mergeFrom(decoder.readBytes());
                keyValue_parsed = true;
            } else {
                decoder.skipField(tag);
            }
        }
        // The listener is not called when the key is missing; the exception propagates out of
        // dispatch.
        if (!keyValue_parsed) {
            throw ProtoException.missingRequiredField();
        }
        
        listener.onStart(keyValue);
    }

    /**
     * Same shape as parseStart, ending in onFinish instead.
     */
    private void parseFinish(byte[] input)
                throws ProtoException {
        ProtoDecoder decoder = ProtoDecoder.newInstance(input);
        boolean keyValue_parsed = false;
        KeyValueMessage keyValue = null;
        for (int tag = decoder.readTag(); tag != 0; tag = decoder.readTag()) {
            int field_number = tag >>> 3;
            if (field_number == 1) {
                keyValue = new KeyValueMessage();
                keyValue.mergeFrom(decoder.readBytes());
                keyValue_parsed = true;
            } else {
                decoder.skipField(tag);
            }
        }
        if (!keyValue_parsed) {
            throw ProtoException.missingRequiredField();
        }
        
        listener.onFinish(keyValue);
    }

}
