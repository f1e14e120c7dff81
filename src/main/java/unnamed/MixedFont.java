/*
 * Font facade with two modes. In native mode it uses a MIDP Font and, when an ImageFont is
 * attached, hands characters in that font's range to it glyph by glyph, grouping all other
 * characters into runs that are measured and drawn with the native font. In image mode, set by the
 * ImageFont[] constructor, every call falls through to the FontSet superclass and no ImageFont can
 * be attached. Shared instances for common system fonts are built when the class loads.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MixedFont extends FontSet {
    private static MixedFont mediumFont;
    private Font font = null;
    private static MixedFont smallFont;
    private static MixedFont mediumBoldFont;
    private ImageFont imageFont = null;
    private static MixedFont underlinedFont;
    private boolean nativeMode;

    static {
        // Font.getFont(face, style, size) uses the system face with plain (0), bold (1) or
        // underlined (4) style in small (8), medium (0) or large (16) size; four of the six
        // instances are stored for the getters.
        MixedFont.smallFont = new MixedFont(Font.getFont(0, 0, 8));
        new MixedFont(Font.getFont(0, 1, 8));
        MixedFont.mediumFont = new MixedFont(Font.getFont(0, 0, 0));
        MixedFont.mediumBoldFont = new MixedFont(Font.getFont(0, 1, 0));
        new MixedFont(Font.getFont(0, 0, 16));
        MixedFont.underlinedFont = new MixedFont(Font.getFont(0, 4, 0));
    }

    public MixedFont(final ImageFont[] images) {
        for (int i = 0; i < images.length; ++i) {
            final ImageFont imageFont = images[i];
            // Keeps at most the first three image fonts; later ones are ignored.
            if (this.fontCount < 3) {
                this.fonts[this.fontCount++] = imageFont;
                this.currentFont = this.fonts[0];
            }
        }
        this.setNativeMode(false);
    }

    public MixedFont(final Font font) {
        this.font = font;
        this.setNativeMode(true);
    }

    public final void setFont(Font font) {
        this.font = font;
        this.setNativeMode(true);
    }

    public final Font getFont() {
        return this.font;
    }

    public final void setImageFont(ImageFont imageFont) {
        // Ignored in image mode, where setNativeMode(false) also clears the field.
        if (this.nativeMode) {
            this.imageFont = imageFont;
        }
    }

    private boolean hasImageGlyph(char c) {
        return this.imageFont != null && this.imageFont.isInRange(c);
    }

    public final int getCharWidth(char c) {
        if (this.nativeMode) {
            if (hasImageGlyph(c)) {
                return this.imageFont.getCharWidth(c);
            }
            return this.font.charWidth(c);
        }

        return super.getCharWidth(c);
    }

    /** The width of a wide character ('W'): the unit for paddings and field widths. */
    public final int getWidth() {
        return getCharWidth('W');
    }

    public final int getCharHeight(char c) {
        if (this.nativeMode) {
            if (hasImageGlyph(c)) {
                return this.imageFont.cellHeight;
            }
            return this.font.getHeight();
        }
        return super.getCharHeight(c);
    }

    public final int getAscent() {
        if (this.nativeMode) {
            int height = 0;
            if (this.imageFont != null) {
                height = this.imageFont.cellWidth;
            }
            return max(height, max(this.font.charWidth('W'), this.font.charWidth('\u0429')));
        }
        return super.getAscent();
    }

    private static int max(int a, int b) {
        return (a > b) ? a : b;
    }

    public final int getHeight() {
        if (this.nativeMode) {
            int height = 0;
            if (this.imageFont != null) {
                height = this.imageFont.cellHeight;
            }
            // The taller of the image cell and the native font, so mixed lines fit both.
            return max(height, this.font.getHeight());
        }
        return super.getHeight();
    }

    public final int getStringWidth(String str) {
        if (str == null) {
            return 0;
        }
        if (this.nativeMode) {
            return this.measureSubstring(str, 0, str.length());
        }
        return super.getStringWidth(str);
    }

    /**
     * limit is an exclusive end index. startIndex marks the start of a pending native run, or -1
     * for none, and each image glyph closes that run before adding its own width. Example: in
     * "ab1c" with only '1' in the image range, the width is native("ab") + image('1') +
     * native("c").
     */
    private int measureSubstring(String str, int offset, int limit) {
        if (this.imageFont != null) {
            int width = 0;
            int startIndex = -1;
            for (int baseLen = offset; baseLen < limit; baseLen++) {
                final char c = str.charAt(baseLen);
                if (this.imageFont.isInRange(c)) {
                    if (startIndex >= 0) {
                        width += this.font.substringWidth(str, startIndex, baseLen - startIndex);
                        startIndex = -1;
                    }
                    width += this.imageFont.getCharWidth(c);
                } else if (startIndex < 0) {
                    startIndex = baseLen;
                }
            }
            if (startIndex >= 0) {
                width += this.font.substringWidth(str, startIndex, limit - startIndex);
            }
            return width;
        }
        // Without an image font, the whole range is one native substring of length limit - offset.
        return this.font.substringWidth(str, offset, limit - offset);
    }

    public final int getSubstringWidth(String base, int offset, int len) {
        if (this.nativeMode) {
            // len is passed on as the end index, not as a count.
            return this.measureSubstring(base, offset, len);
        }
        return super.getSubstringWidth(base, offset, len);
    }

    public final int getBufferWidth(StringBuffer buffer, int offset, int len) {
        if (this.nativeMode) {
            // The buffer is measured as a String, again with len as the end index.
            return this.measureSubstring(buffer.toString(), offset, len);
        }
        return super.getBufferWidth(buffer, offset, len);
    }

    public final int getStringHeight(String s) {
        if (this.nativeMode) {
            int height = 0;
            if (this.imageFont != null) {
                height = this.imageFont.cellHeight;
            }
            return max(height, this.font.getHeight());
        }
        return super.getStringHeight(s);
    }

    public final void drawChar(Graphics g, int x, int y, char c) {
        if (this.nativeMode) {
            if (this.hasImageGlyph(c)) {
                this.imageFont.drawChar(g, x, y, c);
            } else {
                g.setFont(this.font);
                g.drawChar(c, x, y, 20);
            }
        } else {
            super.drawChar(g, x, y, c);
        }
    }

    /**
     * Draws str from offset up to the exclusive end limit, reusing offset as the start of the
     * pending native run (-1 for none), and restores the Graphics font afterwards.
     */
    private void drawMixed(Graphics g, int x, int y, String str, int offset, int limit) {
        final Font savedFont = g.getFont();
        g.setFont(this.font);
        final int offsetSave = offset;
        int cx = 0;
        int deltaY = 0;
        if (this.imageFont != null) {
            // Centres native runs against taller image cells: a 16-pixel cell with a 12-pixel font
            // gives deltaY 2, and shorter cells give 0.
            deltaY = Math.max(0, (this.imageFont.cellHeight - this.font.getHeight()) / 2);
            offset = -1;
            for (int i = offsetSave; i < limit; i++) {
                final char ch = str.charAt(i);
                if (this.imageFont.isInRange(ch)) {
                    if (offset >= 0) {
                        drawTextRange(g, str, offset, i - offset, x + cx, y + deltaY);
                        cx += this.font.substringWidth(str, offset, i - offset);
                        offset = -1;
                    }
                    // Image glyphs are drawn at y itself, without deltaY.
                    this.drawChar(g, x + cx, y, ch);
                    cx += this.imageFont.getCharWidth(ch);
                } else if (offset < 0) {
                    offset = i;
                }
            }
        } else {
            // With no image font, the whole range is one native run.
            offset = offsetSave;
        }
        if (offset >= 0) {
            drawTextRange(g, str, offset, limit - offset, x + cx, y + deltaY);
        }
        g.setFont(savedFont);
    }

    /**
     * The fifth argument is a length, as drawSubstring expects; anchor 20 is TOP|LEFT.
     */
    private static void drawTextRange(Graphics g, String str, int offset, int limit, int x, int y) {
        g.drawSubstring(str, offset, limit, x, y, 20);
    }

    public final void drawString(Graphics g, int x, int y, int anchor, String str) {
        if (this.nativeMode) {
            // Only drawString applies the anchor, through alignX and alignY with the measured
            // width; in native mode drawBuffer and drawSubstring draw at (x, y) as given.
            this.drawMixed(g, alignX(this.getStringWidth(str), x, anchor), alignY(y, anchor), str, 0, str.length());
        } else {
            super.drawString(g, x, y, anchor, str);
        }
    }

    public final void drawBuffer(Graphics g, int x, int y, StringBuffer str) {
        if (this.nativeMode) {
            this.drawMixed(g, x, y, str.toString(), 0, str.length());
        } else {
            super.drawBuffer(g, x, y, str);
        }
    }

    public final void drawSubstring(Graphics g, int x, int y, String str, int offset, int limit) {
        if (this.nativeMode) {
            // limit is an end index here as well.
            this.drawMixed(g, x, y, str.toString(), offset, limit);
        } else {
            super.drawSubstring(g, x, y, str, offset, limit);
        }
    }

    public static MixedFont getSmall() {
        return smallFont;
    }

    public static MixedFont getMedium() {
        return mediumFont;
    }

    public static MixedFont getUnderlined() {
        return underlinedFont;
    }

    public static MixedFont getMediumBold() {
        return mediumBoldFont;
    }

    /**
     * Leaving native mode drops the image font; entering it keeps whatever is attached.
     */
    private void setNativeMode(boolean nativeMode) {
        this.nativeMode = nativeMode;
        if (!nativeMode) {
            this.imageFont = null;
        }
    }
}
