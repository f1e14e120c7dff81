package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// A grid: column widths and row heights are specs (-200 share the free space, -201 fit the content, -1..-99 that
// percentage of the space, n pixels); cells hold one item each. A scrollable grid scrolls the rows that the space
// can't hold; its shared rows get what the space leaves.
public class Form2 extends Container {
    int[] columns;
    int[] rows = new int[0];
    // per cell, in row-major order like the children: {colored, color, left, top, right, bottom}
    final Vector cellData = new Vector();
    int[] colWidth = new int[0];
    int[] rowHeight = new int[0];
    int hgap;
    int vgap;
    int minRowHeight;
    int scrollY;
    boolean scrollable;
    boolean fixedWidth;
    boolean fixedHeight;
    // rows before firstRow are not counted by the public row indexes (a list view's header)
    int firstRow;
    int gridColor;
    boolean gridVisible;
    boolean showScrollbar;
    public boolean drawBackground = true;
    public boolean drawFocus = true;
    public boolean autoSize = true;
    // a cyclic grid wraps the focus across the columns too, unless this is off
    public boolean focusWrapX = true;

    public Form2() {
        this(new int[]{-200}, new int[0]);
    }

    public Form2(int[] columns, int[] rows) {
        this(columns, rows, false, false);
    }

    public Form2(int[] columns, int[] rows, boolean scrollable, boolean selectable) {
        this.columns = new int[0];
        for (int i = 0; i < columns.length; i++) {
            appendColumn(columns[i]);
        }
        for (int i = 0; i < rows.length; i++) {
            insertRowAt(this.rows.length, rows[i]);
        }
        this.scrollable = scrollable;
        setSelectable(selectable);
    }

    public static int[] filledSizes(int count, int value) {
        int[] sizes = new int[count];
        for (int i = 0; i < count; i++) {
            sizes[i] = value;
        }
        return sizes;
    }

    public static int[] createSizes(int count, int[] pattern) {
        int[] sizes = new int[count];
        for (int i = 0; i < count; i++) {
            sizes[i] = pattern[i % pattern.length];
        }
        return sizes;
    }

    // ---- structure

    public final int getColumnCount() {
        return columns.length;
    }

    public int getRowCount() {
        return rows.length - firstRow;
    }

    private static int[] insert(int[] a, int index, int value) {
        int[] b = new int[a.length + 1];
        System.arraycopy(a, 0, b, 0, index);
        b[index] = value;
        System.arraycopy(a, index, b, index + 1, a.length - index);
        return b;
    }

    private static int[] remove(int[] a, int index) {
        int[] b = new int[a.length - 1];
        System.arraycopy(a, 0, b, 0, index);
        System.arraycopy(a, index + 1, b, index, a.length - index - 1);
        return b;
    }

    public final void appendColumn(int spec) {
        int col = columns.length;
        int cols = col + 1;
        for (int r = 0; r < rows.length; r++) {
            int pos = r * cols + col;
            super.insertChild(new Spacer(), pos);
            cellData.insertElementAt(new int[6], pos);
        }
        columns = insert(columns, col, spec);
        requestLayout();
    }

    final void insertRowAt(int row, int spec) {
        int cols = columns.length;
        for (int c = 0; c < cols; c++) {
            int pos = row * cols + c;
            super.insertChild(new Spacer(), pos);
            cellData.insertElementAt(new int[6], pos);
        }
        rows = insert(rows, row, spec);
        requestLayout();
    }

    void removeRowAt(int row) {
        int cols = columns.length;
        for (int c = cols - 1; c >= 0; c--) {
            int pos = row * cols + c;
            super.removeChild(getChildAt(pos));
            cellData.removeElementAt(pos);
        }
        rows = remove(rows, row);
        requestLayout();
    }

    public final void insertRow(int row, int spec) {
        insertRowAt(row + firstRow, spec);
    }

    public final void appendRow(int spec) {
        insertRowAt(rows.length, spec);
    }

    public final void appendRow() {
        appendRow(-201);
    }

    public final void removeRow(int row) {
        removeRowAt(row + firstRow);
    }

    public void clear() {
        while (getRowCount() > 0) {
            removeRow(getRowCount() - 1);
        }
    }

    public final void setColumnWidth(int spec, int column) {
        columns[column] = spec;
        requestLayout();
    }

    public final void setRowHeight(int spec, int row) {
        rows[row] = spec;
        requestLayout();
    }

    // the least height of every row
    public final void setRowHeight(int height) {
        minRowHeight = height;
        requestLayout();
    }

    public final void setSpacing(int gap) {
        setSpacing(gap, gap, getPaddingLeft());
    }

    public final void setSpacing(int hgap, int vgap, int margin) {
        this.hgap = hgap;
        this.vgap = vgap;
        setPadding(margin);
    }

    public final void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
        scrollY = 0;
        requestLayout();
    }

    public final void setFixedWidth(boolean fixed) {
        fixedWidth = fixed;
        requestLayout();
    }

    public final void setFixedHeight(boolean fixed) {
        fixedHeight = fixed;
        requestLayout();
    }

    public final void setGridColor(int color) {
        gridColor = color;
        invalidate();
    }

    public final void setVisibleGrid(boolean visible) {
        gridVisible = visible;
        invalidate();
    }

    public final void setShowScrollbar(boolean show) {
        showScrollbar = show;
        invalidate();
    }

    // ---- cells

    final int slot(int column, int row) {
        return (row + firstRow) * columns.length + column;
    }

    // puts the item in the cell, in place of what was there
    public void addCell(Item2 item, int column, int row) {
        setSlot(slot(column, row), item);
    }

    final void setSlot(int pos, Item2 item) {
        Item2 old = getChildAt(pos);
        if (old == item) {
            return;
        }
        if (item == null) {
            item = new Spacer();
        }
        super.removeChild(old);
        super.insertChild(item, pos);
    }

    // an empty cell holds a Spacer: the callers use the cell without a null check
    public Item2 getCell(int column, int row) {
        return getChildAt(slot(column, row));
    }

    // a plain child goes into the first empty cell, in a new row if none is left
    public void addChild(Item2 child) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (getChildAt(i) instanceof Spacer && i >= firstRow * columns.length) {
                setSlot(i, child);
                return;
            }
        }
        appendRow(-201);
        setSlot(slot(0, getRowCount() - 1), child);
    }

    public boolean removeChild(Item2 child) {
        int index = indexOfChild(child);
        if (index == -1 || child instanceof Spacer) {
            return false;
        }
        setSlot(index, null);
        return true;
    }

    public void removeAllChildren() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            setSlot(i, null);
        }
    }

    private int[] data(int column, int row) {
        return (int[]) cellData.elementAt(slot(column, row));
    }

    public final void setCellColor(int column, int row, int color) {
        int[] d = data(column, row);
        d[0] = 1;
        d[1] = color;
        invalidate();
    }

    public final void setCellPadding(int column, int row, int left, int top, int right, int bottom) {
        int[] d = data(column, row);
        d[2] = left;
        d[3] = top;
        d[4] = right;
        d[5] = bottom;
        requestLayout();
    }

    public static void setRowColors(Form2 form, int evenColor, int oddColor, int row) {
        for (int c = 0; c < form.getColumnCount(); c++) {
            form.setCellColor(c, row, (row & 1) == 0 ? evenColor : oddColor);
        }
    }

    // a selectable grid (a menu entry, a list row) takes the presses on it that none of its items takes
    public boolean onPointerPressed(PointerEvent e) {
        return isSelectable() && hitTest(e);
    }

    public boolean onPointerReleased(PointerEvent e) {
        return isSelectable() && hitTest(e);
    }

    // ---- measure and layout

    private static int sizes(int[] specs, int[] result, int[] natural, int available, int gap) {
        int used = 0;
        int shared = 0;
        for (int i = 0; i < specs.length; i++) {
            if (specs[i] == -200) {
                shared++;
            } else {
                result[i] = specs[i] >= 0 ? specs[i] : specs[i] > -100 && available >= 0 ? available * -specs[i] / 100 : natural[i];
                used += result[i];
            }
        }
        if (specs.length > 1) {
            used += gap * (specs.length - 1);
        }
        int left = available < 0 ? 0 : Math.max(0, available - used);
        for (int i = 0; i < specs.length; i++) {
            if (specs[i] == -200) {
                result[i] = available < 0 ? natural[i] : left / shared;
                if (available >= 0 && shared == 1) {
                    result[i] = left;
                }
                shared--;
                left -= result[i];
                used += result[i];
            }
        }
        return used;
    }

    private int childSpec(int size, int lpSize, boolean fits) {
        if (lpSize >= 0) {
            return 0x40000000 + (size < 0 ? lpSize : Math.min(lpSize, size));
        }
        if (size < 0) {
            return 0;
        }
        if (fits || lpSize == -2) {
            return Integer.MIN_VALUE + size;
        }
        return 0x40000000 + size;
    }

    private int measureCells(int widthSpec, int heightSpec) {
        int cols = columns.length;
        int nrows = rows.length;
        int wMode = widthSpec & 0xc0000000;
        int hMode = heightSpec & 0xc0000000;
        int availW = wMode == 0 ? -1 : (widthSpec & 0x3fffffff) - getHorizontalPadding();
        int availH = hMode == 0 ? -1 : (heightSpec & 0x3fffffff) - getVerticalPadding();
        if (wMode == Integer.MIN_VALUE && !fixedWidth && !hasShared(columns)) {
            availW = -1;
        }
        int[] natural = new int[cols];
        for (int c = 0; c < cols; c++) {
            for (int r = 0; r < nrows; r++) {
                Item2 item = getChildAt(r * cols + c);
                if (!item.isVisible() || item instanceof Spacer) {
                    continue;
                }
                int[] d = (int[]) cellData.elementAt(r * cols + c);
                int fixed = columns[c] >= 0 ? columns[c] - d[2] - d[4] : availW < 0 ? -1 : availW - d[2] - d[4];
                item.measure(childSpec(fixed, item.getLayoutParams().width, columns[c] == -201),
                        childSpec(rows[r] >= 0 ? rows[r] - d[3] - d[5] : -1, item.getLayoutParams().height, true));
                natural[c] = Math.max(natural[c], item.getMeasuredWidth() + d[2] + d[4]);
            }
        }
        colWidth = new int[cols];
        int width = sizes(columns, colWidth, natural, availW, hgap);
        int[] naturalH = new int[nrows];
        for (int r = 0; r < nrows; r++) {
            naturalH[r] = minRowHeight;
            for (int c = 0; c < cols; c++) {
                Item2 item = getChildAt(r * cols + c);
                if (!item.isVisible() || item instanceof Spacer) {
                    continue;
                }
                int[] d = (int[]) cellData.elementAt(r * cols + c);
                int w = Math.max(0, colWidth[c] - d[2] - d[4]);
                item.measure(childSpec(w, item.getLayoutParams().width, columns[c] == -201 || item.getLayoutParams().width == -2),
                        childSpec(rows[r] >= 0 ? rows[r] - d[3] - d[5] : -1, item.getLayoutParams().height, true));
                naturalH[r] = Math.max(naturalH[r], item.getMeasuredHeight() + d[3] + d[5]);
            }
        }
        rowHeight = new int[nrows];
        int height = sizes(rows, rowHeight, naturalH, availH, vgap);
        setMeasuredDimension(resolveSize(Math.max(getMinWidth(), width + getHorizontalPadding()), fixedWidth && wMode == Integer.MIN_VALUE ? 0x40000000 + (widthSpec & 0x3fffffff) : widthSpec),
                resolveSize(Math.max(getMinHeight(), height + getVerticalPadding()), fixedHeight && hMode == Integer.MIN_VALUE ? 0x40000000 + (heightSpec & 0x3fffffff) : heightSpec));
        return height;
    }

    private static boolean hasShared(int[] specs) {
        for (int i = 0; i < specs.length; i++) {
            if (specs[i] == -200) {
                return true;
            }
        }
        return false;
    }

    protected void onMeasure(int widthSpec, int heightSpec) {
        measureCells(widthSpec, heightSpec);
    }

    protected void onLayout(boolean changed, int left, int top, int width, int height) {
        int contentHeight = measureCells(0x40000000 + width + getHorizontalPadding(), 0x40000000 + height + getVerticalPadding());
        // a grid of one fitted row is that row: taller than its content, its items align in the whole height
        if (rows.length == 1 && rows[0] == -201 && !scrollable) {
            rowHeight[0] = Math.max(rowHeight[0], height);
        }
        int cols = columns.length;
        int y = 0;
        for (int r = 0; r < rows.length; r++) {
            int x = 0;
            for (int c = 0; c < cols; c++) {
                Item2 item = getChildAt(r * cols + c);
                int[] d = (int[]) cellData.elementAt(r * cols + c);
                int cw = Math.max(0, colWidth[c] - d[2] - d[4]);
                int ch = Math.max(0, rowHeight[r] - d[3] - d[5]);
                int iw = item.getLayoutParams().width != -1 || columns[c] == -201 ? Math.min(item.getMeasuredWidth(), cw) : cw;
                int ih = item.getLayoutParams().height != -1 || rows[r] == -201 ? Math.min(item.getMeasuredHeight(), ch) : ch;
                if (item.getLayoutParams().height == -2 && item.getMeasuredHeight() < ch) {
                    ih = item.getMeasuredHeight();
                }
                item.measure(0x40000000 + iw, 0x40000000 + ih);
                item.layout(x + d[2] + computeAlignedX(item.getAlign(), cw, iw), y + d[3] + computeAlignedY(item.getAlign(), ch, ih), iw, ih);
                x += colWidth[c] + hgap;
            }
            y += rowHeight[r] + vgap;
        }
        if (scrollable) {
            scrollY = Math.max(0, Math.min(scrollY, contentHeight - height));
        }
    }

    // ---- scrolling

    protected void scrollChildIntoView(Item2 child) {
        if (scrollable) {
            Item2 cell = child;
            while (cell != null && cell.getParent() != this) {
                cell = cell.getParent();
            }
            if (cell != null) {
                int inner = getHeight() - getVerticalPadding();
                Rect b = cell.getBounds();
                if (b.baseY < scrollY) {
                    scrollY = b.baseY;
                } else if (b.baseY + b.height > scrollY + inner) {
                    scrollY = Math.min(b.baseY, b.baseY + b.height - inner);
                }
                invalidate();
            }
        }
        super.scrollChildIntoView(child);
    }

    protected void beginDispatch(PointerEvent action) {
        super.beginDispatch(action);
        action.translate(0, -scrollY);
    }

    protected void endDispatch(PointerEvent action) {
        action.translate(0, scrollY);
        super.endDispatch(action);
    }

    public boolean onPointerDragged(PointerEvent e) {
        if (scrollable && e.deltaY != 0) {
            int max = 0;
            for (int r = 0; r < rowHeight.length; r++) {
                max += rowHeight[r] + vgap;
            }
            scrollY = Math.max(0, Math.min(scrollY - e.deltaY, max - (getHeight() - getVerticalPadding())));
            invalidate();
            return true;
        }
        return super.onPointerDragged(e);
    }

    // ---- focus: the arrows move between cells

    public boolean onKeyPressed(int key) {
        int cols = columns.length;
        int index = indexOfFocusedChild();
        if (index >= 0 && cols > 0) {
            int dc = key == 2 ? -1 : key == 5 ? 1 : 0;
            int dr = key == 1 ? -1 : key == 6 ? 1 : 0;
            if (dc != 0 || dr != 0) {
                int c = index % cols;
                int r = index / cols;
                int nrows = rows.length;
                while (true) {
                    c += dc;
                    r += dr;
                    if (c < 0 || c >= cols || r < 0 || r >= nrows) {
                        if (!cyclic || (dc != 0 && !focusWrapX)) {
                            break;
                        }
                        c = (c + cols) % cols;
                        r = (r + nrows) % nrows;
                    }
                    if (r * cols + c == index) {
                        break;
                    }
                    Item2 target = findFocusable(getChildAt(r * cols + c), dc + dr > 0);
                    if (target != null) {
                        Lock.setFocus(target);
                        return true;
                    }
                }
            }
        }
        return super.onKeyPressed(key);
    }

    public boolean onKeyRepeated(int key) {
        return onKeyPressed(key);
    }

    // ---- painting

    protected void paintBackground(Graphics g) {
        if (drawBackground) {
            super.paintBackground(g);
        }
        int cols = columns.length;
        int x0 = getBounds().getX() + getPaddingLeft();
        int y = getBounds().getY() + getPaddingTop() - scrollY;
        for (int r = 0; r < rowHeight.length && r < rows.length; r++) {
            int x = x0;
            for (int c = 0; c < cols && c < colWidth.length; c++) {
                int[] d = (int[]) cellData.elementAt(r * cols + c);
                if (d[0] != 0) {
                    g.setColor(d[1]);
                    g.fillRect(x, y, colWidth[c], rowHeight[r]);
                }
                if (drawFocus && isFocused() && isSelectable()) {
                    Item2 item = getChildAt(r * cols + c);
                    if (item.isSelected()) {
                        g.setColor(0xe06b1e);
                        g.fillRect(x, y, colWidth[c], rowHeight[r]);
                    }
                }
                x += colWidth[c] + hgap;
            }
            y += rowHeight[r] + vgap;
        }
    }

    protected void paintContent(Graphics g) {
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        Rect b = getBounds();
        g.clipRect(b.getX(), b.getY(), b.width, b.height);
        paintChildrenAt(g, b.getX() + getPaddingLeft(), b.getY() + getPaddingTop() - scrollY);
        int x = b.getX() + getPaddingLeft();
        int y = b.getY() + getPaddingTop() - scrollY;
        int contentHeight = 0;
        for (int r = 0; r < rowHeight.length; r++) {
            contentHeight += rowHeight[r] + vgap;
        }
        if (gridVisible) {
            g.setColor(gridColor);
            int gx = x;
            for (int c = 0; c < colWidth.length - 1; c++) {
                gx += colWidth[c] + hgap;
                g.drawLine(gx - 1, y, gx - 1, y + contentHeight);
            }
            int gy = y;
            for (int r = 0; r < rowHeight.length - 1; r++) {
                gy += rowHeight[r] + vgap;
                g.drawLine(x, gy - 1, b.getX() + b.width - getPaddingRight(), gy - 1);
            }
        }
        int inner = b.height - getVerticalPadding();
        if (showScrollbar && scrollable && contentHeight > inner && inner > 0) {
            int thumb = Math.max(4, inner * inner / contentHeight);
            int pos = (inner - thumb) * scrollY / Math.max(1, contentHeight - inner);
            g.setColor(0x103958);
            g.fillRect(b.getX() + b.width - 3, b.getY() + getPaddingTop() + pos, 3, thumb);
        }
        g.setClip(cx, cy, cw, ch);
    }
}
