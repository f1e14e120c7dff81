package unnamed;

// The caption of an input field.
public class CaptionLabel extends Label {
    public CaptionLabel(String text) {
        super(text);
        setFont(MixedFont.getSmall());
    }
}
