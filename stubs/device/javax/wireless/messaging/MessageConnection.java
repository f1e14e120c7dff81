/*
 * Stand-in for the Wireless Messaging API (JSR-120): the connection that Connector.open("sms://...")
 * hands back. Only the members that the program calls.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message message) throws IOException;
}
