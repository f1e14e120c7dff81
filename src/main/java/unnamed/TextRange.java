package unnamed;

// A marked range of a label's text, "<b>...</b>", shown highlighted.
public class TextRange {
    public int start;
    public int end;
    private static final Integer HIGHLIGHT = new Integer(0xffff00);

    public TextRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public final String getOpenTag() {
        return "<b>";
    }

    public final String getCloseTag() {
        return "</b>";
    }

    public final Integer getColor() {
        return HIGHLIGHT;
    }
}
