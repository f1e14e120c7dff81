/*
 * Stand-in for the PIM API (JSR-75): a phone book entry, with the JSR's field and attribute values.
 * Only the members that the program calls.
 */
package javax.microedition.pim;

public interface Contact extends PIMItem {
    int FORMATTED_NAME = 105;
    int TEL = 115;
    int ATTR_HOME = 8;
    int ATTR_MOBILE = 16;
    int ATTR_WORK = 512;
}
