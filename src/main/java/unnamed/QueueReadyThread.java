/*
 * Wakes threads waiting on the table's queueLock and waits on it for a notify or 60 seconds. It
 * then clears queueThread and sets target.queueReady, even if the wait throws.
 */
package unnamed;

final class QueueReadyThread extends Thread
{
	private final Table game;
	private final Table target;

	QueueReadyThread(Table game, String name, Table target)
	{
		super(name);
		this.game = game;
		this.target = target;
	}
    
	public final void run()
	{
		synchronized (this.game.queueLock)
		{
			try
			{
				this.game.queueLock.notifyAll();
				this.game.queueLock.wait(60000L);
			}
			catch (Exception e)
			{
			}
		}
		this.game.queueThread = null;

		Table.logInfo("setQueueReady: after wait!");
		this.target.queueReady = true;
	}
}
