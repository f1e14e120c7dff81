package unnamed;

/** A phone book entry: the contact's name, one phone number (value) and the number's PIM attributes. */
final class ContactEntry {
    final String name;
    final String value;
    final int attributes;

    ContactEntry(String name, String value, int attributes) {
        this.name = name;
        this.value = value;
        this.attributes = attributes;
    }
}
