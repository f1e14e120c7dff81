/*
 * Handles the chips refill reply. Code 19 shows its message in an info dialog, and any other code
 * goes to OperationsService.reportError. A rejection is only logged.
 */
package unnamed;

final class RefillChipsHandler implements ChipsInfoOperation
{

    public final void onOperationRejected(Class class1, boolean flag)
    {
        GameShell.getLogger().debug("chips refill request - reject");
    }

    public final void onOperationBound(Class class1)
    {
    }

    public final void onChipsInfo(Item4 item, NumericValues account)
    {
        // The dialog closes on its own after 5000 ms, i.e. five seconds.
        if (item.code == 19)
            WindowManager.showTimedDialog("_info", item.message, 5000);
        else
            OperationsService.reportError(item);
    }
}
