package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// A tab pane: a row of tab labels over the content of the selected tab; LEFT and RIGHT switch tabs, firing 12.
public class ListContainer extends Container2 implements ItemActionListener {
    public static Style scrollUpIcon;
    public static Style scrollDownIcon;
    public final ScrollList entries = new ScrollList(4);
    final Vector contents = new Vector();
    public int selectedIndex = -1;
    public String actionLabel;

    public ListContainer(boolean showTabs) {
        entries.setVisible(showTabs);
        entries.setFocusable(false);
        entries.setPadding(12, 0, 12, 0);
        addChild(entries);
    }

    public final void addTab(Item2 content, Item2 label) {
        label.setFocusable(false);
        entries.addChild(label);
        contents.addElement(content);
        if (selectedIndex < 0) {
            setSelectedIndex(0);
        }
        requestLayout();
    }

    public final int indexOf(Item2 content) {
        return contents.indexOf(content);
    }

    public final boolean isSelected(Item2 content) {
        return selectedIndex >= 0 && contents.indexOf(content) == selectedIndex;
    }

    public final void replaceAt(int index, Item2 content) {
        Item2 old = (Item2) contents.elementAt(index);
        contents.setElementAt(content, index);
        if (index == selectedIndex) {
            removeChild(old);
            addChild(content);
            content.setLayoutParams(new LayoutParams(-1, -1));
        }
    }

    public final void setSelectedIndex(int index) {
        if (index < 0 || index >= contents.size() || index == selectedIndex) {
            return;
        }
        if (selectedIndex >= 0) {
            removeChild((Item2) contents.elementAt(selectedIndex));
            entries.getChildAt(selectedIndex).setSelected(false);
        }
        selectedIndex = index;
        Item2 content = (Item2) contents.elementAt(index);
        addChild(content);
        content.setLayoutParams(new LayoutParams(-1, -1));
        entries.getChildAt(index).setSelected(true);
        requestLayout();
        fireEvent(12);
    }

    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if ((heightSpec & 0xc0000000) != 0) {
            setMeasuredDimension(getMeasuredWidth(), resolveSize(heightSpec & 0x3fffffff, heightSpec));
        }
    }

    protected void onLayout(boolean changed, int left, int top, int width, int height) {
        entries.measure(0x40000000 + width, 0);
        int head = entries.isVisible() ? entries.getMeasuredHeight() : 0;
        entries.layout(0, 0, width, head);
        if (selectedIndex >= 0) {
            Item2 content = (Item2) contents.elementAt(selectedIndex);
            int h = Math.max(0, height - head - spacing);
            content.measure(0x40000000 + width, 0x40000000 + h);
            content.layout(0, head + spacing, width, h);
        }
    }

    private boolean switchTab(int key) {
        int step = key == 2 ? -1 : key == 5 ? 1 : 0;
        int count = contents.size();
        if (step == 0 || count < 2) {
            return false;
        }
        int next = selectedIndex + step;
        if (next < 0 || next >= count) {
            if (!cyclic) {
                return false;
            }
            next = (next + count) % count;
        }
        setSelectedIndex(next);
        return true;
    }

    public final boolean onItemClick(Item2 item, int key) {
        return switchTab(key);
    }

    public final boolean onItemKey(Item2 item, int key) {
        return false;
    }

    public final boolean onItemFocus(Item2 item, int key) {
        return false;
    }

    public boolean onKeyPressed(int key) {
        return switchTab(key) || super.onKeyPressed(key);
    }

    // a tab pane moves no focus along itself (its tab labels take none): UP and DOWN go on to the window's listeners
    protected boolean moveFocus(int step) {
        return false;
    }

    public boolean onPointerReleased(PointerEvent e) {
        for (int i = 0; i < entries.getChildCount(); i++) {
            Item2 label = entries.getChildAt(i);
            int x = e.translatedX - getX() - getPaddingLeft() - entries.getX() - entries.getPaddingLeft();
            int y = e.translatedY - getY() - getPaddingTop() - entries.getY() - entries.getPaddingTop();
            if (label.isVisible() && label.contains(x - label.getX(), y - label.getY())) {
                setSelectedIndex(i);
                return true;
            }
        }
        return super.onPointerReleased(e);
    }

    protected void paintContent(Graphics g) {
        super.paintContent(g);
        if (entries.isVisible() && contents.size() > 1) {
            int x = getX() + getPaddingLeft();
            int y = getY() + getPaddingTop();
            if (scrollUpIcon != null && selectedIndex > 0) {
                scrollUpIcon.draw(g, x, y);
            }
            if (scrollDownIcon != null && selectedIndex < contents.size() - 1) {
                scrollDownIcon.draw(g, x + getWidth() - getHorizontalPadding() - scrollDownIcon.getWidth(), y);
            }
        }
    }
}
