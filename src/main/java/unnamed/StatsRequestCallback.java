/*
 * Handles the reply to one queued player-statistics request, storing the statistics on its seat on
 * success, then removing the request from the queue and sending the next.
 */
package unnamed;

final class StatsRequestCallback implements PlayerStatisticsResponseHandler
{
	private final ItemEntry request;

	StatsRequestCallback(ItemEntry request)
	{
		this.request = request;
	}

	public final void onOperationRejected(Class reason, boolean keepListener)
	{
		GameShell.getLogger().error("player statistics reguest - reject");
		StatsRequestQueue.queue.removeElement(this.request);
		StatsRequestQueue.sendNext();
	}

	public final void onOperationBound(Class dialog)
	{
	}

	public final void handlePlayerStatistics(ResultHeader result, StatisticsInfo stats)
	{
		if (result.code == 1)
		{
			Seat targetSeat;
			// A request with no owning seat still gets dequeued below; its statistics are
			// discarded.
			if ((targetSeat = this.request.owner) != null)
			{
				targetSeat.playerInfo = stats;
			}
		}
		// Runs for non-1 result codes too, so the queue keeps advancing when nothing is stored.
		StatsRequestQueue.queue.removeElement(this.request);
		StatsRequestQueue.sendNext();
	}
}
