/*
 * Pairs a parameter name and value with the UI control that edits or shows it, and builds that
 * control in the constructor. With no value class it makes a captioned container, and with a
 * Boolean value it makes a checkbox. For any other value the control stays null.
 */
package unnamed;

public final class ParamField
{
    public String name;
    public Item2  control;
    Class         valueClass;
    public Object value;
    
    public ParamField(final String name, final Class valueClass, final Object obj) {
        this.name = name;
        this.valueClass = valueClass;
        this.value = obj;
        final Object o = obj;
        final String s = name;
        final ParamField paramField = this;
        Item2 item = null;
        // A null value class marks a caption-only entry, shown as centered text in a container at
        // least 40 pixels tall.
        if (!paramField.hasValueClass()) {
            final Container2 container = new Container2();
            container.setMinHeight(40);
            container.addChild((Item2)ScreenFactory.createCenteredText(s, null));
            item = (Item2)container;
        }
        else if (o instanceof Boolean) {
            // The Boolean is unboxed to set the checkbox's starting state.
            item = (Item2)SettingsScreen.createCheckBox(s, (boolean)o);
        }
        this.control = item;
    }
    
    public final boolean hasValueClass() {
        return this.valueClass != null;
    }
}
