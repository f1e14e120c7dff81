package unnamed;

import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends one text SMS on its own thread and reports the result once through the callback.
 */
public final class SmsSender extends Thread {
    private final String phoneNumber;
    private final String messageText;
    private final Listener callback;

    public SmsSender(String phoneNumber, String msgText, Listener callback) {
        this.phoneNumber = phoneNumber;
        this.messageText = msgText;
        this.callback = callback;
    }

    public final void run() {
        boolean success = true;
        String smsAddress = "sms://" + this.phoneNumber;
        MessageConnection connection = null;
        try {
            TextMessage message;
            (message = (TextMessage) (connection = (MessageConnection) Connector.open(smsAddress)).newMessage("text")).setAddress(smsAddress);
            message.setPayloadText(this.messageText);
            connection.send(message);
        } catch (Throwable e) {
            e.printStackTrace();
            success = false;
        }

        // The connection is closed whether or not sending succeeded. A failure to close does not
        // change the result.
        if (connection != null) {
            try {
                ((Connection) connection).close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Called on this sender thread, not on the thread that started it.
        if (callback != null) {
            callback.onSmsSent(success);
        }
    }
}
