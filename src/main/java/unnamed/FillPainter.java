/*
 * Painter that fills the whole given rectangle with one colour fixed at construction.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class FillPainter extends Painter {
    private int color;

    public FillPainter(int color) {
        this.color = color;
    }

    public final void paint(Graphics g, Rect rect) {
        Text.fillRect(g, rect, this.color);
    }
}
