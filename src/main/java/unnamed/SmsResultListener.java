/*
 * Reports the outcome of one SMS send for a single number. Under the shared lock it refreshes the
 * HUD, then shows an info dialog on success or an error dialog on failure, each naming the number.
 */
package unnamed;

final class SmsResultListener implements Listener
{

    SmsResultListener(String phoneNumber)
    {
        this.phoneNumber = phoneNumber;
    }

    public void onSmsSent(boolean success)
    {
        synchronized(Lock.getLock())
        {
            WindowManager.refreshHud();
            if(success)
            {
                String text = (new StringBuffer("_smssendsuccesstonumber ")).append(phoneNumber).toString();
                WindowManager.showMessageDialog("_info", text, null);
            } else
            {
                String text = (new StringBuffer("_smssenderrortonumber ")).append(phoneNumber).toString();
                WindowManager.showErrorDialog(text, (Listener)null);
            }
        }
    }

    private final String phoneNumber;

}
