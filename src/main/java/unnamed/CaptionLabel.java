package unnamed;

public class CaptionLabel extends Label {
}
