/*
 * Stand-in for the phone's SMS (a device): MicroEmulator's Connector opens "sms://..." through
 * org.microemu.cldc.<scheme>.Connection. Each message sent is appended, one line
 * "address<TAB>text", to the file named by the system property "sms.outbox"
 * (default: sms-outbox.txt in the working directory), where a run can read it.
 * Nothing is sent anywhere.
 */
package org.microemu.cldc.sms;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {
    private String address;

    public javax.microedition.io.Connection open(String name) throws IOException {
        Connection connection = new Connection();
        connection.address = name;
        return connection;
    }

    public Message newMessage(String type) {
        if (!TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException("unsupported message type: " + type);
        }
        SmsText message = new SmsText();
        message.setAddress(address);
        return message;
    }

    public void send(Message message) throws IOException {
        if (address == null) {
            throw new IOException("connection closed");
        }
        String text = message instanceof TextMessage ? ((TextMessage) message).getPayloadText() : null;
        if (message.getAddress() == null || text == null) {
            throw new IllegalArgumentException("message without address or text");
        }
        Writer out = new OutputStreamWriter(new FileOutputStream(System.getProperty("sms.outbox", "sms-outbox.txt"), true), "UTF-8");
        try {
            out.write(message.getAddress() + "\t" + text.replace('\n', ' ') + "\n");
        } finally {
            out.close();
        }
    }

    public void close() {
        address = null;
    }

    static final class SmsText implements TextMessage {
        private String address;
        private String text;

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }

        public String getPayloadText() {
            return text;
        }
    }
}
