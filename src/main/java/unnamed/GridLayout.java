package unnamed;

// A table laid out as a list view.
public class GridLayout extends ListView {
    public GridLayout(int[] columns, int[] rows) {
        super(columns, rows);
    }
}
