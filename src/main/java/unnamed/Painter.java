/*
 * Strategy for painting into a rectangle; FillPainter and GradientPainter implement it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Painter {
    public abstract void paint(Graphics g, Rect rect);
}
