/*
 * Stand-in for the PIM API (JSR-75): one PIM item. Only the members that the program calls.
 */
package javax.microedition.pim;

public interface PIMItem {
    int countValues(int field);

    String getString(int field, int index);

    int getAttributes(int field, int index);
}
