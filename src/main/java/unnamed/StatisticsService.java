/*
 * Singleton network service that sends player-statistics, player-top and rating requests through
 * the PlayerResponseParser, and receives the matching responses through its callback methods. Each
 * request first binds its handler to an operation keyed by the handler interface class. The
 * message is sent only when that binding succeeds, and the response method removes the handler and
 * passes the result on. Rating requests are handled one at a time: a static flag marks one as in
 * flight, and later calls wait in a static queue that each rating response drains by one.
 */
package unnamed;

import java.util.Vector;

public final class StatisticsService extends NetworkService implements Listener {
	private static StatisticsService instance;

    /**
     * Holds the RatingRequest objects that arrive while a rating request is in flight;
     * ratingResponse takes them out oldest first, one per answer.
     */
    private static Vector ratingRequestsQueue = new Vector();
	
	/**
	 * Set by ratingRequest when it sends a request. It is cleared when sending fails, when the
	 * queue is empty at response time, or when the service's activity changes.
	 */
	private static boolean ratingRequested = false;

    private StatisticsService() {
        super(18, true);
    }

    /**
     * Creates the instance lazily on the first call; each later call returns that same object.
     */
    public static StatisticsService getInstance() {
        if (instance == null) {
            instance = new StatisticsService();
        }

        return instance;
    }

    protected final Listener createMessageHandler() {
        return new PlayerResponseParser(NetworkManager.getMessageRouter(), this);
    }

    public final PlayerResponseParser getMessagesHandler() {
        return (PlayerResponseParser)this.messagesHandler;
    }

    protected final boolean isServiceReady() {
        return true;
    }

    /** A rating request in flight when the service stops is never answered: the next one goes out. */
    protected final void onServiceActivityChanged(boolean active) {
        ratingRequested = false;
    }

    /**
     * The payload carries field 1 = playerId, field 2 = periodType and field 3 = offset, and is
     * sent as message 1. If bindHandlerToOperation refuses the handler, nothing is sent.
     */
    public static void playerStatisticsRequest(PlayerStatisticsResponseHandler handler, long playerId, int periodType, int offset) {
        if(getInstance().bindHandlerToOperation(PlayerStatisticsResponseHandler.class, handler)) {
            PlayerResponseParser messagesHandler = getInstance().getMessagesHandler();
            ProtoWriter writer;
            (writer = ProtoWriter.create()).writeLong(1, playerId);
            writer.writeInt(2, periodType);
            writer.writeInt(3, offset);
            messagesHandler.send(1, writer.toByteArray());
        }
    }

    /**
     * Takes the handler bound by playerStatisticsRequest, so a response with no pending handler is
     * dropped; playerId is not used.
     */
    public final void playerStatisticsResponse(ResultHeader header, Long playerId, StatisticsInfo stats) {
        PlayerStatisticsResponseHandler handler = (PlayerStatisticsResponseHandler)this.removeOperationHandler(PlayerStatisticsResponseHandler.class);
        if(handler != null) {
            handler.handlePlayerStatistics(header, stats);
        }

    }

    public static void playerTopRequest(PlayerTopResponseHandler handler, int periodType, int offset, Integer limit) {
        if(getInstance().bindHandlerToOperation(PlayerTopResponseHandler.class, handler)) {
            PlayerResponseParser messagesHandler = getInstance().getMessagesHandler();
            ProtoWriter writer;
            (writer = ProtoWriter.create()).writeInt(1, periodType);
            writer.writeInt(2, offset);
            // Field 3 is optional: a null limit sends only periodType and offset.
            if(limit != null) {
                writer.writeInt(3, limit.intValue());
            }
            messagesHandler.send(3, writer.toByteArray());
        }
    }

    public final void playerTopResponse(ResultHeader header, PlayerTopEntry[] entries) {
        PlayerTopResponseHandler handler = (PlayerTopResponseHandler)this.removeOperationHandler(PlayerTopResponseHandler.class);
        if(handler != null) {
            handler.playerTopResponse(header, entries);
        }

    }

    public final void playerTopNotificationSubscribe() {
    }

    public final void playerTopNotificationUnsubscribe() {
    }

    public final void playerTopNotification(int value) {
    }

    /**
     * Sends message 8 with fields 1 = playerId and 2 = gameId. When disconnected or when binding
     * fails, it clears ratingRequested so the next ratingRequest call sends at once instead of
     * queueing.
     */
    private static void requestRating(RatingResponseHandler handler, long playerId, int gameId) {
        GameShell.getLogger().debug(new StringBuffer().append("request rating from serve: ").append(gameId).toString());
        // Because && short-circuits, no handler is bound while disconnected.
        if(NetworkManager.isConnected() && getInstance().bindHandlerToOperation(RatingResponseHandler.class, handler)) {
            PlayerResponseParser messagesHandler = getInstance().getMessagesHandler();
            ProtoWriter writer;
            (writer = ProtoWriter.create()).writeLong(1, playerId);
            writer.writeInt(2, gameId);
            messagesHandler.send(8, writer.toByteArray());
        } else {
            ratingRequested = false;
        }
    }

    /** Only one rating request is in flight at a time; the rest wait in the queue. */
    public static synchronized void ratingRequest(RatingResponseHandler handler, long playerId, int gameId) {
        if(!ratingRequested) {
            ratingRequested = true;
            StatisticsService.requestRating(handler, playerId, gameId);
        } else {
            // Example: a call for game 5 is sent, then a call for game 7 arrives before 5 is
            // answered; 7 is stored here and sent from ratingResponse after 5's answer.
            RatingRequest request = new RatingRequest();
            request.handler = handler;
            request.playerId = playerId;
            request.gameId = gameId;
            ratingRequestsQueue.addElement(request);
        }

    }

    /**
     * Delivers the answer to the bound handler. It then sends the oldest queued request and leaves
     * ratingRequested true, or clears the flag if the queue is empty.
     */
    public final void ratingResponse(ResultHeader header, Long playerId, RatingInfo rating) {
        RatingResponseHandler handler = (RatingResponseHandler)this.removeOperationHandler(RatingResponseHandler.class);
        if(handler != null) {
            handler.handleRating(header, rating);
        }

        if(ratingRequestsQueue.size() > 0) {
            RatingRequest next = (RatingRequest)ratingRequestsQueue.elementAt(0);
            // Reading index 0 and then removing it gives first-in, first-out order.
            ratingRequestsQueue.removeElementAt(0);
            StatisticsService.requestRating(next.handler, next.playerId, next.gameId);
        } else {
            ratingRequested = false;
        }

    }

    /**
     * Uses the operation slot keyed by IdHandler and forwards only id; header, playerId and value
     * are unused.
     */
    public final void gameReliabilityResponse(ResultHeader header, Long playerId, Integer value, Integer id) {
        IdHandler handler = (IdHandler)this.removeOperationHandler(IdHandler.class);
        if(handler != null) {
            handler.onId(id);
        }

    }

    public final void checkPlayerStatisticsResponse(ResultHeader header, long[] playerIds) {
    }

}
