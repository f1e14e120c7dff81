/*
 * Sends player statistics requests one at a time: enqueue adds an entry and starts sending when
 * idle, and each response callback removes its entry and calls sendNext.
 */
package unnamed;

public final class StatsRequestQueue
{
	static ObjectList queue = new ObjectList();

	private static boolean busy = false;

	public static synchronized void enqueue(Seat seat, long playerId, int variantId)
	{
		ItemEntry entry = new ItemEntry(seat, playerId, variantId);
		queue.addElement(entry);

		if (!busy)
		{
			sendNext();
		}
	}

	static void sendNext()
	{
		if (queue.size() > 0)
		{
			busy = true;
			// The head entry stays in the queue while its request is in flight, and
			// StatsRequestCallback removes it.
			ItemEntry request = (ItemEntry)queue.firstElement();
			StatisticsService.playerStatisticsRequest(new StatsRequestCallback(request), request.value, 6, request.kind);
		}
		else
		{
			// busy is cleared only once the queue has run empty.
			busy = false;
		}
	}
}
