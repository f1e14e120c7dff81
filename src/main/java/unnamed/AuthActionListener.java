/*
 * Reports the outcome of a failed registration once its error dialog is acted on. For action code
 * 2 it takes the pending authentication handler and tells it true only when the stored result code
 * is 11 or 9; for code 19 it also drops the client connection. A separate static helper loads an
 * optional SMS item by reflection and fills it with an email and password.
 */
package unnamed;

import javax.microedition.lcdui.Item;

public final class AuthActionListener implements Listener {

    /**
     * Result code of the registration attempt; AuthenticateManager.onRegisterResult passes it in
     * when it shows the error dialog.
     */
    private int actionCode;

    AuthActionListener(int code) {
        actionCode = code;
    }

    public final void onAction(int opCode, Item2 sender, Item2 handler) {
        if (2 == opCode) {
            AuthOperationHandler opHandler = AuthenticateManager.takeOperationHandler();
            if (opHandler != null) {
                // The handler is removed as it is taken, so a repeated action finds none and
                // reports nothing.
                opHandler.onAuthenticationResult(
                        actionCode == 11
                        || actionCode == 9);
            }
            if (actionCode == 19) {
                ClientConnectionManager.disconnect();
            }
        }
    }

    public AuthActionListener() {
    }

    public static void showSmsHelper(String email, String password) {
        Item helper = null;
        // the helper is optional and stays null when its class is not in the build
        try {
            Class smsHelperClass = Class.forName("com.valvoro.client.j2me.sms.SmsHelper");
            if (smsHelperClass != null) {
                helper = (Item)smsHelperClass.newInstance();
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        if (helper != null) {
            // Each setLabel follows its own setLayout call, so the email is set under layout 1 and
            // the password under layout 2 before the state change is signalled.
            helper.setLayout(1);
            helper.setLabel(email);
            helper.setLayout(2);
            helper.setLabel(password);
            helper.notifyStateChanged();
        }
    }
}
