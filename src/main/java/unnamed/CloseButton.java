package unnamed;

public class CloseButton extends IconItem {
}
