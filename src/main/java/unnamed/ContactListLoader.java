package unnamed;

import java.util.Enumeration;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;

/** Reads the phone book (JSR-75 PIM) in the background, one entry per phone number, and hands it to the consumer. */
final class ContactListLoader extends Thread {
    private final Logger logger;
    private final ContactVector contacts;
    private final Listener consumer;

    ContactListLoader(Logger logger, ContactVector contacts, Listener consumer) {
        this.logger = logger;
        this.contacts = contacts;
        this.consumer = consumer;
    }

    public final void run() {
        ContactList list = null;
        try {
            list = (ContactList) PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY);
            Enumeration items = list.items();
            while (items.hasMoreElements()) {
                Contact contact = (Contact) items.nextElement();
                String name = contact.countValues(Contact.FORMATTED_NAME) > 0 ? contact.getString(Contact.FORMATTED_NAME, 0) : "";
                for (int i = 0; i < contact.countValues(Contact.TEL); i++) {
                    contacts.addElement(new ContactEntry(name, contact.getString(Contact.TEL, i), contact.getAttributes(Contact.TEL, i)));
                }
            }
        } catch (Throwable e) {
            logger.error("can't read the phone book: " + e);
        }
        if (list != null) {
            try {
                list.close();
            } catch (Throwable e) {
                logger.error("can't close the phone book: " + e);
            }
        }
        WindowManager.refreshHud();
        consumer.loadContacts(contacts);
    }
}
