/*
 * Wraps one contact entry as a list row: a non-selectable switch, a two-line text with the name
 * over the value, and an icon, in three cells of one row inside a selectable group frame. The
 * invite form reads each row's switch to find which contacts are selected.
 */
package unnamed;

final class ContactItem
{

    public ContactItem(ContactEntry contact)
    {
        this.contact = contact;
        Form2 layout = new Form2(new int[] {
            -201, -200, -201
        }, new int[] {
            -201
        });
        layout.setSpacing(5);
        checkBox = ScreenFactory.createSwitch("", false, false);
        checkBox.setSelectable(false);
        checkBox.setFillWidth(false);
        MultilineText text = new MultilineText((new StringBuffer(String.valueOf(this.contact.name))).append('\n').append(this.contact.value).toString());
        text.setFillWidth(true);
        text.setAlign(6);
        text.setFont(MixedFont.getSmall());
        IconItem iconItem = new IconItem(ResourceLoader.getSprite(22));
        iconItem.setAlign(2);
        iconItem.setPadding(0, 0, 2, 0);
        iconItem.setFillWidth(false);
        // The attribute bits are tested in a fixed order, so an entry with both 0x10 and 8 set
        // gets frame 0. With none of the three bits set, the icon is hidden and frame 0 is kept.
        int iconIndex = 0;
        if((contact.attributes & 0x10) == 16)
            iconIndex = 0;
        else
        if((contact.attributes & 8) == 8)
            iconIndex = 1;
        else
        if((contact.attributes & 0x200) == 512)
            iconIndex = 2;
        else
            iconItem.setVisible(false);
        iconItem.setFrame(iconIndex);
        layout.addCell(checkBox, 0, 0);
        layout.addCell(text, 1, 0);
        layout.addCell(iconItem, 2, 0);
        view = new GroupFrame(layout);
        view.setSelectable(true);
    }

    public String toDisplayString()
    {
        return (new StringBuffer(String.valueOf(contact.name))).append(": ").append(contact.value).toString();
    }

    public String toString()
    {
        return contact.name;
    }

     final ContactEntry contact;
     final Item2 view;
     final CheckBox checkBox;
}
