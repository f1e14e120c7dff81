/*
 * A single-line text item that can pass its text through Localizer.expand and keeps both the raw
 * text and the displayed text. Ranges enclosed in "<b>" and "</b>" are found lazily in onMeasure.
 * Width and painting then treat each range as a piece drawn without its tags and in the range's
 * own color. It can also clip its painting to its bounds.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Label extends Item2 {
    public String text;
    /**
     * The string that is measured and drawn: the expanded text when localize is on, or the raw
     * text otherwise.
     */
    String localizedLabel;
    public int color = 0xffffff;
    private boolean localize = true;
    public boolean drawBackground = true;
    /**
     * Reset to null on every text change and parsed again by the next onMeasure. Until then, paint
     * draws the whole string in one color.
     */
    TextRange[] links = null;
    private boolean truncated;

    public Label() {
        this(null, false);
    }

    /**
     * Passes null text with localization on, whereas the no-argument constructor turns
     * localization off.
     */
    public Label(byte nullsDontCount) {
        this(null);
    }

    public Label(String label) {
        this(label, true);
    }

    public Label(String label, boolean localize) {
        this(label, localize, true);
    }

    public Label(String label, boolean localize, boolean drawBackground) {
        this.localize = localize;
        this.drawBackground = drawBackground;
        setFocusable(false);
        setText(label);
        setFont(MixedFont.getMedium());
    }

    public final void setLocalize(boolean localize) {
        if (this.localize != localize) {
            this.localize = localize;
            String lab = text;
            // Setting null first makes the text differ, so the equality check in setLabelInternal
            // does not skip the re-expansion under the new flag.
            setText((String) null);
            setText(lab);
        }
    }

    public boolean setText(String label) {
        return setLabelInternal(label, false);
    }

    /**
     * Null becomes "". The return value is true only when the displayed string changed. Example:
     * calling setText("a") twice returns false the second time without repainting.
     */
    private boolean setLabelInternal(String label, boolean forceUpdate) {
        links = null;
        if (label == null) {
            label = "";
        }
        // A forced update, used on a locale change, re-expands even when the raw text is
        // unchanged.
        if (!forceUpdate && label.equals(this.text))
            return false;
        String previous = localizedLabel;
        this.text = label;
        setLocalizedLabel(this.localize ? Localizer.expand(this.text) : this.text);
        LayoutParams params = getLayoutParams();
        // A label that fills its width (-1) keeps its size when the text changes, so no layout is
        // requested for it.
        if (params != null && params.width != -1) {
            requestLayout();
        }
        invalidate();
        // The first text always counts as a change, because previous is then null.
        if (!this.localizedLabel.equals(previous)) {
            return true;
        }
        return false;
    }

    // a truncated label cuts its text at its bounds
    public final void setTruncated(boolean truncated) {
        this.truncated = truncated;
        invalidate();
    }

    public void paint(Graphics g) {
        if (!truncated) {
            paintLabel(g);
            return;
        }
        // The clip is pushed before clipping to the bounds and popped after, so the caller's clip
        // is restored.
        Text.pushClip(g);
        Text.clip(g, getBounds());
        paintLabel(g);
        Text.popClip(g);
    }

    private void paintLabel(Graphics g) {
        if (!isVisible()) return;
        if (!Text.isVisible(g, getBounds())) {
            return;
        }
        if (isFocused() && drawBackground) {
            Text.fillRect(g, getBounds(), 0xffe06b1e);
        }
        g.setColor(color);
        // Without a font only the color is set and nothing is drawn.
        if (this.font == null) {
            return;
        }
        if (links == null || links.length == 0) {
            this.font.drawString(g, getBounds().getX() + getPaddingLeft(), getBounds().getY() + getPaddingTop(), 0, localizedLabel);
        } else {
            String text = localizedLabel;
            MixedFont linkFont = font;
            int x = getBounds().getX() + getPaddingLeft();
            int y = getBounds().getY() + getPaddingTop();
            int prev = 0;

            // draw each link and non-links alternatively
            for (int i = 0; i < links.length; i++) {
                TextRange r = links[i];

                // get the link
                String link = text.substring(r.start + r.getOpenTag().length(),
                        r.end - r.getCloseTag().length());
                // get text before
                String normal = text.substring(prev, r.start);

                int normalWidth = this.font.getStringWidth(normal);
                g.setColor(this.color);
                this.font.drawString(g, x, y, 0, normal);

                // draw link overriding color
                int linkColor = this.color;
                if (r.getColor() != null) {
                    linkColor = r.getColor().intValue();
                }
                g.setColor(linkColor);
                linkFont.drawString(g, x + normalWidth, y, 0, link);

                // shift drawing coordinates and left cursor position
                x += (normalWidth + linkFont.getStringWidth(link));
                prev = r.end;
            }

            // Text after the last range is drawn in the label's own color.
            if (prev < text.length()) {
                // draw everything left after last link
                g.setColor(this.color);
                this.font.drawString(g, x, y,
                        0, text.substring(prev));
            }
        }
    }

    /**
     * Actions are ignored.
     */
    public void onAction(int keyCode) {
    }

    public String toString() {
        return new StringBuffer().append("label=").append(Text.quote(text)).append(" localizedLabel=").append(Text.quote(localizedLabel)).append(" @").append(Integer.toHexString(hashCode())).toString();
    }


    //overrides Item2
    public void setFont(MixedFont font) {
        // Setting the same font again does not request a layout.
        if (font == this.font) {
            return;
        }
        super.setFont(font);
        requestLayout();
    }

    protected final void onLocaleChanged() {
        if (localize) {
            // Forced, because only the locale changed, not the raw text.
            setLabelInternal(text, true);
        }
    }

    public void setLocalizedLabel(String localizedLabel) {
        this.localizedLabel = localizedLabel;
    }

    // a measure spec keeps its mode in the top two bits and the size in the rest
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (links == null) {
            links = parseLinks(localizedLabel);
        }

        int desiredWidth;
        int widthMode = widthMeasureSpec & 0xc0000000;
        int widthSize = widthMeasureSpec & 0x3fffffff;
        // An exact spec takes its size as is. Otherwise the width is the sum of the plain and link
        // pieces plus padding, at least the minimum width, and capped by the size in at-most mode.
        if (widthMode == 0x40000000) {
            desiredWidth = widthSize;
        } else {
            MixedFont f = font != null ? font : MixedFont.getMedium();

            // desired width is the sum of string widths of all non-link
            // portions and formatted links
            int width = 0;
            String text = localizedLabel;

            // if number of links is zero then there are no links
            if (links.length == 0) {
                width = f.getStringWidth(text);
            } else {
                // end position of a previous link, start position of this link
                int prev = 0;

                // sum up widths of all non-links and formatted links
                for (int i = 0; i < links.length; i++) {
                    TextRange r = links[i];

                    // get the link
                    String link = text.substring(r.start + r.getOpenTag().length(),
                            r.end - r.getCloseTag().length());

                    width += f.getStringWidth(text.substring(prev, r.start)) +
                            f.getStringWidth(link);
                    prev = r.end;
                }

                if (prev < text.length()) {
                    // add what's left after last link
                    width += f.getStringWidth(text.substring(prev));
                }
            }

            desiredWidth = Math.max(width + getHorizontalPadding(), getMinWidth());
            if (widthMode == Integer.MIN_VALUE) {
                desiredWidth = Math.min(desiredWidth, widthSize);
            }
        }

        int desiredHeight;
        int heightMode = heightMeasureSpec & 0xc0000000;
        int heightSize = heightMeasureSpec & 0x3fffffff;
        if (heightMode == 0x40000000) {
            desiredHeight = heightSize;
        } else {
            MixedFont f = font != null ? font : MixedFont.getMedium();
            // The height is one font line plus vertical padding, at least the minimum height, and
            // capped in at-most mode.
            desiredHeight = f.getHeight() + getVerticalPadding();
            desiredHeight = Math.max(desiredHeight, getMinHeight());
            if (heightMode == Integer.MIN_VALUE) {
                desiredHeight = Math.min(desiredHeight, heightSize);
            }
        }
        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    /**
     * Example: "x<b>y</b>" finds "<b>" at 1 and "</b>" at 5, so end is 5+4 = 9 and one range 1..9
     * is returned.
     */
    protected static TextRange[] parseLinks(String label) {
        ObjectList v = new ObjectList();
        int start = label.indexOf("<b>");
        while (start >= 0) {
            int end = label.indexOf("</b>", start) + "</b>".length();
            // A missing "</b>" makes indexOf return -1, so end is -1+4 = 3. The method then
            // returns no ranges at all, dropping any found earlier.
            if (end == "</b>".length() - 1) {
                // number of links is zero if the last is opening but not closing
                return new TextRange[0];
            }
            TextRange r = new TextRange(start, end);
            v.addElement(r);
            start = label.indexOf("<b>", end);
        }
        TextRange[] links = new TextRange[v.size()];
        v.copyInto(links);
        return links;
    }
}
