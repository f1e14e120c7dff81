/*
 * Listener that, when action 2 comes from a SelectionScreen with result code 1, opens the SMS
 * helper with the stored code and number. Both values start as null.
 */
package unnamed;

final class ChipsCountListener implements Listener
{

    ChipsCountListener()
    {
        pendingCode = null;
        pendingNumber = null;
    }

    public final void onAction(int i, Item2 item, Item2 item1)
    {
        switch (i)
        {
        case 2:
            int j;
            // The non-negative check is covered by the equality test, so only result code 1 opens
            // the helper.
            if ((j = ((SelectionScreen)item1).resultCode) >= 0 && j == 1)
                AuthActionListener.showSmsHelper(pendingCode, pendingNumber);
            break;

        default:
            break;
        }
    }

    private String pendingCode;
    private String pendingNumber;
}
