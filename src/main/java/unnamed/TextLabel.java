package unnamed;

public class TextLabel extends Label {
}
