/*
 * Stand-in for the PIM API (JSR-75): the phone book. Only the members that the program calls.
 */
package javax.microedition.pim;

public interface ContactList extends PIMList {
}
