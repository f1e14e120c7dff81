package unnamed;

// Colours a table's rows in two alternating shades.
public final class TableStyler {
    public static void styleRow(ListView view, int row) {
        Form2.setRowColors(view, 4752036, 2252158, row);
    }

    public static void styleAllRows(ListView view) {
        for (int i = 0; i < view.getRowCount(); i++) {
            styleRow(view, i);
        }
    }
}
