/*
 * Stand-in for the PIM API (JSR-75), which MicroEmulator does not have: the phone book is a device.
 * Only the members that the program calls.
 */
package javax.microedition.pim;

public class PIMException extends Exception {
    public PIMException(String message) {
        super(message);
    }
}
