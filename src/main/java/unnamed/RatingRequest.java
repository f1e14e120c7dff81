/*
 * Holds the handler and arguments of one rating request while it waits in the queue.
 */
package unnamed;

final class RatingRequest {
	RatingResponseHandler handler;

	long playerId;

	int gameId;

	private RatingRequest(byte marker) {
	}

	RatingRequest() {
		this((byte) 0);
	}
}
