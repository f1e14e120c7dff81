package unnamed;

// A row: its children side by side, a gap apart.
public class ScrollList extends Container2 {
    public ScrollList() {
        this(0);
    }

    public ScrollList(int spacing) {
        setVertical(false);
        setSpacing(spacing);
    }
}
