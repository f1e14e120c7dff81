package unnamed;

// A plain grid.
public class GridLayout2 extends Form2 {
    public GridLayout2(int[] columns, int[] rows) {
        super(columns, rows);
    }
}
