/*
 * Callback that receives the result header and rating for a rating request.
 */
package unnamed;

public interface RatingResponseHandler extends Listener {
	void handleRating(ResultHeader header, RatingInfo rating);
}
