/*
 * Handles replies to the VIP status request sent from Seat.refresh, logging a rejection and doing
 * nothing otherwise.
 */
package unnamed;

final class VipStatusCallback
	implements StatusListener
{
	public final void onOperationRejected(Class reason, boolean keepListener)
	{
		GameShell.getLogger().error("place - request vip status - reject");
	}

	public final void onOperationBound(Class dialog)
	{
	}

	public final void onStatusResult(PlayerInfo info, Dimensions size)
	{
	}
}
