package unnamed;

// A table: a header row over the data rows, one of which is selected; a tap or FIRE on a row fires 10, a new selection 11.
public class ListView extends Form2 implements ItemActionListener {
    int selectedIndex = -1;
    boolean headerVisible = true;
    int layoutDepth;

    public ListView(int[] columns, int[] rows) {
        this(columns, rows, false, true);
    }

    public ListView(int[] columns, int[] rows, boolean scrollable, boolean selectable) {
        super(columns, rows, scrollable, selectable);
        insertRowAt(0, -201);
        firstRow = 1;
        setFocusable(true);
    }

    public final void setHeaderCell(Item2 item, int column) {
        setSlot(column, item);
    }

    public final Item2 getHeaderCell(int column) {
        Item2 item = getChildAt(column);
        return item instanceof Spacer ? null : item;
    }

    public final void setHeaderCellPadding(int column, int left, int top, int right, int bottom) {
        int[] d = (int[]) cellData.elementAt(column);
        d[2] = left;
        d[3] = top;
        d[4] = right;
        d[5] = bottom;
        requestLayout();
    }

    // a header cell may be empty: its colour lives with the cell
    public final void setHeaderCellColor(int column, int color) {
        int[] d = (int[]) cellData.elementAt(column);
        d[0] = 1;
        d[1] = color;
        invalidate();
    }

    public final void setHeaderVisible(boolean visible) {
        headerVisible = visible;
        setRowHeight(visible ? -201 : 0, 0);
        for (int c = 0; c < getColumnCount(); c++) {
            getChildAt(c).setVisible(visible);
        }
    }

    // layout requests wait between beginLayout and endLayout
    public final void beginLayout() {
        layoutDepth++;
    }

    public final void endLayout() {
        if (layoutDepth > 0) {
            layoutDepth--;
        }
        requestLayout();
    }

    public void requestLayout() {
        if (layoutDepth == 0) {
            super.requestLayout();
        }
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final void setSelectedIndex(int index) {
        if (index < 0 || index >= getRowCount() || index == selectedIndex) {
            return;
        }
        if (selectedIndex >= 0 && selectedIndex < getRowCount()) {
            markRow(selectedIndex, false);
        }
        selectedIndex = index;
        markRow(index, true);
        Item2 first = rowItem(index);
        if (first != null) {
            scrollChildIntoView(first);
            fireEvent(11, first);
        }
        invalidate();
    }

    private void markRow(int row, boolean selected) {
        for (int c = 0; c < getColumnCount(); c++) {
            getChildAt(slot(c, row)).setSelected(selected);
        }
    }

    // the first item of the row: the row's event source
    final Item2 rowItem(int row) {
        for (int c = 0; c < getColumnCount(); c++) {
            Item2 item = getCell(c, row);
            if (!(item instanceof Spacer)) {
                return item;
            }
        }
        return null;
    }

    void removeRowAt(int row) {
        super.removeRowAt(row);
        if (row - firstRow < selectedIndex) {
            selectedIndex--;
        } else if (row - firstRow == selectedIndex && selectedIndex < getRowCount()) {
            markRow(selectedIndex, true);
        }
        if (selectedIndex >= getRowCount()) {
            selectedIndex = getRowCount() - 1;
            if (selectedIndex >= 0) {
                markRow(selectedIndex, true);
            }
        }
    }

    public boolean onKeyPressed(int key) {
        if (isFocused()) {
            if (key == 8) {
                if (selectedIndex >= 0) {
                    onTapped(selectedIndex);
                    return true;
                }
            } else if ((key == 1 || key == 6) && getRowCount() > 0) {
                return moveSelection(key);
            }
        }
        return super.onKeyPressed(key);
    }

    private boolean moveSelection(int key) {
        int rows = getRowCount();
        if (rows == 0) {
            return false;
        }
        int next = selectedIndex + (key == 1 ? -1 : 1);
        if (next < 0 || next >= rows) {
            if (!cyclic) {
                return false;
            }
            next = (next + rows) % rows;
        }
        setSelectedIndex(next);
        return true;
    }

    // as a window's item listener: UP and DOWN move the selection while the list is on screen
    public final boolean onItemClick(Item2 item, int key) {
        return (key == 1 || key == 6) && Lock.isVisible(this) && moveSelection(key);
    }

    public final boolean onItemKey(Item2 item, int key) {
        return onItemClick(item, key);
    }

    public final boolean onItemFocus(Item2 item, int key) {
        return false;
    }

    public boolean onPointerReleased(PointerEvent e) {
        if (hitTest(e)) {
            int y = toLocalY(e.translatedY) + scrollY;
            int top = 0;
            for (int r = 0; r < rowHeight.length; r++) {
                if (y >= top && y < top + rowHeight[r]) {
                    if (r >= firstRow) {
                        setSelectedIndex(r - firstRow);
                        onTapped(r - firstRow);
                        return true;
                    }
                    break;
                }
                top += rowHeight[r] + vgap;
            }
        }
        return super.onPointerReleased(e);
    }

    // a row was chosen by a tap or FIRE
    protected void onTapped(int row) {
        Item2 item = rowItem(row);
        if (item != null) {
            fireEvent(10, item);
        }
    }

    protected void onFocusGained() {
        if (selectedIndex < 0 && getRowCount() > 0) {
            setSelectedIndex(0);
        }
    }
}
