package unnamed;

// A row of items, a gap apart.
public class ItemGroup extends ScrollList {
    public ItemGroup(int spacing) {
        super(spacing);
    }

    // items that do not fit side by side go one under another
    protected void onMeasure(int widthSpec, int heightSpec) {
        vertical = false;
        super.onMeasure(widthSpec, heightSpec);
        int along = getHorizontalPadding() - spacing;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).isVisible()) {
                along += getChildAt(i).getMeasuredWidth() + spacing;
            }
        }
        if ((widthSpec & 0xc0000000) != 0 && along > (widthSpec & 0x3fffffff)) {
            vertical = true;
            super.onMeasure(widthSpec, heightSpec);
        }
    }
}
