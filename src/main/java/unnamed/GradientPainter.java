/*
 * Painter that draws a gradient box over the rectangle from top, middle and bottom colours plus a
 * border colour, with an alpha of 50 unless the public field is changed.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GradientPainter extends Painter {
    private int colorBottom;
    private int colorTop;
    private int colorMiddle;
    private int colorBorder;
    public int alpha;

    private GradientPainter(int colorTop, int colorMiddle, int colorBottom, int colorStroke) {
        this.colorTop = colorTop;
        this.colorMiddle = colorMiddle;
        this.colorBottom = colorBottom;
        this.colorBorder = colorStroke;
        this.alpha = 50;
    }

    public GradientPainter(int colorTop, int colorMiddle, int colorStroke) {
        // Passes the middle colour as the bottom colour as well.
        this(colorTop, colorMiddle, colorMiddle, colorStroke);
    }

    public final void paint(Graphics g, Rect rect) {
        Text.drawGradientBox(g, rect.getX(), rect.getY(), rect.width, rect.height, this.colorTop, this.colorMiddle, this.colorBottom,
                this.colorBorder, this.alpha, 0);
    }
}
