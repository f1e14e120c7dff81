package unnamed;

// A heading: centred bold text.
public class HeaderTextItem extends MultilineText {
    public HeaderTextItem(String text) {
        super(text);
        setFont(MixedFont.getMediumBold());
        setAlign(3);
        color = 0xffff00;
    }
}
