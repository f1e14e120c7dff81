/*
 * List model whose rows reuse each ContactItem's prebuilt view instead of building new components.
 */
package unnamed;

final class ContactListModel extends FilterableList
{

    ContactListModel()
    {
    }

    public Item2 getItemComponent(int index)
    {
        ContactItem item = (ContactItem)getItem(index);
        Item2 view = item.view;
        // Rows are striped by index parity: index 3 is odd and gets 0x225D7E, index 4 gets
        // 0x4882A4.
        boolean odd = (index & 1) != 0;
        view.setHighlighted(false);
        view.setBackgroundColor(odd ? 0x225D7E : 0x4882A4);
        return item.view;
    }

    protected Item2 createComponent(int index)
    {
        return ((ContactItem)getAllItem(index)).view;
    }


}
