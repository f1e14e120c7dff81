/*
 * Screen that edits one text value in a single ScreenFactory row and reports whether the text
 * differs from the value it opened with.
 */
package unnamed;

public final class TextSettingItem extends BaseScreen {

    public TextItem valueField;

    private String originalValue;

    public TextSettingItem(String value, String label) {
        ScreenFactory.loadCachedIcon(-11);
        Container2 box = ScreenFactory.createVerticalBox();
        this.valueField = ScreenFactory.addButtonRow(box, label, null, true);
        this.showWithLabel(box, null, 29, -11, false);
        
        this.valueField.setValue(value);
        // Appending to an empty string turns a null value into the text "null"; the copy is
        // trimmed before isModified compares against it.
        this.originalValue = new StringBuffer().append("").append(value).toString().trim();
        this.relayout();
    }

    protected final void onAction(int sel) {
    }

    public final boolean isModified() {
        if (!((TextItem) this.valueField).editor.getText().equals(this.originalValue)) {
            return true;
        } else {
            return false;
        }
    }

    public final void onAction(int softkey, Item2 item, Item2 alias) {
        // Softkey 8 hides with 0 and softkey 7 with 1; other softkeys do nothing.
        if (softkey == 8) {
            this.hide(0);
        } else if (softkey == 7) {
            this.hide(1);
        }
    }
}
