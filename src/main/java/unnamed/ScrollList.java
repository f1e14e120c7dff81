package unnamed;

public class ScrollList extends LayoutContainer {
}
