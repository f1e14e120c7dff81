/*
 * Reports the outcome of sending an SMS: refreshes the HUD, then shows a success info dialog or an
 * error dialog. All of it runs under the shared UI lock.
 */
package unnamed;

final class SmsSentCallback implements Listener
{

    SmsSentCallback()
    {
    }

    public final void onSmsSent(boolean flag)
    {
        synchronized (Lock.getLock())
        {
            WindowManager.refreshHud();
            if (flag)
                WindowManager.showMessageDialog("_info", "_smssendsuccess", null);
            else
                WindowManager.showErrorDialog("_smssenderror", (Listener)null);
        }
    }
}
