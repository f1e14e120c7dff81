package unnamed;

import javax.microedition.lcdui.Graphics;

// The title of a tab; the selected one is underlined.
public class TabLabel extends Label {
    public TabLabel(String text) {
        super(text);
        setPadding(2, 1, 2, 2);
    }

    public void paint(Graphics g) {
        super.paint(g);
        if (isVisible() && isSelected()) {
            Rect b = getBounds();
            g.setColor(0xe06b1e);
            g.fillRect(b.getX(), b.getY() + b.height - 2, b.width, 2);
        }
    }
}
