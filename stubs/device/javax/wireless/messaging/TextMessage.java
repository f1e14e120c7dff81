/*
 * Stand-in for the Wireless Messaging API (JSR-120): a text SMS. Only the members that the
 * program calls.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {
    void setPayloadText(String text);

    String getPayloadText();
}
