/*
 * Dialog listener that reopens the registration screen's terms view when an action with reason 2
 * arrives. It also provides a static CRC-16 helper.
 */
package unnamed;

public final class Crc16Listener
implements Listener {
    private RegistrationResponseHandler parent;

    Crc16Listener(RegistrationResponseHandler parent) {
        this.parent = parent;
    }

    public void onAction(int reason, Item2 item, Item2 changedChild) {
        if (reason == 2) {
            parent.registration.screen.showTerms();
        }
    }

    public Crc16Listener() {
    }

    /**
     * Reflected CRC-16 with polynomial 0xA001 and start value 0xFFFF, as in the Modbus checksum.
     * An empty array returns 0xFFFF.
     */
    public static int crc16(byte[] b) {
        int crc = 0xFFFF;

        for (int i = 0; i < b.length; i++) {
            crc = crc ^ (b[i] & 0xFF);
            for (int j = 0; j < 8; j++) {
                if ((crc & 0x0001) == 1) {
                    crc = (crc >>> 1) ^ 0xA001;
                } else {
                    crc = crc >>> 1;
                }
            }
        }
        return crc & 0xFFFF;
    }
}
