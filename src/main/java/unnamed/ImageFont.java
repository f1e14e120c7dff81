/*
 * Bitmap font cut from a sheet image divided into rows by columns of equal cells; the glyph for a
 * character sits in cell c - firstChar, counted left to right and then top to bottom. Without
 * colouring, drawChar draws the sheet image through a clip the size of one glyph. With colouring,
 * the constructor copies the sheet into an int pixel array, and drawChar copies the visible part
 * of a glyph into rowBuffer, replacing key pixels with the current Graphics colour or with
 * transparency, before calling drawRGB. Because getRGB may not return stored values exactly, the
 * constructor first probes which key values this device yields and records the result as
 * coloringType.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageFont {
    private final int sheetWidth;
    private final int sheetHeight;
    private int columns;
    int cellWidth;
    int cellHeight;
    private final int[] charWidths;
    private final int firstChar;
    private final int lastChar;
    private boolean colored;
    private int coloringType;
    private int whiteKey;
    private int magentaOpaqueKey;
    private int magentaTransparentKey;
    private final Image image;
    private final int[] pixels;
    private int[] rowBuffer;

    public ImageFont(final Image image, final int[] charWidths, final int firstChar, final int lastChar, final int rows,
            final int columns, final boolean colored) {
        super();
        this.coloringType = 0;
        this.sheetWidth = image.getWidth();
        this.sheetHeight = image.getHeight();
        this.firstChar = firstChar;
        this.lastChar = lastChar;
        this.columns = columns;
        this.charWidths = charWidths;
        // Integer division: a 160-pixel-wide sheet with 16 columns gives 10-pixel cells.
        this.cellWidth = this.sheetWidth / columns;
        this.cellHeight = this.sheetHeight / rows;
        this.colored = colored;
        if (colored) {
            if (this.rowBuffer == null) {
                // Holds one clipped glyph for recolouring; drawRGB reads it with scanlength
                // drawWidth, so its rows are packed.
                this.rowBuffer = new int[this.cellWidth * (this.cellHeight + 1)];
            }
            // probe how the device stores the key colours
            final int[] scanRow = { 0xFFFFFFFF, 0xFFFF00FF, 0x00FF00FF, 0x00FFFFFF };
            final Image adapter = Image.createRGBImage(scanRow, 2, 2, true);
            adapter.getRGB(scanRow, 0, 2, 0, 0, 2, 2);
            // Type 0: the three probe pixels came back exactly as written.
            if (scanRow[0] == -1 && scanRow[1] == -65281 && scanRow[2] == 16711935) {
                this.coloringType = 0;
            } else if (scanRow[0] == -197380 && scanRow[1] == -261892 && scanRow[2] == 16515324) {
                this.coloringType = 1;
            } else {
                // Otherwise, the returned values themselves become the keys that drawChar matches.
                this.coloringType = 2;
                this.whiteKey = scanRow[0];
                this.magentaOpaqueKey = scanRow[1];
                this.magentaTransparentKey = scanRow[2];
            }
            Lock.getLogger().debug(new StringBuffer().append("coloringType=").append(this.coloringType).toString());
            Lock.getLogger().debug(new StringBuffer().append("whiteColor=").append(scanRow[0]).toString());
            Lock.getLogger().debug(new StringBuffer().append("magentaColorOpaque=").append(scanRow[1]).toString());
            Lock.getLogger().debug(new StringBuffer().append("magentaColorTransparent=").append(scanRow[2]).toString());
            this.pixels = new int[this.sheetWidth * (this.sheetHeight + 1)];
            image.getRGB(this.pixels, 0, this.sheetWidth, 0, 0, this.sheetWidth, this.sheetHeight);
            // In coloured mode only the pixel copy is kept, and the image is not referenced.
            this.image = null;
        } else {
            this.pixels = null;
            this.image = image;
        }
    }

    public final boolean isInRange(final char c) {
        return c >= this.firstChar && c <= this.lastChar;
    }

    /**
     * In-range widths come from charWidths indexed by c - firstChar, so the array needs lastChar -
     * firstChar + 1 entries. Characters outside the range get half a cell, e.g. 5 for 10-pixel
     * cells.
     */
    public final int getCharWidth(final char c) {
        if (this.isInRange(c)) {
            if (this.charWidths != null) {
                return this.charWidths[c - this.firstChar];
            }
            return this.cellWidth;
        }
        return this.cellWidth >>> 1;
    }

    public final void drawChar(final Graphics g, final int x, final int y, final char charCode) {
        final int clipX = g.getClipX();
        final int clipY = g.getClipY();
        final int clipWidth = g.getClipWidth();
        final int clipHeight = g.getClipHeight();
        final int charWidth = this.getCharWidth(charCode);
        final int charHeight = this.cellHeight;
        // Draws nothing unless the character is in range and its box overlaps the clip.
        if (this.isInRange(charCode) && x < clipX + clipWidth && y < clipY + clipHeight && x > clipX - charWidth && y > clipY - charHeight) {
            final int glyphIndex = charCode - this.firstChar;
            // Example: glyph index 37 with 16 columns is row 2, column 5.
            final int cellRow = glyphIndex / this.columns;
            final int cellCol = glyphIndex % this.columns;
            final int savedColor = g.getColor();
            if (this.colored) {
                final int saveX = g.getTranslateX();
                final int saveY = g.getTranslateY();
                int drawX = x;
                int drawY = y;
                int drawWidth = charWidth;
                int drawHeight = charHeight;
                int srcOffsetX = 0;
                int srcOffsetY = 0;
                // Clips the glyph against the clip rectangle by hand: with clipX 10, x 6 and width
                // 8, diff is -4, so 4 source columns are skipped and 4 are drawn starting at x 10.
                int diff = x - clipX;
                if (diff < 0) {
                    srcOffsetX = 0 - diff;
                    drawWidth = charWidth + diff;
                    drawX = clipX;
                }
                diff = y - clipY;
                if (diff < 0) {
                    srcOffsetY = 0 - diff;
                    drawHeight = charHeight + diff;
                    drawY = clipY;
                }
                diff = drawX + drawWidth - (clipX + clipWidth);
                if (diff > 0) {
                    drawWidth -= diff;
                }
                diff = drawY + drawHeight - (clipY + clipHeight);
                if (diff > 0) {
                    drawHeight -= diff;
                }
                // Returns before translating, so there is no translation to restore.
                if (drawWidth <= 0 || drawHeight <= 0) {
                    return;
                }
                // Draws with the translation removed, so the target point is shifted by the old
                // translation to keep the same screen position; the finally block puts the
                // translation back.
                g.translate(-saveX, -saveY);
                drawX += saveX;
                drawY += saveY;
                try {
                    int srcX = cellCol * this.cellWidth + srcOffsetX;
                    int srcY = cellRow * this.cellHeight + srcOffsetY;
                    int scanIndex = 0;
                    // Index of the first visible glyph pixel in the row-major sheet copy.
                    int sourceIndex = srcY * this.sheetWidth + srcX;
                    if (savedColor != 16777215) {
                        // The current colour, forced fully opaque, replaces pixels matching the
                        // white key. Magenta keys become 0, which drawRGB with alpha processing
                        // leaves transparent.
                        int mask = 0xFF000000 | savedColor;
                        int cx;
                        int cy;
                        if (this.coloringType == 0) {
                            for (cy = 0; cy < drawHeight; ++cy) {
                                for (cx = 0; cx < drawWidth; ++cx) {
                                    switch (this.pixels[sourceIndex++]) {
                                    case 0x00FF00FF:
                                    case 0xFFFF00FF:
                                        this.rowBuffer[scanIndex++] = 0;
                                        break;
                                    case -1:
                                        this.rowBuffer[scanIndex++] = mask;
                                        break;
                                    default:
                                        this.rowBuffer[scanIndex++] = this.pixels[sourceIndex - 1];
                                    }
                                }
                                // Skips the rest of the sheet row to reach the start of the
                                // glyph's next row.
                                sourceIndex += this.sheetWidth - drawWidth;
                            }
                        } else if (this.coloringType == 1) {
                            for (cy = 0; cy < drawHeight; ++cy) {
                                for (cx = 0; cx < drawWidth; ++cx) {
                                    switch (this.pixels[sourceIndex++]) {
                                    case -261892:
                                    case 16515324:
                                        this.rowBuffer[scanIndex++] = 0;
                                        break;
                                    case -197380:
                                        this.rowBuffer[scanIndex++] = mask;
                                        break;
                                    default:
                                        this.rowBuffer[scanIndex++] = this.pixels[sourceIndex - 1];
                                    }
                                }
                                sourceIndex += this.sheetWidth - drawWidth;
                            }
                        } else {
                            for (cy = 0; cy < drawHeight; ++cy) {
                                for (cx = 0; cx < drawWidth; ++cx) {
                                    final int pixel = this.pixels[sourceIndex++];
                                    if (pixel == this.whiteKey) {
                                        this.rowBuffer[scanIndex++] = mask;
                                    } else if (pixel == this.magentaTransparentKey || pixel == this.magentaOpaqueKey) {
                                        this.rowBuffer[scanIndex++] = 0;
                                    } else {
                                        this.rowBuffer[scanIndex++] = pixel;
                                    }
                                }
                                sourceIndex += this.sheetWidth - drawWidth;
                            }
                        }
                        g.drawRGB(this.rowBuffer, 0, drawWidth, drawX, drawY, drawWidth, drawHeight, true);
                    } else {
                        // For this colour, the visible area is drawn straight from the sheet copy
                        // with scanlength sheetWidth and no key replacement.
                        g.drawRGB(this.pixels, sourceIndex, this.sheetWidth, drawX, drawY, drawWidth, drawHeight, true);
                    }
                } finally {
                    g.translate(saveX, saveY);
                }
            } else {
                // Intersects the clip with the glyph box and shifts the whole sheet so the glyph's
                // cell lands on (x, y). For row 2, column 5 of 10x12 cells, the sheet is drawn at
                // (x - 50, y - 24); anchor 20 is TOP|LEFT.
                g.clipRect(x, y, charWidth, charHeight);
                g.drawImage(this.image, x - cellCol * this.cellWidth, y - cellRow * this.cellHeight, 20);
                // Restores the caller's clip exactly as it was read on entry.
                g.setClip(clipX, clipY, clipWidth, clipHeight);
            }
        }
    }
}
