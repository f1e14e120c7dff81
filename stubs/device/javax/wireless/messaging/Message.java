/*
 * Stand-in for the Wireless Messaging API (JSR-120), which no registry serves: the phone's SMS
 * is a device. Only the members that the program calls. See stubs/device/org/microemu/cldc/sms.
 */
package javax.wireless.messaging;

public interface Message {
    void setAddress(String address);

    String getAddress();
}
