package unnamed;

// A laid-out line of text: the offsets of its first and past-last characters.
public class TextLine {
    public int startOffset;
    public int endOffset;

    public TextLine(int startOffset, int endOffset) {
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }
}
