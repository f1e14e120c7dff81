package unnamed;

public class HeaderTextItem extends Label {
}
