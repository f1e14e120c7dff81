/*
 * Form2 row that fills its bounds with a fixed colour while focused, then runs the normal
 * background painting.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ShadedPanel extends Form2 {
	ShadedPanel(int[] widths, int[] aligns) {
		super(widths, aligns);
	}

	protected final void paintBackground(Graphics g) {
		if (this.isFocused()) {
			Text.fillRect(g, getBounds(), -2069730);
		}

		super.paintBackground(g);
	}
}
