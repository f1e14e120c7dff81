/*
 * Handles the closing of the invite confirmation dialog by sending one SMS per stored number from
 * the form's sender account. Each SMS gets its own result listener.
 */
package unnamed;

import com.valvoro.client.j2me.sms.SMSSender;

final class InviteConfirmListener implements Listener
{
    private final String[] numbers;
    private final InviteFriendsForm owner;

    InviteConfirmListener(InviteFriendsForm owner, String[] numbers)
    {
        this.owner = owner;
        this.numbers = numbers;
    }

    public void onAction(int event, Item2 source, Item2 dialog)
    {
        // Result code 1 is the code confirmInvite gives the send option, so cancel (2) or any
        // other event sends nothing.
        if(event == 2 && ((BaseScreen)dialog).resultCode == 1)
        {
            InviteFriendsForm form = owner;
            String[] numbers = this.numbers;
            for(int i = 0; i < numbers.length; i++)
            {
                String phoneNumber = numbers[i];
                String sender = form.senderAccount;
                WindowManager.showSimpleWindow("_sendingsms", null);
                SMSSender.send(sender, phoneNumber, new SmsResultListener(phoneNumber));
            }
        }
    }
}
