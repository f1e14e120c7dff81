/*
 * Callback that receives the result header and statistics for a player-statistics request.
 */
package unnamed;

public interface PlayerStatisticsResponseHandler extends Listener {
	void handlePlayerStatistics(ResultHeader header, StatisticsInfo statistics);
}
