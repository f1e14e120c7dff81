/*
 * Decodes player statistics, rating, reliability and top-list messages and reports each one
 * through the Listener; send wraps outgoing payloads for the Transport. dispatch switches on each
 * outer field number. Field 2 is decoded in place, fields 9, 11, 4, 5 and 13 go to private
 * parsers, and fields 6 and 7 only trigger the subscribe and unsubscribe callbacks. Most paths
 * pass null for parts missing from the wire instead of throwing. The exceptions are
 * parseTopNotification and the nested ResultHeader, RatingInfo and StatisticsInfo parsers, which
 * throw when their own required fields are absent.
 */
package unnamed;

import java.util.Vector;

public final class PlayerResponseParser implements Listener {
    private Listener listener;
    private Transport transport;

    public PlayerResponseParser(Transport transport, Listener listener) {
        this.listener = listener;
        this.transport = transport;
    }

    /**
     * Puts payload inside a fresh wrapper under action and gives the resulting bytes to
     * transport.send along with this parser.
     */
    public final void send(int action, byte[] payload) {
        ProtoWriter wrapper = ProtoWriter.create();
        wrapper.writeBytes(action, payload);
        this.transport.send(this, wrapper.toByteArray());
    }

    public final void dispatch(byte[] data) throws ProtoException {
        ProtoDecoder decoder = ProtoDecoder.newInstance(data);
        for (int tag = decoder.readTag(); tag != 0; tag = decoder.readTag()) {
            int field = tag >>> 3;
            if (field == 2) {
                byte[] statsData = decoder.readBytes();
                ProtoDecoder nested = ProtoDecoder.newInstance(statsData);
                // status, playerId and stats start null and stay null when their field is absent;
                // nothing here is required, so playerStatisticsResponse can receive all three as
                // null.
                ResultHeader status = null;
                Long playerId = null;
                StatisticsInfo stats = null;
                for (int nestedTag = nested.readTag(); nestedTag != 0; nestedTag = nested.readTag()) {
                    int nestedField = nestedTag >>> 3;
                    if (nestedField == 1) {
                        ResultHeader value = new ResultHeader();
                        // ResultHeader.parse throws if its field 1 is missing, which aborts the
                        // whole dispatch before any callback for this message.
                        value.parse(nested.readBytes());
                        status = value;
                    } else if (nestedField == 2) {
                        Long id = new Long(nested.readInt64());
                        playerId = id;
                    } else if (nestedField == 3) {
                        StatisticsInfo position = new StatisticsInfo();
                        position.parse(nested.readByteArray());
                        stats = position;
                    } else {
                        nested.skipField(nestedTag);
                    }
                }
                listener.playerStatisticsResponse(status, playerId, stats);
            } else if (field == 9) {
                parseRating(decoder.readByteArray());
            } else if (field == 11) {
                parseReliability(decoder.readByteArray());
            } else if (field == 4) {
                parseTopPlayers(decoder.readByteArray());
            } else if (field == 6) {
                // The payload is read only to move the decoder past it, and its contents are not
                // inspected before the callback.
                decoder.readByteArray();
                listener.playerTopNotificationSubscribe();
            } else if (field == 7) {
                decoder.readByteArray();
                listener.playerTopNotificationUnsubscribe();
            } else if (field == 5) {
                parseTopNotification(decoder.readByteArray());
            } else if (field == 13) {
                parseStatisticsCheck(decoder.readByteArray());
            } else {
                decoder.skipField(tag);
            }
        }
    }

    /**
     * Field 1 gives the result header, field 2 the player id and field 3 the rating, and any of
     * the three may reach ratingResponse as null. RatingInfo.parse throws when the rating lacks
     * its field 1.
     */
    private void parseRating(byte[] data) throws ProtoException {
        ProtoDecoder decoder = ProtoDecoder.newInstance(data);
        int tag = decoder.readTag();
        ResultHeader status = null;
        Long playerId = null;
        RatingInfo rating = null;
        for (; tag != 0; tag = decoder.readTag()) {
            int field = tag >>> 3;
            if (field == 1) {
                ResultHeader value = new ResultHeader();
                value.parse(decoder.readBytes());
                status = value;
            } else if (field == 2) {
                Long id = new Long(decoder.readInt64());
                playerId = id;
            } else if (field == 3) {
                RatingInfo details = new RatingInfo();
                details.parse(decoder.readByteArray());
                rating = details;
            } else {
                decoder.skipField(tag);
            }
        }
        listener.ratingResponse(status, playerId, rating);
    }

    /**
     * Fields 3 and 4 become reliability and total as boxed ints that are null when absent, so a
     * missing value stays distinct from 0.
     */
    private void parseReliability(byte[] data) throws ProtoException {
        ProtoDecoder decoder = ProtoDecoder.newInstance(data);
        int tag = decoder.readTag();
        ResultHeader status = null;
        Long playerId = null;
        Integer reliability = null;
        Integer total = null;
        for (; tag != 0; tag = decoder.readTag()) {
            int field = tag >>> 3;
            if (field == 1) {
                ResultHeader value = new ResultHeader();
                value.parse(decoder.readBytes());
                status = value;
            } else if (field == 2) {
                Long id = new Long(decoder.readInt64());
                playerId = id;
            } else if (field == 3) {
                Integer value = new Integer(decoder.readInt32());
                reliability = value;
            } else if (field == 4) {
                Integer value = new Integer(decoder.readInt32());
                total = value;
            } else {
                decoder.skipField(tag);
            }
        }
        listener.gameReliabilityResponse(status, playerId, reliability, total);
    }

    /**
     * Each field 2 adds one PlayerTopEntry in arrival order; with none, playerTopResponse receives
     * an empty array and possibly a null status.
     */
    private void parseTopPlayers(byte[] data) throws ProtoException {
        ProtoDecoder decoder = ProtoDecoder.newInstance(data);
        int tag = decoder.readTag();
        ResultHeader status = null;
        Vector topList = new Vector();
        for (; tag != 0; tag = decoder.readTag()) {
            int field = tag >>> 3;
            if (field == 1) {
                ResultHeader value = new ResultHeader();
                value.parse(decoder.readByteArray());
                status = value;
            } else if (field == 2) {
                PlayerTopEntry item = new PlayerTopEntry();
                item.parse(decoder.readByteArray());
                topList.addElement(item);
            } else {
                decoder.skipField(tag);
            }
        }
        PlayerTopEntry[] topArray = new PlayerTopEntry[topList.size()];
        for (int i = 0; i < topList.size(); i++) {
            topArray[i] = (PlayerTopEntry) topList.elementAt(i);
        }
        listener.playerTopResponse(status, topArray);
    }

    private void parseTopNotification(byte[] data) throws ProtoException {
        ProtoDecoder decoder = ProtoDecoder.newInstance(data);
        int tag = decoder.readTag();
        // id stays 0 until field 1 is read. hasId, not the value, decides validity, so an explicit
        // 0 on the wire is accepted.
        int id = 0;
        boolean hasId = false;
        while (tag != 0) {
            int field = tag >>> 3;
            if (field == 1) {
                int value = decoder.readRawVarint32();
                id = value;
                hasId = true;
            } else {
                decoder.skipField(tag);
            }
            tag = decoder.readTag();
        }
        // A notification without field 1 throws instead of reporting id 0.
        if (!hasId) {
            throw ProtoException.missingRequiredField();
        }
        listener.playerTopNotification(id);
    }

    private void parseStatisticsCheck(byte[] data) throws ProtoException {
        ProtoDecoder decoder = ProtoDecoder.newInstance(data);
        int tag = decoder.readTag();
        ResultHeader status = null;
        Vector ids = new Vector();
        for (; tag != 0; tag = decoder.readTag()) {
            int field = tag >>> 3;
            if (field == 1) {
                ResultHeader value = new ResultHeader();
                value.parse(decoder.readByteArray());
                status = value;
            } else if (field == 2) {
                Long id = new Long(decoder.readInt64());
                ids.addElement(id);
            } else {
                decoder.skipField(tag);
            }
        }
        // Unboxes the collected Long ids into a primitive array in wire order; for example, field
        // 2 = 7 followed by field 2 = 9 gives {7, 9}.
        long[] idArray = new long[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            idArray[i] = ((Long) ids.elementAt(i)).longValue();
        }
        listener.checkPlayerStatisticsResponse(status, idArray);
    }
}
