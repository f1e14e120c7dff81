/*
 * Translates between tournament-service calls and protobuf wire bytes in both directions. For
 * outgoing traffic, sendRequest and sendActionRequest each build an inner message with
 * ProtoWriter. send then wraps that body as a length-delimited field whose field number selects
 * the action, and hands the frame to the Transport given at construction. For incoming traffic,
 * dispatch walks the top-level fields of a buffer and routes each known field number's nested
 * payload either to a decode method or, for field 6, to inline parsing; every instance decoder
 * ends in a TournamentServiceMessageDecodedOperations callback. The two fields set in the
 * constructor are the only shared state, and any decode failure leaves dispatch as a
 * ProtoException.
 */
package unnamed;

import com.renlano.messages.tournament.service.TournamentServiceMessageDecodedOperations;

import java.util.Vector;

/**
 * Protobuf codec for the tournament service: encodes outgoing requests and
 * decodes incoming messages, forwarding them to {@link TournamentServiceMessageDecodedOperations}.
 */
public final class TournamentServiceCodec implements Listener {

        /**
         * Stores the transport and the callback target without checking either for null. A null
         * transport fails only on the first send, as a NullPointerException. A null callback
         * target fails only when dispatch or an instance decoder reaches its callback, also as a
         * NullPointerException.
         */
        public TournamentServiceCodec(Transport targetConnection, TournamentServiceMessageDecodedOperations decodedOperations) {
                this.decodedOperations = decodedOperations;
                this.targetConnection = targetConnection;
        }

        /**
         * Receives every callback raised by dispatch's inline field-6 parsing and by the
         * non-static decode methods. It is assigned once, in the constructor.
         */
        private TournamentServiceMessageDecodedOperations decodedOperations;

        /**
         * The destination of every outgoing frame. send is the only method here that writes to it.
         */
        private Transport targetConnection;

        /**
         * Wraps content as the single length-delimited field numbered actionId in a fresh outer
         * message, so the receiver can tell the action from the field number alone. sendRequest
         * passes 1 and sendActionRequest passes 13. Under protobuf key rules, field 13 with wire
         * type 2 gives the key (13 << 3) | 2 = 106, followed by the length of content and then its
         * bytes. Protobuf field numbers start at 1, so actionId must be positive to form a valid
         * key.
         */
        public final void send(int actionId, byte[] content) {
                ProtoWriter out = ProtoWriter.create();
                byte[] bytes;
                out.writeBytes(actionId, content);
                // The outer message holds exactly one field, so the finished array is the whole
                // frame and nothing else needs to be appended.
                bytes = out.toByteArray();
                // The transport receives this codec as its first argument together with the frame.
                // Nothing is buffered here, so each call to send produces one transport send.
                targetConnection.send(this, bytes);
        }

        /**
         * Builds the request body. Fields 1 and 2 are written only for non-null arguments, and
         * each Param in batch becomes one occurrence of repeated field 3 holding that Param's own
         * encoding, in array order. For example, requestActionId 5, extraInfoId null and a
         * two-element batch produce field 1 = 5 followed by two field-3 entries, with no field 2;
         * send then wraps the body as outer field 1.
         */
        public final void sendRequest(Integer requestActionId, Integer extraInfoId, Param[] batch) {
                ProtoWriter out = ProtoWriter.create();
                // A null check on the boxed Integer lets the caller leave out a field entirely,
                // which is different from sending an explicit zero.
                if (requestActionId != null) {
                        out.writeInt(1, requestActionId.intValue());
                }
                if (extraInfoId != null) {
                        out.writeInt(2, extraInfoId.intValue());
                }
                // A null batch writes no field 3, and on the wire that looks the same as an empty
                // array. A null element inside a non-null array throws NullPointerException at
                // encode, and because send comes last, nothing is transmitted in that case.
                if (batch != null) {
                        for (int i = 0; i < batch.length; i++) {
                                Param param = (Param) batch[i];
                                out.writeBytes(3, param.encode());
                        }
                }
                // The body must be complete before send is called, because send embeds it as one
                // length-delimited value and cannot append to it later.
                byte[] bytes = out.toByteArray();
                send(1, bytes);
        }

        /**
         * tournamentId is always written as field 1, even when it is zero. direction and amount
         * are left out when they are zero, following protobuf's practice of omitting default
         * scalar values. For example, tournamentId 7, direction 0 and amount 50 produce field 1 =
         * 7 and field 3 = 50 with no field 2, and the body is wrapped as outer field 13.
         */
        public final void sendActionRequest(long tournamentId, int direction, int amount) {
                ProtoWriter out = ProtoWriter.create();
                out.writeLong(1, tournamentId);
                // The test is for zero, not for null, so a caller has no way to send an explicit
                // zero direction or amount that differs from an absent one.
                if (direction != 0) {
                        out.writeInt(2, direction);
                }
                if (amount != 0) {
                        out.writeInt(3, amount);
                }
                byte[] bytes = out.toByteArray();
                send(13, bytes);
        }

        /**
         * Reads the outer message one field at a time. Each key is split with an unsigned shift:
         * the bits above the low three give the field number, and the low three give the wire
         * type. For example, key 370 gives 370 >>> 3 = 46 and routes to decodeSeatChange. Several
         * fields in one buffer are handled in the order they appear. An exception from any of them
         * stops the loop, and callbacks for earlier fields have already been delivered by then.
         */
        public final void dispatch(byte[] buffer) throws ProtoException {
                ProtoDecoder in = ProtoDecoder.newInstance(buffer);
                // The loop ends when readTag returns 0, which the code treats as the end of the
                // buffer. The update expression reads the next key only after the current case has
                // consumed its value.
                for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                        // The unsigned shift keeps the field number non-negative even if the top
                        // bit of the key is set, so an out-of-range key lands in the default
                        // branch instead of matching a case.
                        switch (tag >>> 3) {
                        // Field 6 is decoded inline instead of by a helper. Its nested message
                        // carries a required identity in field 1 and a repeated Catalog list in
                        // field 2, and decoding ends in onPlayersChanged.
                        case 6: {
                                byte catalogMessage[];
                                catalogMessage = in.readBytes();
                                // A second decoder over the nested bytes keeps the outer decoder
                                // positioned just after field 6, so the outer loop resumes with
                                // the next top-level key whatever the inner loop does.
                                ProtoDecoder inner = ProtoDecoder.newInstance(catalogMessage);
                                IdNameMessage id = null;
                                boolean hasIDName = false;
                                Vector catalogs = new Vector();
                                for (int innerTag = inner.readTag(); innerTag != 0; innerTag = inner.readTag()) {
                                        switch (innerTag >>> 3) {
                                        // If field 1 appears more than once, each occurrence
                                        // builds a new IdNameMessage, so the last one wins and
                                        // earlier ones are dropped.
                                        case 1: {
                                                id = new IdNameMessage();
                                                byte iDName[];
                                                iDName = inner.readByteArray();
                                                id.mergeFrom(iDName);
                                                hasIDName = true;
                                                break;
                                        }
                                        // Every field-2 occurrence is merged into its own Catalog
                                        // and appended. Repeated entries keep their wire order,
                                        // and duplicates are kept.
                                        case 2: {
                                                Catalog catalog = new Catalog();
                                                byte mycatalog[];
                                                mycatalog = inner.readByteArray();
                                                catalog.mergeFrom(mycatalog);
                                                catalogs.addElement(catalog);
                                                break;
                                        }
                                        // skipField takes the whole key, not just the field
                                        // number, because the wire type in its low bits tells it
                                        // how many bytes to discard.
                                        default: {
                                                inner.skipField(innerTag);
                                                break;
                                        }
                                        }
                                }
                                // The identity is required. Without field 1 the method throws
                                // before the callback, so a partial message never reaches
                                // onPlayersChanged.
                                if (!hasIDName) {
                                        throw ProtoException.missingRequiredField();
                                }
                                // Vector holds untyped elements, so the list is copied into a
                                // typed array of exactly its size. With no field-2 occurrences the
                                // array has length zero and is never null.
                                Catalog acatalogs[] = new Catalog[catalogs.size()];
                                for (int i = 0; i < catalogs.size(); i++) {
                                        acatalogs[i] = (Catalog) catalogs.elementAt(i);
                                }
                                // The callback runs only after the whole nested payload has been
                                // read, so a malformed Catalog anywhere in it prevents the call
                                // entirely.
                                decodedOperations.onPlayersChanged(id, acatalogs);
                                break;
                        }
                        // Field 2 goes to decodeTournamentList, which reports through
                        // onTablesChanged.
                        case 2: {
                                byte tables[];
                                tables = in.readByteArray();
                                decodeTournamentList(tables);
                                break;
                        }
                        // Field 4 goes to decodeTableUpdate. That method has no required field, so
                        // even an empty nested payload produces an onSeatTaken call.
                        case 4: {
                                byte updates[];
                                updates = in.readByteArray();
                                decodeTableUpdate(updates);
                                break;
                        }
                        // Field 46 goes to decodeSeatChange, which reports through onSeatLeft.
                        case 46: {
                                byte credits[];
                                credits = in.readByteArray();
                                decodeSeatChange(credits);
                                break;
                        }
                        case 48: {
                                byte info[];
                                info = in.readByteArray();
                                decodeAck(info);
                                break;
                        }
                        // Field 56 goes to decodeRoundData, which turns its repeated 64-bit values
                        // into a long array for onRoundStarted.
                        case 56: {
                                byte errors[];
                                errors = in.readByteArray();
                                decodeRoundData(errors);
                                break;
                        }
                        case 26: {
                                byte rounds[];
                                rounds = in.readByteArray();
                                decodeStartRequest(rounds);
                                break;
                        }
                        case 58: {
                                byte preferences[];
                                preferences = in.readByteArray();
                                decodeBalanceUpdate(preferences);
                                break;
                        }
                        // Field 10 goes to decodeTournamentState, the widest decoder here, which
                        // reports through onStateChanged.
                        case 10: {
                                byte allowed[];
                                allowed = in.readByteArray();
                                decodeTournamentState(allowed);
                                break;
                        }
                        case 12: {
                                byte blinds[];
                                blinds = in.readByteArray();
                                decodePlayerUpdate(blinds);
                                break;
                        }
                        // Field 28 goes to decodeTournamentId, which reports through onRegistered.
                        case 28: {
                                byte rebuys[];
                                rebuys = in.readByteArray();
                                decodeTournamentId(rebuys);
                                break;
                        }
                        case 14: {
                                byte addons[];
                                addons = in.readByteArray();
                                decodeRegistration(addons);
                                break;
                        }
                        // Field 16 goes to decodeUnregistration, which reports through onJoined,
                        // the same callback that field 12 reaches through decodePlayerUpdate.
                        case 16: {
                                byte chats[];
                                chats = in.readByteArray();
                                decodeUnregistration(chats);
                                break;
                        }
                        case 18: {
                                byte winners[];
                                winners = in.readByteArray();
                                decodeSeatAssignment(winners);
                                break;
                        }
                        case 22: {
                                byte quotes[];
                                quotes = in.readByteArray();
                                decodeTournamentRemoval(quotes);
                                break;
                        }
                        // Field 24 goes to decodeFinish, the only decoder here that does not
                        // insist on field 1 before its callback.
                        case 24: {
                                byte submitPreferences[];
                                submitPreferences = in.readByteArray();
                                decodeFinish(submitPreferences);
                                break;
                        }
                        case 30: {
                                byte submitPreferenceAcks[];
                                submitPreferenceAcks = in.readByteArray();
                                decodeTableList(submitPreferenceAcks);
                                break;
                        }
                        case 32: {
                                byte heartbeats[];
                                heartbeats = in.readByteArray();
                                decodePrizeInfo(heartbeats);
                                break;
                        }
                        case 34: {
                                byte status[];
                                status = in.readByteArray();
                                decodeClose(status);
                                break;
                        }
                        case 36: {
                                byte blindLevels[];
                                blindLevels = in.readByteArray();
                                decodeBlindLevels(blindLevels);
                                break;
                        }
                        case 38: {
                                byte rebuys[];
                                rebuys = in.readByteArray();
                                decodeRebuyInfo(rebuys);
                                break;
                        }
                        case 40: {
                                byte addons[];
                                addons = in.readByteArray();
                                decodeAddonInfo(addons);
                                break;
                        }
                        case 42: {
                                byte chatMessages[];
                                chatMessages = in.readByteArray();
                                decodeChatMessage(chatMessages);
                                break;
                        }
                        case 44: {
                                byte notices[];
                                notices = in.readByteArray();
                                decodeNotice(notices);
                                break;
                        }
                        case 52: {
                                byte statuses[];
                                statuses = in.readByteArray();
                                decodeStatus(statuses);
                                break;
                        }
                        case 54: {
                                byte hearbeats[];
                                hearbeats = in.readByteArray();
                                decodeHeartbeat(hearbeats);
                                break;
                        }
                        // Field numbers not listed in this switch are skipped, not rejected, and
                        // the fields after them in the same buffer are still read.
                        default: {
                                in.skipField(tag);
                                break;
                        }
                        }
                }
        }

        /**
         * Parses a required identity from field 1 and a repeated DocumentMessage list from field
         * 2, then reports both through onTablesChanged. Fields are collected first and the
         * required check runs only after the loop, so a buffer with two field-2 entries followed
         * by field 1 decodes the same as one with field 1 first. The list keeps wire order.
         */
        private void decodeTournamentList(byte buffer[]) throws ProtoException {
                ProtoDecoder in = ProtoDecoder.newInstance(buffer);
                IdNameMessage id = null;
                boolean hasIDName = false;
                Vector players = new Vector();

                for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                        switch (tag >>> 3) {
                        case 1: {
                                id = new IdNameMessage();
                                byte iDName[];
                                iDName = in.readByteArray();
                                id.mergeFrom(iDName);
                                hasIDName = true;
                                break;
                        }
                        case 2: {
                                // Each occurrence gets its own DocumentMessage, so later merges
                                // cannot overwrite entries already stored in the list.
                                DocumentMessage player = new DocumentMessage();
                                byte mydocument[];
                                mydocument = in.readByteArray();
                                player.mergeFrom(mydocument);
                                players.addElement(player);
                                break;
                        }
                        default: {
                                in.skipField(tag);
                                break;
                        }
                        }
                }
                // An absent field 1 throws here, after the whole buffer has been read but before
                // any callback.
                if (!hasIDName) {
                        throw ProtoException.missingRequiredField();
                }
                DocumentMessage aplayers[] = new DocumentMessage[players.size()];
                for (int i = 0; i < players.size(); i++) {
                        aplayers[i] = (DocumentMessage) players.elementAt(i);
                }
                // The callback receives the complete list. A ProtoException from any nested merge
                // aborts decoding before this point.
                decodedOperations.onTablesChanged(id, aplayers);
        }

        /**
         * Has no required field. Each value starts at a default, 0 for the int fields and null for
         * the boxed and message ones, and is overwritten when its field is present. An empty
         * buffer therefore still calls onSeatTaken(0, null, null, 0, null, null, 0). The boxed
         * types let the callback tell an absent tournamentId, seat or player apart from an
         * explicit zero, which tableNumber, remove and balance cannot express.
         */
        private void decodeTableUpdate(byte buffer[]) throws ProtoException {
                ProtoDecoder in = ProtoDecoder.newInstance(buffer);
                int tableNumber = 0;
                Long tournamentId = null;
                DocumentMessage tableInfo = null;
                int remove;
                remove = 0;
                Integer seat = null;
                Long player = null;
                int balance = 0;
                for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                        switch (tag >>> 3) {
                        case 1: {
                                tableNumber = in.readRawVarint32();
                                break;
                        }
                        case 2: {
                                tournamentId = new Long(in.readInt64());
                                break;
                        }
                        case 3: {
                                // A fresh DocumentMessage for each field-3 occurrence means a
                                // repeated field 3 replaces the earlier value instead of merging
                                // into it.
                                tableInfo = new DocumentMessage();
                                byte mytableInfo[];
                                mytableInfo = in.readByteArray();
                                tableInfo.mergeFrom(mytableInfo);
                                break;
                        }
                        case 4: {
                                // remove and, further down, balance are read as enum numbers and
                                // passed on as plain ints. No range check is applied here, so
                                // unknown numbers reach the callback unchanged.
                                remove = in.readEnum();
                                break;
                        }
                        case 5: {
                                seat = new Integer(in.readInt32());
                                break;
                        }
                        case 6: {
                                player = new Long(in.readInt64());
                                break;
                        }
                        case 7: {
                                balance = in.readEnum();
                                break;
                        }
                        case 8: {
                                new Long(in.readInt64());
                                break;
                        }
                        case 9: {
                                in.readEnum();
                                break;
                        }
                        default: {
                                in.skipField(tag);
                                break;
                        }
                        }
                }
                // The seven values go to onSeatTaken by position. Reordering the locals above is
                // harmless, but reordering this argument list changes what the callback receives.
                decodedOperations.onSeatTaken(tableNumber, tournamentId, tableInfo, remove, seat, player, balance);
        }

        /**
         * Requires field 1. The DocumentMessage in field 2 is optional and reaches onSeatLeft as
         * null when it is absent. A repeated field 2 replaces the earlier one, because each
         * occurrence allocates a new object.
         */
        private void decodeSeatChange(byte buffer[]) throws ProtoException {
                ProtoDecoder in = ProtoDecoder.newInstance(buffer);
                IdNameMessage id = null;
                boolean hasIDName = false;
                DocumentMessage table = null;
                for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                        switch (tag >>> 3) {
                        case 1: {
                                id = new IdNameMessage();
                                byte iDName[];
                                iDName = in.readBytes();
                                id.mergeFrom(iDName);
                                hasIDName = true;
                                break;
                        }
                        case 2: {
                                table = new DocumentMessage();
                                byte mytable[];
                                mytable = in.readBytes();
                                table.mergeFrom(mytable);
                                break;
                        }
                        default: {
                                in.skipField(tag);
                                break;
                        }
                        }
                }
                // The check runs after the loop, so field order in the buffer does not matter.
                // Only the absence of field 1 throws.
                if (!hasIDName) {
                        throw ProtoException.missingRequiredField();
                }
                decodedOperations.onSeatLeft(id, table);
        }

        /**
         * Validates that field 1 is present. Field 2 is read as a signed 64-bit value, and its
         * last occurrence wins. Because the method is static, it works only with its argument and
         * reads no codec state.
         */
        private static void decodeAck(byte buffer[]) throws ProtoException {
                ProtoDecoder in = ProtoDecoder.newInstance(buffer);
                IdNameMessage id = null;
                boolean hasIDName = false;
                Long sessionId = null;
                for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                        switch (tag >>> 3) {
                        case 1: {
                                id = new IdNameMessage();
                                byte iDName[];
                                iDName = in.readBytes();
                                id.mergeFrom(iDName);
                                hasIDName = true;
                                break;
                        }
                        case 2: {
                                sessionId = new Long(in.readInt64());
                                break;
                        }
                        default: {
                                in.skipField(tag);
                                break;
                        }
                        }
                }
                if (!hasIDName) {
                        throw ProtoException.missingRequiredField();
                }
        }

        /**
         * Collects every field-2 value as a 64-bit integer. Each value is boxed into a Long for
         * the Vector and then unboxed into a long array in arrival order; for example, values 11,
         * 12 and 13 yield {11, 12, 13}. Field 1 is required, and the identity is passed with the
         * array to onRoundStarted.
         */
        private void decodeRoundData(byte buffer[]) throws ProtoException {
                ProtoDecoder in = ProtoDecoder.newInstance(buffer);
                IdNameMessage id = null;
                boolean hasIDName = false;
                Vector activeTables = new Vector();
                for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                        switch (tag >>> 3) {
                        case 1: {
                                id = new IdNameMessage();
                                byte iDName[];
                                iDName = in.readByteArray();
                                id.mergeFrom(iDName);
                                hasIDName = true;
                                break;
                        }
                        case 2: {
                                // Each occurrence adds one element, so a repeated value stays
                                // duplicated in the array. Nothing is sorted or de-duplicated.
                                activeTables.addElement(new Long(in.readInt64()));
                                break;
                        }
                        default: {
                                in.skipField(tag);
                                break;
                        }
                        }
                }
                if (!hasIDName) {
                        throw ProtoException.missingRequiredField();
                }
                // The unboxing below cannot meet a null, because only Long objects built from
                // readInt64 are ever added to the Vector.
                long aactiveTables[] = new long[activeTables.size()];
                for (int i = 0; i < activeTables.size(); i++) {
                        aactiveTables[i] = ((Long) activeTables.elementAt(i)).longValue();
                }
                decodedOperations.onRoundStarted(id, aactiveTables);
        }

        /**
         * Requires field 1. The optional SectionMessage in field 2 follows the same
         * last-occurrence-wins rule as the identity. Being static, the method touches no codec
         * state.
         */
        private static void decodeStartRequest(byte buffer[]) throws ProtoException {
                ProtoDecoder in = ProtoDecoder.newInstance(buffer);
                IdNameMessage id = null;
                boolean hasIDName = false;
                SectionMessage neighbors = null;
                for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                        switch (tag >>> 3) {
                        case 1: {
                                id = new IdNameMessage();
                                byte iDName[];
                                iDName = in.readBytes();
                                id.mergeFrom(iDName);
                                hasIDName = true;
                                break;
                        }
                        case 2: {
                                neighbors = new SectionMessage();
                                byte myneighbors[];
                                myneighbors = in.readBytes();
                                neighbors.mergeFrom(myneighbors);
                                break;
                        }
                        default: {
                                in.skipField(tag);
                                break;
                        }
                        }
                }
                if (!hasIDName) {
                        throw ProtoException.missingRequiredField();
                }
        }

        /**
         * Requires field 1 but passes on only the field-2 value. onTournamentEnd receives the
         * Long, or null when field 2 was absent.
         */
        private void decodeBalanceUpdate(byte buffer[]) throws ProtoException {
                ProtoDecoder in = ProtoDecoder.newInstance(buffer);
                IdNameMessage id = null;
                boolean hasIDName = false;
                Long balance = null;
                for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                        switch (tag >>> 3) {
                        case 1: {
                                id = new IdNameMessage();
                                byte iDName[];
                                iDName = in.readBytes();
                                id.mergeFrom(iDName);
                                hasIDName = true;
                                break;
                        }
                        case 2: {
                                balance = new Long(in.readInt64());
                                break;
                        }
                        default: {
                                in.skipField(tag);
                                break;
                        }
                        }
                }
                if (!hasIDName) {
                        throw ProtoException.missingRequiredField();
                }
                // This callback runs only after the required-field check has passed, so a buffer
                // without field 1 produces no end notification even when it carries a value in
                // field 2.
                decodedOperations.onTournamentEnd(balance);
        }

        /**
         * Parses up to 27 fields and has no required field. An empty buffer still calls
         * onStateChanged, with 0 for id, reg and rebuySettings and null for every other argument.
         * The boxed Long and Boolean locals let the callback see an absent field as null, while
         * the three enum values cannot express absence and read as 0. Repeated fields 11 and 22
         * collect every occurrence in wire order, and each single-valued field keeps its last
         * occurrence.
         */
        private void decodeTournamentState(byte buffer[]) throws ProtoException {
                ProtoDecoder in = ProtoDecoder.newInstance(buffer);
                int id = 0;
                Long status = null;
                int reg;
                reg = 0;
                String myClass = null;
                Long prize = null;
                Boolean itm = null;
                Vector preferences = new Vector();
                Long tournamentId = null;
                RecordEntry unchanged = null;
                String bust = null;
                int rebuySettings;
                rebuySettings = 0;
                DocumentMessage buttons = null;
                Long update = null;
                Vector infos = new Vector();
                for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                        switch (tag >>> 3) {
                        case 1: {
                                id = in.readEnum();
                                break;
                        }
                        case 2: {
                                status = new Long(in.readInt64());
                                break;
                        }
                        case 3: {
                                reg = in.readEnum();
                                break;
                        }
                        case 4: {
                                in.readEnum();
                                break;
                        }
                        case 5: {
                                new Integer(in.readInt32());
                                break;
                        }
                        case 6: {
                                new Integer(in.readInt32());
                                break;
                        }
                        case 7: {
                                new Long(in.readInt64());
                                break;
                        }
                        case 8: {
                                myClass = in.readString();
                                break;
                        }
                        case 9: {
                                prize = new Long(in.readInt64());
                                break;
                        }
                        case 10: {
                                // Field 10 is a boolean varint. Its key is (10 << 3) | 0 = 80, and
                                // 80 >>> 3 = 10 selects this case.
                                itm = new Boolean(in.readBool());
                                break;
                        }
                        case 11: {
                                // Each field-11 occurrence gets its own PreferenceMessage, so an
                                // earlier entry is not overwritten by a later merge.
                                PreferenceMessage preference = new PreferenceMessage();
                                byte myparam[];
                                myparam = in.readByteArray();
                                preference.mergeFrom(myparam);
                                preferences.addElement(preference);
                                break;
                        }
                        case 12: {
                                tournamentId = new Long(in.readInt64());
                                break;
                        }
                        case 13: {
                                new SectionMessage().mergeFrom(in.readByteArray());
                                break;
                        }
                        case 14: {
                                new Long(in.readInt64());
                                break;
                        }
                        case 15: {
                                // A new RecordEntry per occurrence means a repeated field 15 keeps
                                // only the last payload rather than merging the payloads together.
                                unchanged = new RecordEntry();
                                byte myparams[];
                                myparams = in.readByteArray();
                                unchanged.mergeFrom(myparams);
                                break;
                        }
                        case 16: {
                                bust = in.readString();
                                break;
                        }
                        case 17: {
                                rebuySettings = in.readEnum();
                                break;
                        }
                        case 18: {
                                new Long(in.readInt64());
                                break;
                        }
                        case 19: {
                                new Integer(in.readInt32());
                                break;
                        }
                        case 20: {
                                // Field 20 follows the same rule: the last DocumentMessage wins,
                                // and it stays null if the field never appears.
                                buttons = new DocumentMessage();
                                byte mybuttons[];
                                mybuttons = in.readByteArray();
                                buttons.mergeFrom(mybuttons);
                                break;
                        }
                        case 21: {
                                update = new Long(in.readInt64());
                                break;
                        }
                        case 22: {
                                Param time = new Param();
                                byte mytime[];
                                mytime = in.readByteArray();
                                time.mergeFrom(mytime);
                                infos.addElement(time);
                                break;
                        }
                        case 23: {
                                new BooleanSettings();
                                byte mysettings[];
                                mysettings = in.readByteArray();
                                BooleanSettings.mergeFrom(mysettings);
                                break;
                        }
                        case 24: {
                                new Integer(in.readInt32());
                                break;
                        }
                        case 25: {
                                new CountMessage();
                                byte mypromotions[];
                                mypromotions = in.readByteArray();
                                CountMessage.mergeFrom(mypromotions);
                                break;
                        }
                        case 26: {
                                new LabelMessage();
                                byte imgs[];
                                imgs = in.readByteArray();
                                LabelMessage.mergeFrom(imgs);
                                break;
                        }
                        case 27: {
                                new Integer(in.readInt32());
                                break;
                        }
                        default: {
                                in.skipField(tag);
                                break;
                        }
                        }
                }
                Param arounds[] = new Param[infos.size()];
                for (int i = 0; i < infos.size(); i++) {
                        arounds[i] = (Param) infos.elementAt(i);
                }
                PreferenceMessage aunchanged[] = new PreferenceMessage[preferences.size()];
                for (int i = 0; i < preferences.size(); i++) {
                        aunchanged[i] = (PreferenceMessage) preferences.elementAt(i);
                }
                // Twelve values go out by position: id, status, reg, myClass, prize, itm,
                // tournamentId, unchanged, bust, rebuySettings, buttons and update. Changing the
                // order here changes what each callback parameter receives.
                decodedOperations.onStateChanged(id, status, reg, myClass, prize, itm, tournamentId, unchanged, bust, rebuySettings, buttons, update);
        }

        /**
         * Requires field 1 and reports it through onJoined. Fields 2 to 5 are parsed into locals,
         * with the two Long values defaulting to null and the two enum values defaulting to 0.
         */
        private void decodePlayerUpdate(byte buffer[]) throws ProtoException {
                ProtoDecoder in = ProtoDecoder.newInstance(buffer);
                IdNameMessage id = null;
                boolean hasIDName = false;
                Long currentPlayers = null;
                Long currentRound = null;
                int heartbeatInterval;
                heartbeatInterval = 0;
                int heartbeatTimeout;
                heartbeatTimeout = 0;
                for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                        switch (tag >>> 3) {
                        case 1: {
                                id = new IdNameMessage();
                                byte iDName[];
                                iDName = in.readBytes();
                                id.mergeFrom(iDName);
                                hasIDName = true;
                                break;
                        }
                        case 2: {
                                currentPlayers = new Long(in.readInt64());
                                break;
                        }
                        case 3: {
                                currentRound = new Long(in.readInt64());
                                break;
                        }
                        case 4: {
                                heartbeatInterval = in.readEnum();
                                break;
                        }
                        case 5: {
                                heartbeatTimeout = in.readEnum();
                                break;
                        }
                        default: {
                                in.skipField(tag);
                                break;
                        }
                        }
                }
                if (!hasIDName) {
                        throw ProtoException.missingRequiredField();
                }
                // Only the identity reaches the callback. The message is reported only after the
                // whole buffer has been read and field 1 has been confirmed.
                decodedOperations.onJoined(id);
        }

        /**
         * Recognises only field 1, which is required, and passes the identity to onRegistered.
         * Every other field number is skipped according to its wire type.
         */
        private void decodeTournamentId(byte buffer[]) throws ProtoException {
                ProtoDecoder in = ProtoDecoder.newInstance(buffer);
                IdNameMessage id = null;
                boolean hasIDName = false;
                for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                        switch (tag >>> 3) {
                        case 1: {
                                id = new IdNameMessage();
                                byte iDName[];
                                iDName = in.readBytes();
                                id.mergeFrom(iDName);
                                hasIDName = true;
                                break;
                        }
                        default: {
                                in.skipField(tag);
                                break;
                        }
                        }
                }
                if (!hasIDName) {
                        throw ProtoException.missingRequiredField();
                }
                decodedOperations.onRegistered(id);
        }

        /**
         * Requires field 1 and passes the identity to onCancelled. Field 2 is read as a signed
         * 64-bit value, and fields 3 and 4 as enum numbers, each advancing the decoder past its
         * own value.
         */
        private void decodeRegistration(byte buffer[]) throws ProtoException {
                ProtoDecoder in = ProtoDecoder.newInstance(buffer);
                IdNameMessage id = null;
                boolean hasIDName = false;
                Long playerID = null;
                for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                        switch (tag >>> 3) {
                        case 1: {
                                id = new IdNameMessage();
                                byte iDName[];
                                iDName = in.readBytes();
                                id.mergeFrom(iDName);
                                hasIDName = true;
                                break;
                        }
                        case 2: {
                                playerID = new Long(in.readInt64());
                                break;
                        }
                        case 3: {
                                in.readEnum();
                                break;
                        }
                        case 4: {
                                in.readEnum();
                                break;
                        }
                        default: {
                                in.skipField(tag);
                                break;
                        }
                        }
                }
                if (!hasIDName) {
                        throw ProtoException.missingRequiredField();
                }
                decodedOperations.onCancelled(id);
        }

        /**
         * Requires field 1 and calls onJoined, the same callback decodePlayerUpdate uses. The
         * callback by itself therefore does not show whether top-level field 12 or field 16
         * carried the message.
         */
        private void decodeUnregistration(byte buffer[]) throws ProtoException {
                ProtoDecoder in = ProtoDecoder.newInstance(buffer);
                IdNameMessage id = null;
                boolean hasIDName = false;
                Long players = null;
                for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                        switch (tag >>> 3) {
                        case 1: {
                                id = new IdNameMessage();
                                byte iDName[];
                                iDName = in.readBytes();
                                id.mergeFrom(iDName);
                                hasIDName = true;
                                break;
                        }
                        case 2: {
                                players = new Long(in.readInt64());
                                break;
                        }
                        default: {
                                in.skipField(tag);
                                break;
                        }
                        }
                }
                if (!hasIDName) {
                        throw ProtoException.missingRequiredField();
                }
                decodedOperations.onJoined(id);
        }

        /**
         * Requires field 1. Every field-2 occurrence is merged into its own Catalog, collected in
         * wire order and then copied into a typed array of matching length. Being static, the
         * method touches no codec state.
         */
        private static void decodeSeatAssignment(byte buffer[]) throws ProtoException {
                ProtoDecoder in = ProtoDecoder.newInstance(buffer);
                IdNameMessage id = null;
                boolean hasIDName = false;
                Vector myTables = new Vector();
                for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                        switch (tag >>> 3) {
                        case 1: {
                                id = new IdNameMessage();
                                byte iDName[];
                                iDName = in.readByteArray();
                                id.mergeFrom(iDName);
                                hasIDName = true;
                                break;
                        }
                        case 2: {
                                Catalog mytables = new Catalog();
                                byte catalog[];
                                catalog = in.readByteArray();
                                mytables.mergeFrom(catalog);
                                myTables.addElement(mytables);
                                break;
                        }
                        default: {
                                in.skipField(tag);
                                break;
                        }
                        }
                }
                if (!hasIDName) {
                        throw ProtoException.missingRequiredField();
                }
                Catalog amytables[] = new Catalog[myTables.size()];
                for (int i = 0; i < myTables.size(); i++) {
                        amytables[i] = (Catalog) myTables.elementAt(i);
                }
        }

        /**
         * Requires field 1 and reports it through onStarted. Any other field is skipped.
         */
        private void decodeTournamentRemoval(byte buffer[]) throws ProtoException {
                ProtoDecoder in = ProtoDecoder.newInstance(buffer);
                IdNameMessage id = null;
                boolean hasIDName = false;
                for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                        switch (tag >>> 3) {
                        case 1: {
                                id = new IdNameMessage();
                                byte iDName[];
                                iDName = in.readBytes();
                                id.mergeFrom(iDName);
                                hasIDName = true;
                                break;
                        }
                        default: {
                                in.skipField(tag);
                                break;
                        }
                        }
                }
                if (!hasIDName) {
                        throw ProtoException.missingRequiredField();
                }
                decodedOperations.onStarted(id);
        }

        /**
         * Has no required-field check. An empty buffer, or one without field 1, still reaches
         * onResultsReady, which takes no arguments. A malformed field 1 still throws from
         * mergeFrom before the callback.
         */
        private void decodeFinish(byte buffer[]) throws ProtoException {
                ProtoDecoder in = ProtoDecoder.newInstance(buffer);
                IdNameMessage id = null;
                boolean hasIDName = false;
                for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                        switch (tag >>> 3) {
                        case 1: {
                                id = new IdNameMessage();
                                byte iDName[];
                                iDName = in.readBytes();
                                id.mergeFrom(iDName);
                                hasIDName = true;
                                break;
                        }
                        default: {
                                in.skipField(tag);
                                break;
                        }
                        }
                }
                decodedOperations.onResultsReady();
        }

        /**
         * Requires field 1. Field-2 occurrences are collected as DocumentMessage objects and
         * field-3 occurrences as CountMessage objects, each in its own list, so interleaved fields
         * 2 and 3 are separated by kind while each list keeps wire order.
         */
        private static void decodeTableList(byte buffer[]) throws ProtoException {
                ProtoDecoder in = ProtoDecoder.newInstance(buffer);
                IdNameMessage id = null;
                boolean hasIDName = false;
                Vector values = new Vector();
                Vector schedule = new Vector();
                for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                        switch (tag >>> 3) {
                        case 1: {
                                id = new IdNameMessage();
                                byte iDName[];
                                iDName = in.readByteArray();
                                id.mergeFrom(iDName);
                                hasIDName = true;
                                break;
                        }
                        case 2: {
                                DocumentMessage document = new DocumentMessage();
                                byte mydocument[];
                                mydocument = in.readByteArray();
                                document.mergeFrom(mydocument);
                                values.addElement(document);
                                break;
                        }
                        case 3: {
                                CountMessage others = new CountMessage();
                                byte countMessage[];
                                countMessage = in.readByteArray();
                                CountMessage.mergeFrom(countMessage);
                                schedule.addElement(others);
                                break;
                        }
                        default: {
                                in.skipField(tag);
                                break;
                        }
                        }
                }
                if (!hasIDName) {
                        throw ProtoException.missingRequiredField();
                }
                // Both copies size their arrays to the exact counts, so zero occurrences of a
                // field give a zero-length array.
                CountMessage aothers[] = new CountMessage[schedule.size()];
                for (int i = 0; i < schedule.size(); i++) {
                        aothers[i] = (CountMessage) schedule.elementAt(i);
                }
                DocumentMessage avalues[] = new DocumentMessage[values.size()];
                for (int i = 0; i < values.size(); i++) {
                        avalues[i] = (DocumentMessage) values.elementAt(i);
                }
        }

        /**
         * Requires field 1. Each field-2 payload is merged into a new DocumentMessage, so a
         * malformed payload throws ProtoException out through dispatch.
         */
        private static void decodePrizeInfo(byte buffer[]) throws ProtoException {
                ProtoDecoder in = ProtoDecoder.newInstance(buffer);
                IdNameMessage id = null;
                boolean hasIDName = false;
                for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                        switch (tag >>> 3) {
                        case 1: {
                                id = new IdNameMessage();
                                byte iDName[];
                                iDName = in.readBytes();
                                id.mergeFrom(iDName);
                                hasIDName = true;
                                break;
                        }
                        case 2: {
                                DocumentMessage place = new DocumentMessage();
                                byte amount[];
                                amount = in.readBytes();
                                place.mergeFrom(amount);
                                break;
                        }
                        default: {
                                in.skipField(tag);
                                break;
                        }
                        }
                }
                if (!hasIDName) {
                        throw ProtoException.missingRequiredField();
                }
        }

        /**
         * Recognises only field 1, and that field must be present. A buffer without it throws
         * ProtoException, while any other field is skipped.
         */
        private static void decodeClose(byte buffer[]) throws ProtoException {
                ProtoDecoder in = ProtoDecoder.newInstance(buffer);
                IdNameMessage id = null;
                boolean hasIDName = false;
                for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                        switch (tag >>> 3) {
                        case 1: {
                                id = new IdNameMessage();
                                byte iDName[];
                                iDName = in.readBytes();
                                id.mergeFrom(iDName);
                                hasIDName = true;
                                break;
                        }
                        default: {
                                in.skipField(tag);
                                break;
                        }
                        }
                }
                if (!hasIDName) {
                        throw ProtoException.missingRequiredField();
                }
        }

        /**
         * Requires field 1 and appends one MixedValues per field-2 occurrence. After copying them
         * into a typed array, it calls onCompleted, which takes no arguments.
         */
        private void decodeBlindLevels(byte buffer[]) throws ProtoException {
                ProtoDecoder in = ProtoDecoder.newInstance(buffer);
                IdNameMessage id = null;
                boolean hasIDName = false;
                Vector levels = new Vector();
                for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                        switch (tag >>> 3) {
                        case 1: {
                                id = new IdNameMessage();
                                byte iDName[];
                                iDName = in.readByteArray();
                                id.mergeFrom(iDName);
                                hasIDName = true;
                                break;
                        }
                        case 2: {
                                MixedValues mylevels = new MixedValues();
                                byte mixedValues[];
                                mixedValues = in.readByteArray();
                                MixedValues.mergeFrom(mixedValues);
                                levels.addElement(mylevels);
                                break;
                        }
                        default: {
                                in.skipField(tag);
                                break;
                        }
                        }
                }
                if (!hasIDName) {
                        throw ProtoException.missingRequiredField();
                }
                MixedValues alevels[] = new MixedValues[levels.size()];
                for (int i = 0; i < levels.size(); i++) {
                        alevels[i] = (MixedValues) levels.elementAt(i);
                }
                decodedOperations.onCompleted();
        }

        /**
         * Requires field 1, merges each field-2 payload into its own NestedHolder and reads fields
         * 3 and 4 as int32, then calls onError with no arguments. A missing identity throws before
         * that callback.
         */
        private void decodeRebuyInfo(byte buffer[]) throws ProtoException {
                ProtoDecoder in = ProtoDecoder.newInstance(buffer);
                IdNameMessage id = null;
                boolean hasIDName = false;
                Vector timeouts = new Vector();
                for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                        switch (tag >>> 3) {
                        case 1: {
                                id = new IdNameMessage();
                                byte iDName[];
                                iDName = in.readByteArray();
                                id.mergeFrom(iDName);
                                hasIDName = true;
                                break;
                        }
                        case 2: {
                                // A new NestedHolder per occurrence keeps every field-2 payload as
                                // a separate entry, in wire order.
                                NestedHolder range = new NestedHolder();
                                byte nestedHolder[];
                                nestedHolder = in.readByteArray();
                                range.mergeFrom(nestedHolder);
                                timeouts.addElement(range);
                                break;
                        }
                        case 3: {
                                new Integer(in.readInt32());
                                break;
                        }
                        case 4: {
                                new Integer(in.readInt32());
                                break;
                        }
                        default: {
                                in.skipField(tag);
                                break;
                        }
                        }
                }
                if (!hasIDName) {
                        throw ProtoException.missingRequiredField();
                }
                NestedHolder atimeouts[] = new NestedHolder[timeouts.size()];
                for (int i = 0; i < timeouts.size(); i++) {
                        atimeouts[i] = (NestedHolder) timeouts.elementAt(i);
                }
                decodedOperations.onError();
        }

        /**
         * Requires field 1 and appends one PairHolder per field-2 occurrence. The list is then
         * copied into a typed array of the same length, preserving order.
         */
        private static void decodeAddonInfo(byte buffer[]) throws ProtoException {
                ProtoDecoder in = ProtoDecoder.newInstance(buffer);
                IdNameMessage id = null;
                boolean hasIDName = false;
                Vector seats = new Vector();
                for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                        switch (tag >>> 3) {
                        case 1: {
                                id = new IdNameMessage();
                                byte iDName[];
                                iDName = in.readByteArray();
                                id.mergeFrom(iDName);
                                hasIDName = true;
                                break;
                        }
                        case 2: {
                                PairHolder myseats = new PairHolder();
                                byte pairHolder[];
                                pairHolder = in.readByteArray();
                                PairHolder.mergeFrom(pairHolder);
                                seats.addElement(myseats);
                                break;
                        }
                        default: {
                                in.skipField(tag);
                                break;
                        }
                        }
                }
                if (!hasIDName) {
                        throw ProtoException.missingRequiredField();
                }
                PairHolder aseats[] = new PairHolder[seats.size()];
                for (int i = 0; i < seats.size(); i++) {
                        aseats[i] = (PairHolder) seats.elementAt(i);
                }
        }

        /**
         * Requires field 1. Each field-2 payload is read with a second decoder, so the outer
         * decoder stays positioned after the whole nested message. Inside it, occurrences of
         * fields 7 and 8 go to separate lists, and the other known fields are consumed with reads
         * that match their types: enum, 64-bit, 32-bit, string and nested bytes.
         */
        private static void decodeChatMessage(byte buffer[]) throws ProtoException {
                ProtoDecoder in = ProtoDecoder.newInstance(buffer);
                IdNameMessage id = null;
                boolean hasIDName = false;
                for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                        switch (tag >>> 3) {
                        case 1: {
                                id = new IdNameMessage();
                                byte iDName[];
                                iDName = in.readBytes();
                                id.mergeFrom(iDName);
                                hasIDName = true;
                                break;
                        }
                        case 2: {
                                StatMessage stat = new StatMessage();
                                byte statBytes[];
                                statBytes = in.readBytes();
                                // The nested message is parsed in place; only the two entry lists are kept.
                                ProtoDecoder inner = ProtoDecoder.newInstance(statBytes);
                                Vector primaryList = new Vector();
                                Vector secondaryList = new Vector();
                                // The inner loop has its own key variable and its own default
                                // branch, so unknown nested fields are skipped against the inner
                                // decoder and never against the outer one.
                                for (int innerTag = inner.readTag(); innerTag != 0; innerTag = inner.readTag()) {
                                        switch (innerTag >>> 3) {
                                        case 1: {
                                                inner.readEnum();
                                                break;
                                        }
                                        case 2: {
                                                new Long(inner.readInt64());
                                                break;
                                        }
                                        case 3: {
                                                new Long(inner.readInt64());
                                                break;
                                        }
                                        case 4: {
                                                new Integer(inner.readInt32());
                                                break;
                                        }
                                        case 5: {
                                                new Integer(inner.readInt32());
                                                break;
                                        }
                                        case 6: {
                                                inner.readString();
                                                break;
                                        }
                                        case 7: {
                                                StatEntry entry = new StatEntry();
                                                StatEntry.mergeFrom(inner.readByteArray());
                                                primaryList.addElement(entry);
                                                break;
                                        }
                                        case 8: {
                                                StatEntry entry = new StatEntry();
                                                StatEntry.mergeFrom(inner.readByteArray());
                                                secondaryList.addElement(entry);
                                                break;
                                        }
                                        case 9: {
                                                new PrimitiveFieldsParser();
                                                PrimitiveFieldsParser.mergeFrom(inner.readByteArray());
                                                break;
                                        }
                                        default: {
                                                inner.skipField(innerTag);
                                                break;
                                        }
                                        }
                                }
                                // Each list is copied into an array of exactly its size. Zero
                                // occurrences give an empty array, not null, and the order in
                                // which the two arrays are filled does not affect their contents.
                                stat.secondaryEntries = new StatEntry[secondaryList.size()];
                                for (int i = 0; i < secondaryList.size(); i++) {
                                        stat.secondaryEntries[i] = (StatEntry) secondaryList.elementAt(i);
                                }
                                stat.primaryEntries = new StatEntry[primaryList.size()];
                                for (int i = 0; i < primaryList.size(); i++) {
                                        stat.primaryEntries[i] = (StatEntry) primaryList.elementAt(i);
                                }
                                break;
                        }
                        default: {
                                in.skipField(tag);
                                break;
                        }
                        }
                }
                if (!hasIDName) {
                        throw ProtoException.missingRequiredField();
                }
        }

        /**
         * Requires field 1 and appends one PrimitiveFieldsParser per field-2 occurrence, in wire
         * order, then copies them into a typed array.
         */
        private static void decodeNotice(byte buffer[]) throws ProtoException {
                ProtoDecoder in = ProtoDecoder.newInstance(buffer);
                IdNameMessage id = null;
                boolean hasIDName = false;
                Vector mylevels = new Vector();
                for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                        switch (tag >>> 3) {
                        case 1: {
                                id = new IdNameMessage();
                                byte iDName[];
                                iDName = in.readByteArray();
                                id.mergeFrom(iDName);
                                hasIDName = true;
                                break;
                        }
                        case 2: {
                                PrimitiveFieldsParser level = new PrimitiveFieldsParser();
                                byte mylevel[];
                                mylevel = in.readByteArray();
                                PrimitiveFieldsParser.mergeFrom(mylevel);
                                mylevels.addElement(level);
                                break;
                        }
                        default: {
                                in.skipField(tag);
                                break;
                        }
                        }
                }
                if (!hasIDName) {
                        throw ProtoException.missingRequiredField();
                }
                PrimitiveFieldsParser alevels[] = new PrimitiveFieldsParser[mylevels.size()];
                for (int i = 0; i < mylevels.size(); i++) {
                        alevels[i] = (PrimitiveFieldsParser) mylevels.elementAt(i);
                }
        }

        /**
         * Requires field 1 and merges every field-2 payload into its own StatusMessage. After the
         * copy into a typed array, it calls onClosed with no arguments.
         */
        private void decodeStatus(byte buffer[]) throws ProtoException {
                ProtoDecoder in = ProtoDecoder.newInstance(buffer);
                IdNameMessage id = null;
                boolean hasIDName = false;
                Vector statuses = new Vector();
                for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                        switch (tag >>> 3) {
                        case 1: {
                                id = new IdNameMessage();
                                byte iDName[];
                                iDName = in.readByteArray();
                                id.mergeFrom(iDName);
                                hasIDName = true;
                                break;
                        }
                        case 2: {
                                StatusMessage mystatuses = new StatusMessage();
                                byte statusMessage[];
                                statusMessage = in.readByteArray();
                                mystatuses.mergeFrom(statusMessage);
                                statuses.addElement(mystatuses);
                                break;
                        }
                        default: {
                                in.skipField(tag);
                                break;
                        }
                        }
                }
                if (!hasIDName) {
                        throw ProtoException.missingRequiredField();
                }
                StatusMessage astatuses[] = new StatusMessage[statuses.size()];
                for (int i = 0; i < statuses.size(); i++) {
                        astatuses[i] = (StatusMessage) statuses.elementAt(i);
                }
                // This callback is reached only when field 1 was present and every StatusMessage
                // merged without error.
                decodedOperations.onClosed();
        }

        /**
         * Has the same shape as decodeClose: only field 1 is recognised, and it must be present or
         * ProtoException is thrown. Being static, the method touches no codec state.
         */
        private static void decodeHeartbeat(byte buffer[]) throws ProtoException {
                ProtoDecoder in = ProtoDecoder.newInstance(buffer);
                IdNameMessage id = null;
                boolean hasIDName = false;
                for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                        switch (tag >>> 3) {
                        case 1: {
                                id = new IdNameMessage();
                                byte iDName[];
                                iDName = in.readBytes();
                                id.mergeFrom(iDName);
                                hasIDName = true;
                                break;
                        }
                        default: {
                                in.skipField(tag);
                                break;
                        }
                        }
                }
                if (!hasIDName) {
                        throw ProtoException.missingRequiredField();
                }
        }
}
