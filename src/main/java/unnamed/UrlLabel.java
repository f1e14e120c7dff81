/*
 * Underlined, focusable text that opens its URL through GameShell.showQuery when clicked or when
 * key 8 is released, unless openOnSelect is off. The visible text starts as the URL and can be
 * replaced by a label, which setLocalizedLabel cuts to maxLength when a limit is set.
 */
package unnamed;

public final class UrlLabel extends MultilineText {
    String url;
    boolean textSet = false;
    private boolean pressed = false;
    private int maxLength = 0;
    boolean openOnSelect = true;

    public UrlLabel(String url) {
        this.url = url;

        super.setText(url);
        setFont(MixedFont.getUnderlined());
        color = 255;
        setFocusable(true);
    }

    /**
     * Copies the url, length limit, font, color, text and focusability into a new label, which
     * UrlListForm then reconfigures for its list.
     */
    public UrlLabel(UrlLabel copy) {
        url = copy.url;

        setMaxLength(copy.maxLength);
        setFont(copy.getFont());
        color = copy.color;
        super.setText(copy.text);
        setFocusable(copy.isFocusable());
    }

    public final String toString() {
        return "URLLabel: label=" + Text.quote(text) + " url=" +
        Text.quote(url);
    }

    /**
     * Records whether the press hit this label. Release opens the URL only when both the press and
     * the release hit it, so dragging off the label cancels.
     */
    public final boolean onPointerPressed(PointerEvent event) {
        pressed = hitTest(event);
        if ((!pressed) && (!super.onPointerPressed(event)))
            return false;
        return true;
    }

    public final void clearPressed(PointerEvent event) {
        pressed = false;
    }

    public final boolean onPointerReleased(PointerEvent event) {
        if (pressed && hitTest(event)) {
            if (openOnSelect) {
                GameShell.showQuery(url);
            }

            return true;
        }

        return super.onPointerReleased(event);
    }

    public final boolean setText(String text) {
        textSet = true;

        return super.setText(text);
    }

    public final void setLocalizedLabel(String text) {
        if ((maxLength > 0) && (text.length() > maxLength)) {
            text = Objects.truncate(text, maxLength);
        }

        super.setLocalizedLabel(text);
    }

    public final void openUrl() {
        GameShell.showQuery(url);
    }

    public final boolean onKeyPressed(int keyCode) {
        // Key 8 is consumed on press so that the action fires once, on release.
        if (keyCode == 8) {
            return true;
        }

        return super.onKeyPressed(keyCode);
    }

    public final boolean onKeyReleased(int keyCode) {
        if (keyCode == 8) {
            if (openOnSelect) {
                GameShell.showQuery(url);
            }

            return true;
        }

        return super.onKeyReleased(keyCode);
    }

    /**
     * Stores the limit that setLocalizedLabel applies, then passes the current text back through
     * setText, which also sets textSet.
     */
    public final void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        setText(text);
    }
}
