package unnamed;

final class VipStatusCallback
	implements StatusListener
{
	public final void onRejected(Class reason, boolean keepListener)
	{
		GameShell.getLogger().error("place - request vip status - reject");
	}

	public final void onComplete(Class dialog)
	{
	}

	public final void onResult(PlayerInfo info, Dimensions size)
	{
	}
}
