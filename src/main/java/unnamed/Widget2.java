package unnamed;

import javax.microedition.lcdui.Graphics;

// A framed widget: it paints its indicator (frame or skin) under its content.
public class Widget2 extends Container {
    protected void paintIndicator(Graphics g) {
    }

    protected void paintBackground(Graphics g) {
        super.paintBackground(g);
        paintIndicator(g);
    }
}
