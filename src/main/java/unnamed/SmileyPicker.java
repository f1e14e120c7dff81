package unnamed;

/** A grid of the smileys; choosing one sets resultType 1 and selectedCode, and closes the picker. */
public final class SmileyPicker extends BaseScreen {
    public int resultType;
    public String selectedCode;

    public SmileyPicker() {
        Container2 grid = new Container2();
        grid.setSpacing(5);
        for (int i = 0; i < SmileyParser.getSmileyCount(); i++) {
            Label smiley = new Label(String.valueOf((char) (61472 + i)), false);
            smiley.setId(i);
            smiley.setFocusable(true);
            grid.addChild(smiley);
        }
        showWithLabel(grid, "_picksmile", 213, -11, true);
    }

    protected final void onAction(int action) {
        int index = getFocusedId();
        if (index >= 0) {
            resultType = 1;
            selectedCode = SmileyParser.getSmileyCode((char) (61472 + index));
        }
        hide(resultType);
    }
}
