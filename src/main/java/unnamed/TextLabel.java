package unnamed;

// A text that wraps.
public class TextLabel extends MultilineText {
    public TextLabel(String text) {
        super(text);
    }
}
