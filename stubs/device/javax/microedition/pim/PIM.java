/*
 * Stand-in for the PIM API (JSR-75), which MicroEmulator does not have: the phone book is a device.
 * The contact list is read from the file named by the system property "pim.contacts" (default:
 * pim-contacts.txt in the working directory), one contact a line: "name<TAB>number[<TAB>mobile|home|work]".
 * A run enables it with -Dmicroedition.pim.version=1.0 (the property the program checks).
 */
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

public abstract class PIM {
    public static final int CONTACT_LIST = 1;
    public static final int READ_ONLY = 1;

    private static PIM instance;

    public static synchronized PIM getInstance() {
        if (instance == null) {
            instance = new PIM() {
                public PIMList openPIMList(int type, int mode) throws PIMException {
                    if (type != CONTACT_LIST) {
                        throw new PIMException("unsupported list type: " + type);
                    }
                    return new FileContactList(System.getProperty("pim.contacts", "pim-contacts.txt"));
                }
            };
        }
        return instance;
    }

    public abstract PIMList openPIMList(int type, int mode) throws PIMException;

    static final class FileContactList implements ContactList {
        private final Vector contacts = new Vector();

        FileContactList(String file) throws PIMException {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
                try {
                    for (String line = in.readLine(); line != null; line = in.readLine()) {
                        String[] parts = line.split("\t");
                        if (parts.length >= 2) {
                            contacts.addElement(new FileContact(parts[0], parts[1], parts.length > 2 ? parts[2] : ""));
                        }
                    }
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                throw new PIMException("no phone book: " + e.getMessage());
            }
        }

        public Enumeration items() {
            return contacts.elements();
        }

        public void close() {
        }
    }

    static final class FileContact implements Contact {
        private final String name;
        private final String number;
        private final int attributes;

        FileContact(String name, String number, String kind) {
            this.name = name;
            this.number = number;
            this.attributes = "mobile".equals(kind) ? ATTR_MOBILE : "home".equals(kind) ? ATTR_HOME : "work".equals(kind) ? ATTR_WORK : 0;
        }

        public int countValues(int field) {
            return field == FORMATTED_NAME || field == TEL ? 1 : 0;
        }

        public String getString(int field, int index) {
            if (index != 0) {
                throw new IndexOutOfBoundsException();
            }
            if (field == FORMATTED_NAME) {
                return name;
            }
            if (field == TEL) {
                return number;
            }
            throw new IllegalArgumentException("unsupported field: " + field);
        }

        public int getAttributes(int field, int index) {
            return field == TEL ? attributes : 0;
        }
    }
}
