/*
 * Orders contact rows by contact name using the shared text ordering.
 */
package unnamed;

final class ContactNameComparator implements Listener
{

    public int compare(Object left, Object right)
    {
        return GameSorter.TEXT_ORDER.compare(((ContactItem)left).contact.name, ((ContactItem)right).contact.name);
    }
}
