/*
 * Keeps one tab's list of game tables, held in the Vector tables in sorted order and mirrored row
 * for row by a grid view. Records are added, moved and removed under the shared UI lock, and the
 * vector and grid rows change together. Only records accepted by the column layout's filter are
 * shown. Each row's cells carry the table's timestamp, truncated to an int, as their id, which
 * links taps back to records. A tap selects a row and stamps the time, and TableListView opens
 * that table on a later tap at least 300 ms afterwards.
 */
package unnamed;

import java.util.Vector;

public final class TableListPanel implements Listener
{
    public boolean excludeFull;
    public boolean excludeEmpty;
    public boolean active;
    public boolean visible;
    public String gameKind;
    public Object gameKindValue;
    public ListView grid;
    private TablesWindow tabListener;
    /**
     * Time of the selecting tap, or 0 when no open is pending. TableListView also reads it.
     */
    long lastTapTime;
    private Vector tables;
    private TableColumnLayout rowSource;
    /**
     * Int id of the selected table's cells. -1 means nothing is selected.
     */
    int selectedHash;
    private String hint;
    
    public TableListPanel(final Vector vector, final boolean excludeFull, final boolean excludeEmpty, final String gameKind, final Object gameKindValue, final TablesWindow tabListener, final boolean active) {
        this.visible = false;
        this.lastTapTime = 0L;
        this.selectedHash = -1;
        this.hint = "";
        this.excludeFull = excludeFull;
        this.excludeEmpty = excludeEmpty;
        this.gameKind = gameKind;
        this.gameKindValue = gameKindValue;
        this.tabListener = tabListener;
        // tables is still null at this point, so even an inactive panel removes nothing here.
        this.setActive(active);
        this.tables = new Vector();
        this.rowSource = new CommandColumnLayout(this);
        this.buildGrid();
        if (vector != null) {
            for (int i = 0; i < vector.size(); ++i) {
                final Record table;
                // Records that fail the layout's filter are dropped.
                if (this.rowSource.matchesFilter(table = (Record)vector.elementAt(i))) {
                    this.addTable(table);
                }
            }
        }
    }
    
    private ListView buildGrid() {
        (this.grid = new TableListView(this, this.rowSource.getColumnWidths(), TableColumnLayout.filledArray(this.tables.size()))).beginLayout();
        this.grid.setScrollable(true);
        this.grid.setRowHeight(GameWindowFactory.getTableSize());
        this.grid.endLayout();
        this.grid.setGridColor(-15713960);
        this.grid.setHeaderVisible(true);
        this.grid.setListener((Listener)this);
        final int columnCount = this.grid.getColumnCount();
        final int rowCount = this.grid.getRowCount();
        // Header cells and every existing data cell get the same column width and offset padding.
        for (int i = 0; i < columnCount; ++i) {
            final int columnWidth = this.rowSource.getColumnWidth(i);
            final int columnOffset = this.rowSource.getColumnOffset(i);
            this.grid.setHeaderCell(this.rowSource.getHeader(i), i);
            this.grid.setHeaderCellPadding(i, columnWidth, 0, columnOffset, 0);
            this.grid.setHeaderCellColor(i, AppConstants.colorScheme);
            for (int j = 0; j < rowCount; ++j) {
                this.grid.setCellPadding(i, j, columnWidth, 0, columnOffset, 0);
            }
        }
        TableStyler.styleAllRows(this.grid);
        this.grid.setFocusable(true);
        this.grid.setFillWidth(true);
        this.grid.setVisibleGrid(true);
        return this.grid;
    }
    
    private void addTable(final Record record) {
        synchronized (Lock.getLock()) {
            // The sorted position is computed against the current vector, before the new record is
            // inserted.
            final int index = TableColumnLayout.insertionIndex(this.tables, record);
            this.tables.insertElementAt(record, index);
            this.grid.insertRow(index, -201);
            Table.logInfo(prefix("==================> added row " + index));
            this.buildRow(index, record);
            // All rows are restyled because the insert shifted every row below it.
            TableStyler.styleAllRows(this.grid);
            this.refreshHint();
        }
    }
    
    private void buildRow(final int row, final Record record) {
        Table.logInfo(prefix("Building row content: " + row));
        for (int i = 0; i < this.grid.getColumnCount(); ++i) {
            final ListView grid = this.grid;
            final Record record2 = record;
            final Item2 cell;
            (cell = this.rowSource.getCell(record2, i)).setId((int)record2.timestamp.longValue());
            grid.addCell(cell, i, row);
            this.grid.setCellPadding(i, row, this.rowSource.getColumnWidth(i), 0, this.rowSource.getColumnOffset(i), 0);
        }
    }
    
    private void removeTableAt(int index) {
        synchronized (Lock.getLock()) {
            Table.logInfo(prefix("=============> removing table " + index));
            this.tables.removeElementAt(index);
            this.grid.removeRow(index);
            // Only rows from the removed position onward shifted, so only those are restyled.
            while (index < this.grid.getRowCount()) {
                TableStyler.styleRow(this.grid, index);
                ++index;
            }
            if (this.tables.size() == 0) {
                // An empty list clears the hint.
                this.updateHint(null);
            }
        }
    }
    
    public final void removeTable(final Record record) {
        synchronized (Lock.getLock()) {
            final int index;
            if ((index = this.tables.indexOf(record)) != -1) {
                this.removeTableAt(index);
            }
        }
    }
    
    public final void updateTable(final Record record) {
        synchronized (Lock.getLock()) {
            final int index;
            // A record that is not yet listed is added only if it passes the filter, and an
            // unknown record that fails the filter is ignored.
            if ((index = this.indexOfTable(record.timestamp.longValue())) == -1) {
                if (this.rowSource.matchesFilter(record)) {
                    this.addTable(record);
                }
            }
            else if (this.rowSource.matchesFilter(record)) {
                // The record is re-sorted by taking it out and inserting it at its new sorted
                // position.
                this.tables.removeElementAt(index);
                final int insertionIndex = TableColumnLayout.insertionIndex(this.tables, record);
                this.tables.insertElementAt(record, insertionIndex);
                // The old row's cells are rebuilt in place first, and then moved as a block if the
                // position changed.
                this.buildRow(index, record);
                if (insertionIndex != index) {
                    final Form2 form = this.grid;
                    // Cell positions are offset by one row, because one row of cells comes before
                    // the data rows in the cell list.
                    final int toRow = insertionIndex + 1;
                    final int fromRow = index + 1;
                    if (fromRow != toRow) {
                        // move the row's cells to their new position in the cell list
                        final int columns = form.getColumnCount();
                        final LayoutContainer cells = form;
                        // With 4 columns, moving from index 2 to index 0 takes the 4 cells at
                        // position 12 and reinserts them at position 4.
                        final int toPos = toRow * columns;
                        final int fromPos = fromRow * columns;
                        if (columns > 0) {
                            final Object[] moved = new Object[columns];
                            for (int k = 0; k < columns; ++k) {
                                moved[k] = cells.children.elementAt(fromPos);
                                cells.children.removeElementAt(fromPos);
                            }
                            // Inserting in reverse order at the same position keeps the cells in
                            // their original column order.
                            for (int k = columns - 1; k >= 0; --k) {
                                cells.children.insertElementAt(moved[k], toPos);
                            }
                            cells.requestLayout();
                        }
                        form.invalidate();
                    }
                    // Only rows between the old and new positions changed place, so only they are
                    // restyled.
                    final int min = Text.min(index, insertionIndex);
                    for (int max = Text.max(index, insertionIndex), i = min; i <= max; ++i) {
                        TableStyler.styleRow(this.grid, i);
                    }
                }
                if (record.timestamp.longValue() == this.selectedHash) {
                    // Backdating by 300 ms lets the next tap on the refreshed selection open the
                    // table right away.
                    this.lastTapTime = System.currentTimeMillis() - 300L;
                }
            }
            else {
                // A listed record that no longer passes the filter is removed.
                this.removeTableAt(index);
            }
        }
    }
    
    public final void onAction(final int command, final Item2 sender, final Item2 item) {
        switch (command) {
            case 10: {
                // Looks up the record from the cell id. findTable returns null when no record
                // matches.
                TableManager.setTableVisible(this.findTable(item.getId()), true);
                break;
            }
            case 11: {
                // The first tap on a different row selects it, clears the hint and stamps the
                // time. A repeat tap on the same row changes nothing here.
                if (item.getId() != this.selectedHash) {
                    this.selectedHash = item.getId();
                    this.updateHint(null);
                    this.lastTapTime = System.currentTimeMillis();
                    break;
                }
                break;
            }
        }
    }
    
    final Record findTable(final long hash) {
        synchronized (Lock.getLock()) {
            for (int i = 0; i < this.tables.size(); ++i) {
                final Record record;
                // Matches on the full long timestamp. Callers pass int cell ids widened to long.
                if ((record = (Record)this.tables.elementAt(i)).timestamp.longValue() == hash) {
                    return record;
                }
            }
        }
        Table.logInfo(prefix("Can't find table info with hashCode " + hash));
        return null;
    }
    
    private int indexOfTable(final long hash) {
        synchronized (Lock.getLock()) {
            for (int i = 0; i < this.tables.size(); ++i) {
                if (((Record)this.tables.elementAt(i)).timestamp.longValue() == hash) {
                    return i;
                }
            }
            return -1;
        }
    }
    
    final void updateHint(final Record record) {
        // Hidden panels keep their old hint. A null record sets an empty hint.
        if (this.visible) {
            String describe = "";
            if (record != null) {
                describe = this.rowSource.describe(record);
                Table.logInfo(prefix("Updating hint from table hash code " + record.timestamp));
            }
            Table.logInfo(prefix("set label: " + describe));
            this.hint = describe;
            this.refreshHint();
            return;
        }
        Table.logInfo(prefix("Can't update hint of invisible tab!"));
    }
    
    public final void refreshHint() {
        if (this.visible) {
            this.tabListener.showMessageKey(this.hint);
        }
    }
    
    public final void setActive(final boolean active) {
        this.active = active;
        // Deactivating empties both the vector and the grid, one row at a time from the top.
        if (!active && this.tables != null) {
            synchronized (Lock.getLock()) {
                while (this.tables.size() > 0) {
                    this.removeTableAt(0);
                }
            }
            return;
        }
    }
    
    public final int gameKindId() {
        try {
            return this.rowSource.getType(this.gameKind, this.gameKindValue);
        }
        catch (Throwable t) {
            // Any failure in the layout lookup is logged and maps to kind id 0.
            Table.logError(prefix("Error obtaining gameKindId: cN = " + this.gameKind + " cV = " + this.gameKindValue + " error: " + t.toString()));
            return 0;
        }
    }
    
    static String prefix(final String s) {
        return "[GLData] " + s;
    }
}
